// Stand-in for the ad server of com.garrozo.yl.ts.
package stubserver;

import static stubserver.StubServers.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the ad server: its app downloads (server.example/garrozo/<name>.apk: 640 KB of bytes from the name, a Range answered in part), and
 * on COOKIE_PORT the requests of HttpRequest, answered by a raw socket so that "Set-Cookie" goes out as written (the
 * JDK's server would send "Set-cookie"). A first request signs itself with the cookie "tag=T;value=MD5(T + body length)"
 * and gets a session cookie InitSuccess=...; later requests send that back.
 */
public class GarrozoApi {
	public static final int APK_SIZE = 640 * 1024;
	public static final int COOKIE_PORT = 8091;

	public static void register() {
		on("/garrozo/*", r -> {
			byte[] body = new byte[APK_SIZE];
			int seed = r.path.hashCode();
			for (int i = 0; i < body.length; i++) body[i] = (byte) (seed * 31 + i * 7);
			Reply part = range(r, body);
			return part != null ? part : new Reply(200, "application/vnd.android.package-archive", body);
		});
		ServerSocket server = bindCookiePort();
		daemon().newThread(() -> {
			while (true) {
				try {
					Socket c = server.accept();
					daemon().newThread(() -> answer(c)).start();
				} catch (Exception e) {
					return;
				}
			}
		}).start();
	}

	/** The "cookie" header of every request on COOKIE_PORT, oldest first ("" when none was sent). */
	public static List<String> cookiesSeen() {
		return shared("garrozoCookies", () -> Collections.synchronizedList(new ArrayList<String>()));
	}

	/** Waits, as StubServers does for its ports, while another run holds the port. */
	static ServerSocket bindCookiePort() {
		long until = System.currentTimeMillis() + Long.getLong("stubserver.bindWait", 300) * 1000;
		while (true) {
			try {
				return new ServerSocket(COOKIE_PORT, 50, InetAddress.getByName("127.0.0.1"));
			} catch (BindException e) {
				if (System.currentTimeMillis() > until) throw new IllegalStateException("port " + COOKIE_PORT + " held", e);
				try { Thread.sleep(1000); } catch (InterruptedException i) { throw new IllegalStateException(i); }
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static void answer(Socket c) {
		try (Socket s = c) {
			InputStream in = s.getInputStream();
			String[] lines = readHead(in).split("\r\n");
			String cookie = "";
			int length = 0;
			for (String h : lines) {
				int i = h.indexOf(':');
				if (i < 0) continue;
				String k = h.substring(0, i).trim(), v = h.substring(i + 1).trim();
				if (k.equalsIgnoreCase("cookie")) cookie = v;
				if (k.equalsIgnoreCase("content-length")) length = Integer.parseInt(v);
			}
			byte[] body = in.readNBytes(length);
			log().add(lines[0] + " :" + COOKIE_PORT + " cookie=" + cookie);
			cookiesSeen().add(cookie);
			Set<String> sessions = shared("garrozoSessions", () -> Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<String, Boolean>()));
			String tag = field(cookie, "tag"), value = field(cookie, "value"), session = field(cookie, "InitSuccess");
			String head, text;
			if (session != null && sessions.contains(session)) {
				head = "HTTP/1.1 200 OK\r\n";
				text = "{\"error\":0}";
			} else if (tag != null && value != null && value.equalsIgnoreCase(md5(tag + body.length))) {
				String id = UUID.randomUUID().toString().replace("-", "");
				sessions.add(id);
				head = "HTTP/1.1 200 OK\r\nSet-Cookie: InitSuccess=" + id + "; Path=/\r\n";
				text = "{\"error\":0}";
			} else {
				head = "HTTP/1.1 403 Forbidden\r\n";
				text = "{\"error\":1,\"errormsg\":\"no session\"}";
			}
			byte[] out = text.getBytes(StandardCharsets.UTF_8);
			OutputStream o = s.getOutputStream();
			o.write((head + "Content-Type: application/json; charset=utf-8\r\nContent-Length: " + out.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			o.write(out);
			o.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String readHead(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int n = 0, ch;
		while (n < 4 && (ch = in.read()) >= 0) {
			b.write(ch);
			n = (ch == '\r' || ch == '\n') ? n + 1 : 0;
		}
		return b.toString("ISO-8859-1");
	}

	/** A cookie's value by name, or null. */
	static String field(String cookie, String name) {
		for (String kv : cookie.split(";")) {
			int i = kv.indexOf('=');
			if (i > 0 && kv.substring(0, i).trim().equals(name)) return kv.substring(i + 1).trim();
		}
		return null;
	}
}
