// Stand-in for the campus API, the statistics upload and the campus web pages.
package stubserver;

import static stubserver.StubServers.*;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the campus API (/school/index.php/Mobile/..., /school/upload.php) and the statistics upload (:8086/Gather). */
public class CampusApi {
	static final String M = "/school/index.php/Mobile/";
	static final SecureRandom RANDOM = new SecureRandom();

	/** The SMS codes the server has issued, by mobile (what the user would read in the SMS). */
	public static Map<String, String> smsCodes() {
		return shared("smsCodes", ConcurrentHashMap::new);
	}

	/** Actions ("SecondHand/getGuess", ...) of the market and clubs answered with HTTP 500 while listed (a test's server error). */
	public static java.util.Set<String> down() {
		return shared("campusDown", ConcurrentHashMap::newKeySet);
	}

	/** Registers a market or clubs action that down() can switch off. */
	static void onAction(String action, Handler h) {
		on(M + action, r -> down().contains(action) ? status(500, "server error") : h.handle(r));
	}

	/** Stores a message (PushMsgBean fields) and pushes {"order_id": its id} to the student's phone over UDP; returns the id. */
	public static long sendMessage(String mobile, Map<String, Object> msg) {
		Map<String, Object> row = insert("messages", new java.util.LinkedHashMap<>(msg));
		row.putIfAbsent("create_time", now());
		push(Long.parseLong(mobile), GSON.toJson(map("order_id", text(row.get("id")))));
		return num(row.get("id"), 0);
	}

