// Stand-in for the app-store API and its downloadable files.
package stubserver;

import static stubserver.StubServers.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Stand-in for the app store API (/appstore/index.php/Mobile/...) and its downloadable files (/appstore/files/...). */
public class StoreApi {
	static final String M = "/appstore/index.php/Mobile/";

	/** Actions ("AppStore/getHotAndroidApps", ...), or "/appstore/files/*" for the files, answered with HTTP 500 while listed (a test's server error). */
	public static java.util.Set<String> down() {
		return shared("storeDown", java.util.concurrent.ConcurrentHashMap::newKeySet);
	}

	/** Registers an action that down() can switch off. */
	static void on(String path, Handler h) {
		String action = path.startsWith(M) ? path.substring(M.length()) : path;
		StubServers.on(path, r -> down().contains(action) ? status(500, "server error") : h.handle(r));
	}

	public static void register() {
		on(M + "AppAd/getAndroidAds", r -> {
			r.requireSign();
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : select("store_apps", x -> x.get("ad_pic") != null))
				out.add(map("id", a.get("id"), "pic", a.get("ad_pic"), "url", r.base() + "/apps/app/" + a.get("id") + ".html", "app_id", a.get("id")));
			return out;
		});
		list("AppStore/getIspAndroidApps", r -> eq("isp", 1));
		list("AppStore/getHotAndroidApps", r -> eq("hot", 1));
		list("AppStore/getGoodAndroidApps", r -> eq("good", 1));
		list("AppStore/getAndroidAppsByClazz", r -> eq("clazz_id", r.get("clazz_id")));
		list("AppStore/getIosAppsByClazz2", r -> eq("clazz_id", r.get("clazz_id", "2")));
		list("AppStore/getHotSubClazzes", r -> x -> { Map<String, Object> c = find("store_categories", "id", x.get("clazz_id")); return c != null && num(c.get("hot"), 0) > 0; });
		list("AppStore/getIndexAndroidApps", r -> eq("index", 1));
		list("AppStore/getAndroidAppsRank", r -> x -> true);
		list("AppStore/getSameAndroidApps", r -> { Map<String, Object> a = find("store_apps", "id", r.get("app_id"));
			return x -> a != null && text(x.get("clazz_id")).equals(text(a.get("clazz_id"))) && !x.get("id").equals(a.get("id")); });
		on(M + "AppStore/getAndroidAppById", r -> {
			r.requireSign("id");
			Map<String, Object> a = find("store_apps", "id", r.get("id"));
			return a == null ? err(1, "应用不存在") : app(r, a);
		});
		on(M + "AppStore/searchAndroidApps", r -> {
			r.requireSign("q", "min_id");
			String q = r.get("q", "").trim().toLowerCase();
			return apps(r, x -> !q.isEmpty() && (text(x.get("name")).toLowerCase().contains(q) || text(x.get("desc")).toLowerCase().contains(q)));
		});
		on(M + "AppStore/getHotClazzes", r -> {
			r.requireSign();
			return CampusApi.rows("store_categories", x -> num(x.get("hot"), 0) > 0, "id", "name", "icon");
		});
		on(M + "AppStore/getClazzes", r -> {
			r.requireSign();
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> g : select("store_category_groups", x -> true))
				out.add(map("seq", g.get("seq"), "name", g.get("name"),
						"categorys", CampusApi.rows("store_categories", eq("group_id", g.get("id")), "id", "name", "icon")));
			out.sort((a, b) -> Long.compare(num(a.get("seq"), 0), num(b.get("seq"), 0)));
			return out;
		});
		on("/appstore/files/*", r -> {
			byte[] f = fileAt(r.path);
			String pkg = r.path.replaceAll(".*/", "").replace(".apk", "");
			Map<String, Object> a = find("store_apps", "pkgName", pkg);
			if (f == null || a == null) return status(404, "no such file");
			StubServers.Reply part = range(r, f);
			if (part != null) return part;
			a.put("downloads", num(a.get("downloads"), 0) + 1);
			return new StubServers.Reply(200, typeOf(r.path), f);
		});
	}

	/** A paged list action: rows matching the filter, ids below min_id, highest first; the sign covers every field sent. */
	static void list(String action, java.util.function.Function<StubServers.Req, Predicate<Map<String, Object>>> filter) {
		on(M + action, r -> { r.requireSignAll(); return apps(r, filter.apply(r)); });
	}

	static List<Map<String, Object>> apps(StubServers.Req r, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : pageByMinId(select("store_apps", p), r.num("min_id", 0), 10)) out.add(app(r, a));
		return out;
	}

	/** The fields of bean.AppInfo; downloadUrl points at this server. */
	static Map<String, Object> app(StubServers.Req r, Map<String, Object> a) {
		Map<String, Object> m = pick(a, "id", "name", "icon", "pkgName", "desc", "updateLog", "state", "star", "type", "pics");
		m.put("id", text(a.get("id")));
		m.put("downloadUrl", "http://api.appstore.example:8889/appstore/files/" + a.get("pkgName") + ".apk");
		return m;
	}
}
