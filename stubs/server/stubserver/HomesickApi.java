// Stand-in for the family-call reset-password API.
package stubserver;

import static stubserver.StubServers.*;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the family-call reset-password API (:8080/interface/Homesick!getCode; !resetpwd over https).
 * Replies {"result":"0"} on success, else {"result":"1","desc":...}. The sign is keyed by a secret
 * neither side holds here, so it is only required to be present. No SMS goes out: the issued codes
 * are kept in codes(), the new (DES-encrypted) passwords in passwords().
 */
public class HomesickApi {
	static final SecureRandom RANDOM = new SecureRandom();

	/** Issued codes by phone (what the user would read in the SMS). */
	public static Map<String, String> codes() {
		return shared("homesickCodes", ConcurrentHashMap::new);
	}

	/** Stored passwords by phone, as sent (DES-encrypted by the client). */
	public static Map<String, String> passwords() {
		return shared("homesickPasswords", ConcurrentHashMap::new);
	}

	public static void register() {
		on("/interface/Homesick!getCode", r -> {
			String phone = r.get("phone", "");
			if (r.get("sign", "").isEmpty()) {
				return fail("签名错误");
			}
			if (!phone.matches("1\\d{10}")) {
				return fail("手机号不正确");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			codes().put(phone, code);
			return map("result", "0");
		});
		on("/interface/Homesick!resetpwd", r -> {
			String phone = r.get("phone", "");
			String pwd = r.get("pwd", "");
			if (r.get("sign", "").isEmpty()) {
				return fail("签名错误");
			}
			if (phone.isEmpty() || pwd.isEmpty()) {
				return fail("参数不完整");
			}
			String code = codes().get(phone);
			if (code == null || !code.equals(r.get("code", ""))) {
				return fail("验证码错误");
			}
			codes().remove(phone);
			passwords().put(phone, pwd);
			return map("result", "0");
		});
	}

	static Map<String, Object> fail(String desc) {
		return map("result", "1", "desc", desc);
	}
}
