// Stand-in for the ring-tone module's servers.
package stubserver;

import static stubserver.StubServers.*;

import java.util.*;

/**
 * Stand-in endpoints of the ring-tone module's servers (every host its code names; dispatched by path).
 * Replies are {"code":..,"message":..} with message a JSON text, as the screens parse it twice:
 * /iface/* answer SUCCESS, /service/* answer S001. Data: stubs/data/ring/*.json.
 * Ring-back billing (/service/ring/buyPKG, buySingleRing, vip, set) takes no payment: it answers unpaid.
 */
public class RingApi {
	static final int PAGE = 10;

	static Map<String, Object> ok(Object message) {
		return map("code", "SUCCESS", "message", message instanceof String ? message : GSON.toJson(message));
	}

	static Map<String, Object> s(String code, Object message) {
		return map("code", code, "message", message instanceof String ? message : GSON.toJson(message));
	}

	/** The account of the request's token header, or null (answered S008, token expired). */
	static Map<String, Object> user(Req r) {
		String token = r.header("token");
		return token == null || token.isEmpty() ? null : find("ring/users", "token", token);
	}

	static final String[] SONG = { "uuid", "musicName", "author", "shortURL", "size", "musicPlayTime", "playCount", "tag",
			"chinatelecom", "chinatelecomPayType", "chinamobile", "chinamobilePayType", "unicom" };
	static final String[] MAG = { "uuid", "title", "titleSmall", "titleImg", "headImg", "author", "type", "typeStr",
			"likecount", "sharecount", "createTime", "tagUrl", "tagRecordTime", "tagRecordSize" };
	static final String[] MENU = { "uuid", "title", "content", "headImg", "titleImg", "userName", "likecount", "musicCount" };