	public static void register() {
		// start chain
		on(M + "Ad/getStartAd", r -> { r.requireSign("school_id"); return ads(r, "start"); });
		on(M + "Ad/getIndexAds", r -> { r.requireSign("school_id"); return ads(r, "index"); });
		on(M + "School/getUpdateInfo", r -> {
			r.requireSign();
			List<Map<String, Object>> v = select("versions", x -> true);
			v.sort((a, b) -> Long.compare(num(b.get("newest_version"), 0), num(a.get("newest_version"), 0)));
			return v;
		});
		on(M + "School/getSchoolLogo", r -> {
			r.requireSign("school_id");
			Map<String, Object> s = find("schools", "id", r.get("school_id"));
			return s == null ? new ArrayList<>() : List.of(pick(s, "id", "name", "logo"));
		});
		on(M + "Menu/getHomeInferiorPicture", r -> {
			r.requireSign("school_id");
			List<Map<String, Object>> l = select("home_items", forSchool(r));
			return pageByMinId(l, 0, 10);
		});
		on(M + "PersonalCenter/getPersonalMap", r -> { r.requireSign("school_id"); return ads(r, "personal"); });
		on(M + "PersonalCenter/getMsgPage", r -> {
			r.requireSign("msg_id");
			return select("messages", eq("id", r.get("msg_id")));
		});
		on(M + "Student/regSms", r -> {
			r.requireSign("mobile");
			String mobile = r.get("mobile", "");
			if (!mobile.matches("1\\d{10}")) return err(2, "手机号码不正确");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			smsCodes().put(mobile, code);
			return err(0, "");
		});
		on(M + "Student/reg", r -> {
			r.requireSign("mobile");
			String mobile = r.get("mobile", ""), code = smsCodes().remove(mobile); // a code is good for one try
			if (code == null || !code.equals(r.get("vcode"))) return err(2, "验证码错误");
			Map<String, Object> s = find("students", "mobile", mobile);
			if (s == null) return err(1, "该手机号未注册");
			s.put("token", r.get("token", ""));
			Map<String, Object> m = err(0, "");
			m.put("id", s.get("id"));
			return m;
		});
		on(M + "Student/getStudent", r -> {
			r.requireSign("student_id");
			Map<String, Object> s = find("students", "id", r.get("student_id"));
			if (s == null) return err(1, "学生不存在");
			Map<String, Object> m = err(0, "");
			m.putAll(studentView(s));
			return m;
		});
		on(M + "Gather/gatherData", r -> {
			r.requireSign();
			insert("gather_events", map("student_id", r.get("student_id"), "type", r.get("type"), "time", r.get("timestamp")));
			return err(0, "");
		});
		// statistics upload of com.zaltatra.gather (DataUploadThread): params = {table, replace, datas}
		on("/Gather", r -> {
			Map<String, Object> p = GSON.fromJson(r.get("params", "{}"), Map.class);
			if (p == null || p.get("table") == null || !(p.get("datas") instanceof List)) return map("error", 1);
			if (num(p.get("replace"), 0) == 1) table("gather_" + p.get("table")).clear();
			for (Object row : (List<?>) p.get("datas")) {
				if (!(row instanceof Map)) continue;
				@SuppressWarnings("unchecked") Map<String, Object> m = new java.util.LinkedHashMap<>((Map<String, Object>) row);
				insert("gather_" + p.get("table"), m);
			}
			return map("error", 0);
		});
		on("/school/upload.php", r -> {
			if (r.files.isEmpty()) return status(400, "no file");
			String field = r.files.containsKey("file") ? "file" : r.files.keySet().iterator().next();
			return saveFile(r.base(), r.fileNames.get(field), r.files.get(field));
		});

		// school information
		on(M + "School/getGuide", r -> {
			r.requireSign("school_id");
			Map<String, Object> s = find("schools", "id", r.get("school_id"));
			return s == null || s.get("guide") == null ? map() : map("content", s.get("guide"));
		});
		on(M + "School/getHistoryList", r -> { r.requireSign("school_id"); return rows("history", bySchool(r), "year", "content", "seq"); });
		on(M + "School/getHelpProblemsList", r -> { r.requireSign("school_id"); return rows("help", bySchool(r), "id", "title", "content"); });
		on(M + "School/getCollegeList", r -> { r.requireSign("school_id"); return rows("colleges", bySchool(r), "id", "name"); });
		on(M + "School/getSpecialtyList", r -> {
			r.requireSign("college_id");
			return rows("specialties", eq("college_id", r.get("college_id")), "id", "name", "direct", "descp_url");
		});
		on(M + "School/getSpecialtySimple", r -> {
			r.requireSign("specialty_id");
			Map<String, Object> s = find("specialties", "id", r.get("specialty_id"));
			return s == null ? map() : map("content", s.get("content"));
		});
		on(M + "School/getRules", r -> { r.requireSign("school_id"); return rows("rules", bySchool(r), "id", "name"); });
		on(M + "School/getRuleList", r -> {
			r.requireSign("rule_id");
			return pageByMinId(select("rule_items", eq("rule_id", r.get("rule_id"))), r.num("min_id", 0), 10);
		});
		on(M + "School/getNewsList1", r -> {
			r.requireSign("type");
			List<Map<String, Object>> l = select("news", eq("type", r.get("type")).and(forSchool(r))
					.and(anyOr0("college_id", r.get("college_id"))).and(anyOr0("specialty_id", r.get("specialty_id")))
					.and(anyOr0("clazz_id", r.get("clazz_id"))));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> n : pageByMinId(l, r.num("min_id", 0), 10)) out.add(pick(n, "id", "title", "create_time", "pic", "url"));
			return out;
		});
		on(M + "School/uploadAnswers", r -> {
			r.requireSign("user_id");
			if (r.get("msg", "").trim().isEmpty()) return err(1, "内容不能为空");
			insert("answers", new java.util.LinkedHashMap<>(r.params)).remove("sign");
			return err(0, "");
		});
		on(M + "School/getServerList", r -> { r.requireSign("school_id"); return rows("services", forSchool(r), "name", "url"); });
		on(M + "School/getSchoolByName", r -> {
			r.requireSign("name");
			String q = r.get("name", "").trim();
			return rows("schools", x -> !q.isEmpty() && text(x.get("name")).contains(q), "id", "name");
		});
		on(M + "School/getHotSchool", r -> { r.requireSign(); return rows("schools", x -> num(x.get("hot"), 0) > 0, "id", "name"); });
		on(M + "School/getHotCity", r -> { r.requireSign(); return rows("cities", x -> num(x.get("hot"), 0) > 0, "id", "name"); });
		on(M + "School/getBanner", r -> { r.requireSign("school_id"); return ads(r, "look" + r.get("type", "")); });
		on(M + "School/getSchoolNews", r -> {
			r.requireSign();
			return pageByMinId(select("school_news", forSchool(r).and(eq("type", r.get("type")))), 0, 20).stream()
					.map(n -> pick(n, "logo", "title", "intro", "url")).collect(java.util.stream.Collectors.toList());
		});
		on(M + "Menu/getSchoolMenus", r -> { r.requireSign("school_id"); return rows("school_menus", bySchool(r), "menu_id"); });
		on(M + "UpWifi/getWifiAd", r -> { r.requireSign(); return ads(r, "wifi"); });
		on(M + "PersonalCenter/getGradePage", r -> { r.requireSign(); return rows("grades", x -> true, "id", "name"); });
		on(M + "PersonalCenter/getEthnicGroup", r -> { r.requireSign(); return rows("ethnic_groups", x -> true, "id", "name"); });
		on(M + "Organization/saveAdvise", r -> {
			r.requireSign("school_id", "student_id");
			if (r.get("content", "").trim().isEmpty()) return err(1, "内容不能为空");
			insert("advises", map("school_id", r.get("school_id"), "student_id", r.get("student_id"), "city_id", r.get("city_id"),
					"student_name", r.get("student_name"), "mobile", r.get("moble"), "content", r.get("content")));
			return err(0, "");
		});

