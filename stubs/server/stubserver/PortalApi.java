// Stand-in for the campus Wi-Fi portal and the rate-query servlets.
package stubserver;

import static stubserver.StubServers.*;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the campus Wi-Fi portal (auth.campus.example /portal/*, spoken by the GhcaJni stand-in) and the
 * China Telecom time-left queries (:8888/rate_query/FlowQueryServlet, :8080/rate_query/Interview).
 * Accounts: portal_users; PC-client QR codes: portal_qrcodes; time used per phone: portal_rates.
 */
public class PortalApi {

	/** Logged-in sessions: client IP to account. */
	public static Map<String, String> sessions() {
		return shared("portalSessions", ConcurrentHashMap::new);
	}

	public static void register() {
		on("/portal/login", r -> {
			Map<String, Object> refused = refuse(r);
			if (refused != null) return refused;
			sessions().put(r.get("ip", ""), r.get("user"));
			return map("code", 0, "msg", "");
		});
		on("/portal/codelogin", r -> {
			Map<String, Object> refused = refuse(r);
			if (refused != null) return refused;
			Map<String, Object> qr = find("portal_qrcodes", "code", r.get("code", ""));
			if (qr == null || Boolean.TRUE.equals(qr.get("used"))) return map("code", -3, "msg", "二维码无效或已过期");
			qr.put("used", true);
			qr.put("account", r.get("user"));
			sessions().put("pc:" + qr.get("client"), r.get("user"));
			sessions().remove(r.get("ip", ""));
			return map("code", 3, "msg", "");
		});
		on("/portal/logout", r -> {
			if (sessions().remove(r.get("ip", "")) == null) return map("code", -1, "msg", "用户不在线");
			return map("code", 0, "msg", "");
		});
		on("/portal/status", r -> {
			String ip = r.get("ip", "");
			if (!ip.isEmpty() && !ip.startsWith("10.") && !ip.startsWith("172.") && !ip.startsWith("192.168."))
				return map("state", "outside");
			return map("state", sessions().containsKey(ip) ? "online" : "offline");
		});
		on("/rate_query/FlowQueryServlet", r -> {
			Map<String, Object> rate = find("portal_rates", "phone", r.get("phone", ""));
			Map<String, Object> data = rate == null ? map("code", 0, "msg", "未查询到该号码")
					: map("code", 1, "msg", "本月剩余时长" + left(rate) + "分钟");
			byte[] body = GSON.toJson(map("data", data)).getBytes(Charset.forName("GBK"));
			return new Reply(200, "application/json;charset=GBK", body);
		});
		on("/rate_query/Interview", r -> {
			Map<String, Object> rate = find("portal_rates", "phone", r.get("phone", ""));
			if (rate == null) return List.of();
			return List.of(map("data", map("CumulationTotall", String.valueOf(num(rate.get("total"), 0)),
					"CumulationAlready", String.valueOf(num(rate.get("already"), 0)),
					"CumulationLeft", String.valueOf(left(rate)))));
		});
	}

	private static long left(Map<String, Object> rate) {
		return Math.max(0, num(rate.get("total"), 0) - num(rate.get("already"), 0));
	}

	/** The refusal for a wrong account or password, or null when they are right. */
	private static Map<String, Object> refuse(Req r) {
		Map<String, Object> user = find("portal_users", "account", r.get("user", ""));
		if (user == null) return map("code", -1, "msg", "用户不存在");
		if (!String.valueOf(user.get("password")).equals(r.get("pwd"))) return map("code", -1, "msg", "密码错误");
		return null;
	}
}