	static List<Map<String, Object>> rows(List<Map<String, Object>> l, String... fields) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : l) out.add(pick(m, fields));
		return out;
	}

	/** A song as a magazine or song-list detail row (each song with its spoken record). */
	static Map<String, Object> detail(Map<String, Object> song) {
		return map("musicUUID", song.get("uuid"), "musicName", song.get("musicName"), "author", song.get("author"),
				"content", "关于《" + song.get("musicName") + "》", "musicUrl", song.get("shortURL"),
				"musicPlayTime", song.get("musicPlayTime"), "size", song.get("size"),
				"recordUrl", "http://audio.ringapp.example/ring/audio/r1.mp3", "recordTime", 0.52, "recordSize", 417 * 20,
				"playCount", song.get("playCount"), "chinatelecom", song.get("chinatelecom"),
				"chinatelecomPayType", song.get("chinatelecomPayType"), "chinamobile", song.get("chinamobile"),
				"chinamobilePayType", song.get("chinamobilePayType"), "unicom", song.get("unicom"));
	}

	static List<Map<String, Object>> details(Object uuids) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object u : (List<?>) uuids) {
			Map<String, Object> song = find("ring/songs", "uuid", u);
			if (song != null) out.add(detail(song));
		}
		return out;
	}

	/** Liked rows of one kind (RING songs, PAPER magazines, COLLECTIONS song lists) of a user. */
	static List<Map<String, Object>> liked(Map<String, Object> u, String table, String... types) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> like : select("ring/likes", eq("token", u.get("token")))) {
			if (!Arrays.asList(types).contains(text(like.get("type")))) continue;
			Map<String, Object> row = find(table, "uuid", like.get("uuid"));
			if (row != null && !out.contains(row)) out.add(row);
		}
		return out;
	}

	static Object like(Req r, String type) {
		Map<String, Object> u = user(r);
		if (u == null) return s("S008", "请重新登录");
		String uuid = r.get("uuid", "");
		for (Map<String, Object> l : select("ring/likes", eq("token", u.get("token"))))
			if (text(l.get("uuid")).equals(uuid)) return s("S010", "已经喜欢过了");
		insert("ring/likes", map("token", u.get("token"), "uuid", uuid, "type", type));
		return ok("");
	}

	public static void register() {
		on("/iface/top", r -> ok(rows(page(table("ring/songs"), (int) r.num("page", 0), 0, PAGE), SONG)));
		on("/iface/publicity", r -> ok(rows(page(table("ring/magazines"), (int) r.num("page", 0), 0, PAGE), MAG)));
		on("/iface/publicity_next", r -> {
			List<Map<String, Object>> all = table("ring/magazines");
			for (int i = 0; i < all.size() - 1; i++)
				if (text(all.get(i).get("uuid")).equals(r.get("uuid"))) return ok(pick(all.get(i + 1), MAG));
			return ok("");
		});
		on("/iface/paper_detail", r -> {
			Map<String, Object> m = find("ring/magazines", "uuid", r.get("uuid"));
			if (m == null) return s("S002", "杂志不存在");
			List<Map<String, Object>> img = new ArrayList<>();
			for (Object url : (List<?>) m.get("img")) img.add(map("url", url));
			return ok(map("detail", details(m.get("detail")), "img", img));
		});
		on("/iface/publicity_collections", r -> ok(rows(page(table("ring/menus"), (int) r.num("page", 0), 0, PAGE), MENU)));
		on("/iface/collections_detail", r -> {
			Map<String, Object> m = find("ring/menus", "uuid", r.get("uuid"));
			if (m == null) return s("S002", "歌单不存在");
			return ok(map("detail", details(m.get("detail"))));
		});
		on("/iface/music/play", r -> {
			Map<String, Object> song = find("ring/songs", "uuid", r.get("uuid"));
			if (song == null) return s("S002", "歌曲不存在");
			song.put("playCount", num(song.get("playCount"), 0) + 1);
			return ok("");
		});
		// search: keyword (name or author) or group, pages of 10 from 1
		on("/service/search/music/*", r -> {
			long page = num(r.path.substring(r.path.lastIndexOf('/') + 1), 1);
			String music = r.get("music"), group = r.get("groupId");
			List<Map<String, Object>> hits = new ArrayList<>();
			for (Map<String, Object> song : table("ring/songs")) {
				boolean hit = music != null && (text(song.get("musicName")).contains(music) || text(song.get("author")).contains(music));
				if (group != null) {
					Map<String, Object> g = find("ring/groups", "uuid", group);
					String name = g == null ? group : text(g.get("groupname"));
					hit |= ((List<?>) song.get("groups")).contains(group) || text(song.get("musicName")).contains(name);
				}
				if (hit) hits.add(song);
			}
			return s("S001", map("count", hits.size(), "result", rows(page(hits, (int) page, 1, PAGE), SONG)));
		});
		on("/iface/header/search", r -> ok(table("ring/banners")));
		on("/iface/group/other", r -> ok(table("ring/groups")));
		on("/iface/token/logined", r -> user(r) == null ? s("S008", "请重新登录") : ok(""));
		on("/iface/token/like", r -> like(r, "RING"));
		on("/iface/token/likepaper", r -> like(r, r.get("type", "PUBLICITY").equals("COLLECTIONS") ? "COLLECTIONS" : "PAPER"));
		on("/iface/token/removelike", r -> {
			Map<String, Object> u = user(r);
			if (u == null) return s("S008", "请重新登录");
			List<String> uuids = Arrays.asList(r.get("uuid", "").split(","));
			table("ring/likes").removeIf(l -> text(l.get("token")).equals(text(u.get("token"))) && uuids.contains(text(l.get("uuid"))));
			return ok("");
		});
		on("/iface/token/mylike", r -> {
			Map<String, Object> u = user(r);
			return u == null ? s("S008", "请重新登录") : ok(rows(page(liked(u, "ring/songs", "RING"), (int) r.num("page", 0), 0, PAGE), SONG));
		});
		on("/iface/token/mypaper", r -> {
			Map<String, Object> u = user(r);
			return u == null ? s("S008", "请重新登录") : ok(rows(page(liked(u, "ring/magazines", "PAPER"), (int) r.num("page", 0), 0, PAGE), MAG));
		});
		on("/iface/token/mycollections", r -> {
			Map<String, Object> u = user(r);
			return u == null ? s("S008", "请重新登录") : ok(rows(page(liked(u, "ring/menus", "COLLECTIONS", "PAPER"), (int) r.num("page", 0), 0, PAGE), MENU));
		});
		on("/iface/idea", r -> {
			String content = r.get("content", "").trim();
			if (content.isEmpty()) return s("S002", "反馈内容不能为空");
			insert("ring/ideas", map("mobile", r.get("mobile", ""), "content", content));
			return ok("");
		});
		// sign-in: the gem is an HMAC the server checks; an account without a known gem is refused
		on("/iface/school/logon", r -> {
			Map<String, Object> u = find("ring/users", "mobile", r.get("mobile", ""));
			if (u == null || u.get("gem") == null || !text(u.get("gem")).equals(r.get("gem"))) return s("S007", "登录失败");
			return ok(map("token", u.get("token")));
		});
		// carrier ring-back (China Telecom); no payment is taken, so nothing is ever bought
		on("/service/ring/isVIP2", r -> {
			Map<String, Object> u = user(r);
			return u == null ? s("S008", "请重新登录") : s("S001", map("vip", u.get("vip"), "pkg", u.get("pkg")));
		});
		on("/service/ring/randomPKG", r -> user(r) == null ? s("S008", "请重新登录") : s("S001", "验证码已发送"));
		on("/service/ring/randomSingleRing", r -> user(r) == null ? s("S008", "请重新登录") : s("S001", "验证码已发送"));
		on("/service/ring/buyPKG", r -> user(r) == null ? s("S008", "请重新登录") : s("S003", "订购未完成：未付款"));
		on("/service/ring/buySingleRing", r -> user(r) == null ? s("S008", "请重新登录") : s("S003", "订购未完成：未付款"));
		on("/service/ring/vip", r -> user(r) == null ? s("S008", "请重新登录") : s("S003", "开通未完成：未付款"));
		on("/service/ring/set", r -> user(r) == null ? s("S008", "请重新登录") : s("S003", "尚未开通彩铃功能"));
		on("/service/ring/my", r -> user(r) == null ? s("S008", "请重新登录") : s("S001", ""));
		// push to a friend: which contacts have the app, and the push itself
		on("/iface/token/tb_setup", r -> {
			if (user(r) == null) return s("S008", "请重新登录");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> u : table("ring/users")) if (!text(u.get("mobile")).isEmpty()) l.add(map("mobile", u.get("mobile")));
			return ok(l);
		});
		on("/iface/token/ring_tb_push", r -> {
			Map<String, Object> u = user(r);
			if (u == null) return s("S008", "请重新登录");
			insert("ring/pushes", map("token", u.get("token"), "mobile", r.get("mobile", ""), "path", r.get("path", "")));
			return ok("");
		});
	}
}