		// enrolment flow
		on(M + "Sign/getFlowList", r -> {
			r.requireSign("student_id", "school_id");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> f : select("flows", bySchool(r))) {
				List<Map<String, Object>> subs = select("subflows", eq("flow_id", f.get("id")));
				int done = 0;
				for (Map<String, Object> s : subs) if (subDone(r.get("student_id"), s)) done++;
				out.add(map("id", f.get("id"), "name", f.get("name"), "state", done == 0 ? 0 : done < subs.size() ? 1 : 2));
			}
			return out;
		});
		on(M + "Sign/getSubFlowList", r -> {
			r.requireSign("student_id", "flow_id");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> s : select("subflows", eq("flow_id", r.get("flow_id"))))
				out.add(map("id", s.get("id"), "name", s.get("name"), "bz", s.get("bz"), "state", subDone(r.get("student_id"), s) ? 1 : 0));
			return out;
		});

		// activities
		on(M + "Huodong/getHuodong", r -> {
			r.requireSign("school_id");
			return rows("huodong", forSchool(r), "id", "pic", "title", "content", "start_time", "end_time", "url");
		});
		on(M + "Huodong/getHuodong3", r -> {
			r.requireSign();
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> h : pageByMinId(select("huodong", forSchool(r).and(eq("type", r.get("type")))), 0, 20)) {
				Map<String, Object> m = pick(h, "id", "pic", "title", "start_time", "end_time", "is_new", "is_hot", "url", "login_type");
				m.put("praise", select("praises", eq("huodong_id", h.get("id"))).size());
				out.add(m);
			}
			return out;
		});
		on(M + "Huodong/getPraise", r -> {
			r.requireSign();
			String h = r.get("huodong_id"), s = r.get("student_id");
			if (find("huodong", "id", h) == null || select("praises", eq("huodong_id", h).and(eq("student_id", s))).size() > 0)
				return err(1, "已经赞过了");
			insert("praises", map("huodong_id", h, "student_id", s));
			return List.of(map("praise", select("praises", eq("huodong_id", h)).size()));
		});

		// student records
		on(M + "Student/regStudent2", r -> {
			r.requireSign("mobile", "school_id");
			String mobile = r.get("mobile", "");
			if (!mobile.matches("1\\d{10}")) return err(2, "手机号码不正确");
			if (r.get("name", "").trim().isEmpty()) return err(2, "请填写姓名");
			if (find("schools", "id", r.get("school_id")) == null) return err(2, "请选择学校");
			Map<String, Object> s = find("students", "mobile", mobile);
			if (s == null) s = insert("students", map("mobile", mobile, "college_id", 0, "specialty_id", 0));
			s.put("name", r.get("name"));
			s.put("sex", r.get("sex", ""));
			s.put("school_id", num(r.get("school_id"), 0));
			s.put("place", r.get("place", ""));
			s.put("token", r.get("token", ""));
			Map<String, Object> m = err(0, "");
			m.put("id", s.get("id"));
			return m;
		});
		on(M + "Student/regStudent3", r -> {
			r.requireSign("student_id");
			return update(r, "birthday", "email", "college_id", "specialty_id", "clazz_name1", "num", "room", "fav");
		});
		on(M + "Student/regStudent204", r -> {
			r.requireSign("student_id", "college_id", "school_id", "specialty_id", "grade_id");
			if (r.params.containsKey("ethnicGroup_id")) r.params.put("ethnic_group", r.get("ethnicGroup_id"));
			return update(r, "name", "sex", "birthday", "email", "college_id", "specialty_id", "school_id", "grade_id", "ethnic_group",
					"clazz_name1", "nickname", "place", "fav", "other");
		});
		on(M + "Student/chgStudentHead", r -> {
			r.requireSign("student_id");
			Map<String, Object> s = find("students", "id", r.get("student_id"));
			if (s == null || r.get("url", "").isEmpty()) return err(1, s == null ? "学生不存在" : "头像地址为空");
			s.put("head", r.get("url"));
			return err(0, "");
		});

		// second-hand market (data.MarketData)
		onAction("SecondHand/getGuess", r -> {
			r.requireSign("school_id");
			List<Map<String, Object>> l = select("goods", forSchool(r).and(eq("state", 1)));
			java.util.function.ToLongFunction<Map<String, Object>> rank = x -> (Boolean.TRUE.equals(x.get("hot")) ? 1L << 40 : 0) + num(x.get("id"), 0);
			l.sort((a, b) -> Long.compare(rank.applyAsLong(b), rank.applyAsLong(a)));
			return l.subList(0, Math.min(10, l.size()));
		});
		onAction("SecondHand/searchByClazz", r -> {
			r.requireSign("school_id", "clazz_1", "minId");
			return pageByMinId(select("goods", forSchool(r).and(eq("state", 1)).and(eq("clazz_1", r.get("clazz_1")))), r.num("minId", 0), 10);
		});
		onAction("SecondHand/search", r -> {
			r.requireSign("school_id", "q", "minId");
			String q = r.get("q", "").trim();
			return pageByMinId(select("goods", forSchool(r).and(eq("state", 1)).and(x -> !q.isEmpty()
					&& (text(x.get("name")).contains(q) || text(x.get("bz")).contains(q)))), r.num("minId", 0), 10);
		});
		onAction("SecondHand/getMyPublish", r -> {
			r.requireSign("student_id", "minId");
			return pageByMinId(select("goods", eq("student_id", r.get("student_id"))), r.num("minId", 0), 10);
		});
		onAction("SecondHand/publish", r -> {
			r.requireSign("student_id");
			Map<String, Object> s = find("students", "id", r.get("student_id"));
			if (s == null) return err(1, "请先登录");
			if (r.get("name", "").trim().isEmpty()) return err(1, "请填写名称");
			if (!r.get("price", "").matches("\\d+(\\.\\d+)?")) return err(1, "价格不正确");
			insert("goods", map("name", r.get("name"), "bz", r.get("bz", ""), "old", r.num("old", 10), "state", 1, "hot", false,
					"newer", true, "pic", r.get("pic", ""), "create_time", now(), "price", Double.parseDouble(r.get("price")),
					"priceRaw", r.get("priceRaw", "").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(r.get("priceRaw")) : 0.0, "clazz_1", r.get("clazz_1", "other"),
					"student_mobile", s.get("mobile"), "student_id", s.get("id"), "school_id", s.get("school_id")));
			return err(0, "");
		});

		// clubs (data.SheTuanDataUtil)
		onAction("Organization/getBanner", r -> { r.requireSign("school_id"); return ads(r, "club"); });
		onAction("Organization/getOrganization", r -> {
			r.requireSign("school_id", "type");
			String type = r.get("type", "1"), school = r.get("school_id", "0");
			List<Map<String, Object>> l = select("clubs", x -> type.equals("3") || type.equals("1") == text(x.get("school_id")).equals(school));
			if (type.equals("3")) l.sort((a, b) -> members(b) - members(a));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : l) out.add(club(c, Integer.parseInt(type)));
			return out;
		});
		onAction("Organization/getMyOrganization", r -> {
			r.requireSign("student_id");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : select("club_members", eq("student_id", r.get("student_id"))))
				out.add(club(find("clubs", "id", m.get("club_id")), 4));
			return out;
		});
		onAction("Organization/searchOrganization", r -> {
			r.requireSign("school_id", "name");
			String q = r.get("name", "").trim();
			if (q.isEmpty()) { // the hot keywords: club names, most members first, 6 a batch, the next batch on each call
				List<Map<String, Object>> l = select("clubs", x -> true);
				l.sort((a, b) -> members(b) - members(a));
				List<Map<String, Object>> names = new ArrayList<>();
				java.util.concurrent.atomic.AtomicInteger batch = shared("clubKeyBatch", java.util.concurrent.atomic.AtomicInteger::new);
				int from = l.size() <= 6 ? 0 : batch.getAndIncrement() * 6 % l.size();
				for (int i = 0; i < Math.min(6, l.size()); i++) names.add(pick(l.get((from + i) % l.size()), "name"));
				return names;
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : select("clubs", x -> text(x.get("name")).contains(q)))
				out.add(club(c, text(c.get("school_id")).equals(r.get("school_id")) ? 1 : 2));
			return out;
		});
		onAction("Organization/getOrganizationPosts", r -> {
			r.requireSign("organization_id", "min_id");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> p : pageByMinId(select("club_posts", eq("club_id", r.get("organization_id"))), r.num("min_id", 0), 10)) {
				Map<String, Object> m = pick(p, "id", "user_head", "user_name", "create_time", "title", "content", "pic1", "stick");
				m.put("reply_count", select("club_replies", eq("post_id", p.get("id"))).size());
				m.put("praise", select("praises", eq("post_id", p.get("id"))).size());
				m.put("pic_count", p.get("pic1") instanceof List ? ((List<?>) p.get("pic1")).size() : 0);
				out.add(m);
			}
			return out;
		});
		onAction("Organization/praise", r -> {
			r.requireSign("id", "student_id");
			String p = r.get("id"), s = r.get("student_id");
			if (find("club_posts", "id", p) == null || select("praises", eq("post_id", p).and(eq("student_id", s))).size() > 0)
				return err(1, "已经赞过了");
			insert("praises", map("post_id", p, "student_id", s));
			return List.of(map("praise", select("praises", eq("post_id", p)).size()));
		});
		onAction("Organization/getOrganizationReply", r -> {
			r.requireSign("id");
			List<Map<String, Object>> l = select("club_replies", eq("post_id", r.get("id")));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : l) out.add(pick(c, "student_head", "student_name", "create_time", "message", "pic1", "voice"));
			return out;
		});
		onAction("Organization/saveOrganizationReply", r -> {
			r.requireSign("id", "student_id");
			Map<String, Object> s = find("students", "id", r.get("student_id"));
			if (s == null || find("club_posts", "id", r.get("id")) == null) return err(1, "帖子不存在");
			if (r.get("content", "").trim().isEmpty() && r.get("voice", "").isEmpty()) return err(1, "内容不能为空");
			List<String> pics = new ArrayList<>();
			for (String u : r.get("pic1", "").split(",")) if (!u.trim().isEmpty()) pics.add(u.trim());
			insert("club_replies", map("post_id", num(r.get("id"), 0), "student_id", s.get("id"), "student_head", text(s.get("head")),
					"student_name", r.get("student_name", text(s.get("name"))), "create_time", now(), "message", r.get("content", ""),
					"pic1", pics, "voice", r.get("voice", "")));
			return err(0, "");
		});

		// short links (t.cn) redirect to their target; the share counter of DataUtil.postShareData (api.share.example)
		for (Map<String, Object> l : table("short_links"))
			on("/" + l.get("code"), r -> new StubServers.Reply(302, "text/plain", new byte[0]).header("Location", text(l.get("url"))));
		on("/index.php", r -> {
			if (!"addshare".equals(r.get("a"))) return err(1, "unknown action");
			r.requireSign("mobile", "studentid");
			insert("shares", map("student_id", r.get("studentid"), "mobile", r.get("mobile"), "time", r.get("timestamp")));
			return err(0, "");
		});
		// campus web pages: /apps/redirect/*.php go to the page their name gives, the rest are files under stubs/data/www
		on("/apps/redirect/*", r -> {
			String page = r.path.replaceAll(".*/", "").replace(".php", "");
			return new StubServers.Reply(302, "text/plain", new byte[0]).header("Location", r.base() +
					"/apps/" + page + "/index.html" + (r.get("type") == null ? "" : "?type=" + r.get("type")));
		});
		on("/apps/*", r -> {
			String p = r.path.endsWith("/") ? r.path + "index.html" : r.path;
			byte[] f = fileAt(p);
			if (f != null) return new StubServers.Reply(200, typeOf(p), f);
			if (p.equals("/apps/syy/index.html")) {
				StringBuilder sb = new StringBuilder("<p><a href=\"javascript:AppWebObj.startActivity('com.zennovex.school.ui.AppsMainActivity')\">应用商店</a></p><ul>");
				for (Map<String, Object> a : select("store_apps", eq("type", r.get("type", "1")).and(eq("state", 1))))
					sb.append("<li><a href=\"/apps/app/").append(a.get("id")).append(".html\">").append(a.get("name")).append("</a></li>");
				return page("耍应用", sb.append("</ul>").toString());
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("/apps/(\\w+)/(\\d+)\\.html").matcher(p);
			String table = m.matches() ? PAGES.get(m.group(1)) : null;
			Map<String, Object> row = table == null ? null : find(table, "id", m.group(2));
			if (row == null) return status(404, "no such page");
			StringBuilder sb = new StringBuilder();
			for (String k : new String[] {"create_time", "start_time", "content", "intro", "desc", "guide", "bus_info", "bz"})
				if (row.get(k) != null && m.group(1).equals("bus") == k.equals("bus_info")) sb.append("<div class=\"").append(k).append("\">").append(row.get(k)).append("</div>");
			if (table.equals("store_apps"))
				sb.append("<a href=\"http://api.appstore.example:8889/appstore/files/").append(row.get("pkgName")).append(".apk\">下载</a>");
			return page(text(row.containsKey("title") ? row.get("title") : row.get("name")), sb.toString());
		});
	}

	/** Kinds of web page under /apps/KIND/ID.html and the table each is drawn from. */
	static final Map<String, String> PAGES = Map.of("news", "news", "huodong", "huodong", "rules", "rule_items", "specialty", "specialties",
			"school", "schools", "bus", "schools", "club", "clubs", "service", "services", "app", "store_apps");

	static StubServers.Reply page(String title, String body) {
		return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
				+ body + "</body></html>");
	}

	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	static java.util.function.Predicate<Map<String, Object>> bySchool(StubServers.Req r) {
		return eq("school_id", r.get("school_id", "0"));
	}

	/** Rows without the field (or with 0 or "") fit every value; others only the value sent. */
	static java.util.function.Predicate<Map<String, Object>> anyOr0(String field, String value) {
		return x -> { String v = text(x.get(field)); return v.isEmpty() || v.equals("0") || v.equals(value); };
	}

	static List<Map<String, Object>> rows(String table, java.util.function.Predicate<Map<String, Object>> p, String... fields) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> x : select(table, p)) out.add(pick(x, fields));
		return out;
	}

	static boolean subDone(String studentId, Map<String, Object> sub) {
		return !select("subflow_done", eq("student_id", studentId).and(eq("subflow_id", sub.get("id")))).isEmpty();
	}

	/** Sets the named fields sent on the student sent; replies {error, errormsg}. */
	static Map<String, Object> update(StubServers.Req r, String... fields) {
		Map<String, Object> s = find("students", "id", r.get("student_id"));
		if (s == null) return err(1, "学生不存在");
		for (String f : fields) if (r.params.containsKey(f)) s.put(f, r.get(f));
		return err(0, "");
	}

	static int members(Map<String, Object> club) {
		return select("club_members", eq("club_id", club.get("id"))).size();
	}

	static Map<String, Object> club(Map<String, Object> c, int type) {
		Map<String, Object> m = pick(c, "id", "name", "logo", "intro");
		m.put("type", type);
		m.put("members", members(c));
		return m;
	}


	static java.util.function.Predicate<Map<String, Object>> forSchool(StubServers.Req r) {
		String id = r.get("school_id", "0");
		return x -> text(x.get("school_id")).equals(id) || text(x.get("school_id")).equals("0");
	}

	/** Ads of one kind for the school sent (rows with school_id 0 are for every school), newest first. */
	static List<Map<String, Object>> ads(StubServers.Req r, String type) {
		List<Map<String, Object>> l = select("ads", eq("type", type).and(forSchool(r)));
		l.sort((a, b) -> Long.compare(num(b.get("id"), 0), num(a.get("id"), 0)));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : l) out.add(pick(a, "id", "pic", "url", "title"));
		return out;
	}

	/** A student with the names of the school, college, specialty, class, grade and ethnic group it points at. */
	static Map<String, Object> studentView(Map<String, Object> s) {
		Map<String, Object> m = new java.util.LinkedHashMap<>(s);
		m.remove("token");
		Map<String, Object> school = find("schools", "id", s.get("school_id"));
		if (school != null) {
			m.put("school_name", school.get("name"));
			for (String f : new String[] {"lng", "lat", "wifi", "descp_url", "bus_url", "net_enrolling", "start_time", "city_id"})
				if (school.containsKey(f)) m.put(f, school.get(f));
		}
		Map<String, Object> c = find("colleges", "id", s.get("college_id"));
		if (c != null) m.put("college_name", c.get("name"));
		Map<String, Object> sp = find("specialties", "id", s.get("specialty_id"));
		if (sp != null) { m.put("specialty_name", sp.get("name")); m.put("direct", text(sp.get("direct"))); }
		Map<String, Object> cl = find("clazzes", "id", s.get("clazz_id"));
		if (cl != null) { m.put("clazz_name1", cl.get("name")); m.put("teacher_name", cl.get("teacher_name")); }
		Map<String, Object> g = find("grades", "id", s.get("grade_id"));
		if (g != null) m.put("grade_name", g.get("name"));
		Map<String, Object> e = find("ethnic_groups", "id", s.get("ethnic_group"));
		if (e != null) m.put("echnic_group_name", e.get("name"));
		return m;
	}
}
