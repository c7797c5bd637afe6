// Stand-in servers for every outside server the app talks to (test code; see the class comment).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for every server the app talks to, on 127.0.0.1: HTTP on 80, 8080, 8086, 8888 and 8889, HTTPS on 443
 * (self-signed certificate made at start and trusted by this JVM), and the UDP push channel on 8081.
 * Endpoints come from the classes stubserver.*Api, each with a static register() calling {@link #on}.
 * State is kept in JDK collections in the system properties, so that one server per JVM serves every class loader.
 */
public final class StubServers {
	public interface Handler { Object handle(Req r) throws Exception; }

	public static final int[] HTTP_PORTS = {80, 8080, 8086, 8888, 8889};
	public static final int HTTPS_PORT = 443, UDP_PORT = 8081;
	public static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.serializeNulls().disableHtmlEscaping().create();
	static final Map<String, Handler> routes = new ConcurrentHashMap<>();

	private StubServers() {}

	/** Starts all servers once per JVM; later calls (from any class loader) return at once. */
	@SuppressWarnings("unchecked")
	public static synchronized void start() {
		Map<String, Object> s = state();
		synchronized (s) {
			if (s.containsKey("started")) return;
			try {
				for (String m : modules()) {
					try {
						Class.forName("stubserver." + m).getMethod("register").invoke(null);
					} catch (NoSuchMethodException e) {
						System.err.println("stubserver: " + m + " has no register(), skipped");
					}
				}
				bindAll();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			s.put("started", Boolean.TRUE);
		}
	}

	/** Runs the servers until the process is killed (for a manual start). */
	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	// ---- shared state ----

	@SuppressWarnings("unchecked")
	static Map<String, Object> state() {
		synchronized (System.getProperties()) {
			Object o = System.getProperties().get("stubserver.state");
			if (o == null) System.getProperties().put("stubserver.state", o = new ConcurrentHashMap<String, Object>());
			return (Map<String, Object>) o;
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T shared(String key, java.util.function.Supplier<T> make) {
		return (T) state().computeIfAbsent(key, k -> make.get());
	}

	public static File dataDir() {
		return new File(System.getProperty("stubserver.data", "stubs/data"));
	}

	/** The rows of a table, loaded once from stubs/data/NAME.json (a JSON array of objects); writes stay in memory. */
	public static List<Map<String, Object>> table(String name) {
		Map<String, List<Map<String, Object>>> tables = shared("tables", ConcurrentHashMap::new);
		return tables.computeIfAbsent(name, n -> {
			File f = new File(dataDir(), n + ".json");
			List<Map<String, Object>> rows = new ArrayList<>();
			if (f.exists()) {
				try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
					List<Map<String, Object>> l = GSON.fromJson(in, new TypeToken<List<Map<String, Object>>>() {}.getType());
					if (l != null) rows.addAll(l);
				} catch (Exception e) {
					throw new IllegalStateException("bad data file " + f, e);
				}
			}
			return Collections.synchronizedList(rows);
		});
	}

	/** Adds a row with the next free numeric "id" (unless it has one) and returns it. */
	public static Map<String, Object> insert(String name, Map<String, Object> row) {
		List<Map<String, Object>> t = table(name);
		synchronized (t) {
			if (!row.containsKey("id")) {
				long max = 0;
				for (Map<String, Object> r : t) max = Math.max(max, num(r.get("id"), 0));
				row.put("id", max + 1);
			}
			t.add(row);
		}
		return row;
	}

	/** Rows of a table matching a predicate, as a new list (sorted by nothing; table order). */
	public static List<Map<String, Object>> select(String name, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> t = table(name), out = new ArrayList<>();
		synchronized (t) {
			for (Map<String, Object> r : t) if (p.test(r)) out.add(r);
		}
		return out;
	}

	/** First row whose field equals value (compared as text), or null. */
	public static Map<String, Object> find(String name, String field, Object value) {
		List<Map<String, Object>> l = select(name, eq(field, value));
		return l.isEmpty() ? null : l.get(0);
	}

	public static Predicate<Map<String, Object>> eq(String field, Object value) {
		return r -> text(r.get(field)).equals(text(value));
	}

	/** Rows with id below minId (all when minId <= 0), newest (highest id) first, at most size of them. */
	public static List<Map<String, Object>> pageByMinId(List<Map<String, Object>> rows, long minId, int size) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : rows) if (minId <= 0 || num(r.get("id"), 0) < minId) l.add(r);
		l.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("id"), 0)).reversed());
		return l.subList(0, Math.min(size, l.size()));
	}

	/** The page-th page (first page is firstPage) of size rows. */
	public static <T> List<T> page(List<T> rows, int page, int firstPage, int size) {
		int from = Math.max(0, (page - firstPage) * size);
		return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	// ---- replies ----

	public static final class Reply {
		public final int status;
		public final String type;
		public final byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<>();

		public Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }

		public Reply header(String k, String v) { headers.put(k, v); return this; }
	}

	/** A map from alternating keys and values, kept in order. */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
		return m;
	}

	/** A copy of row holding only the named fields (all of them when none are named). */
	public static Map<String, Object> pick(Map<String, Object> row, String... fields) {
		if (fields.length == 0) return new LinkedHashMap<>(row);
		Map<String, Object> m = new LinkedHashMap<>();
		for (String f : fields) if (row.containsKey(f)) m.put(f, row.get(f));
		return m;
	}

	/** The campus API's error object: {"error":code,"errormsg":msg}. */
	public static Map<String, Object> err(int code, String msg) {
		return map("error", code, "errormsg", msg);
	}

	public static Reply json(Object o) {
		return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	public static Reply text(int status, String type, String body) {
		return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply html(String body) {
		return text(200, "text/html; charset=utf-8", body);
	}

	public static Reply status(int code, String msg) {
		return text(code, "text/plain; charset=utf-8", msg);
	}

	/** Thrown by {@link Req#requireSign}; answered with the error object {@code err(-100, "sign error")}. */
	public static final class SignError extends RuntimeException {
		SignError() { super("sign error"); }
	}

	/** UiTool.sign's rule: lowercase hex MD5 of the timestamp followed by the values, no separators, null as "". */
	public static String sign(String timestamp, String... values) {
		StringBuilder sb = new StringBuilder(timestamp == null ? "" : timestamp);
		for (String v : values) sb.append(v == null ? "" : v);
		return md5(sb.toString());
	}

	public static String md5(String s) {
		try {
			StringBuilder h = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				h.append(String.format("%02x", b));
			return h.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- files ----

	/** Keeps uploaded bytes and returns the URL (under base, e.g. "http://api.campus.example:8889") serving them. */
	public static String saveFile(String base, String name, byte[] data) {
		Map<String, byte[]> files = shared("files", ConcurrentHashMap::new);
		String path = "/uploads/" + shared("fileSeq", AtomicLong::new).incrementAndGet() + "/"
				+ (name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
		files.put(path, data);
		return base + path;
	}

	/** Bytes at a path: an upload, or a file under stubs/data/www. */
	public static byte[] fileAt(String path) throws Exception {
		Map<String, byte[]> files = shared("files", ConcurrentHashMap::new);
		if (files.containsKey(path)) return files.get(path);
		File root = new File(dataDir(), "www").getCanonicalFile(), f = new File(root, path).getCanonicalFile();
		return f.isFile() && f.getPath().startsWith(root.getPath()) ? Files.readAllBytes(f.toPath()) : null;
	}

	/** With "Range: bytes=N-" or "bytes=N-M": 206 with that part of f (M past the end reads to the end), or 416 when N
	 * is at or past the end; null when the request asks for no range. */
	public static Reply range(Req r, byte[] f) {
		String range = r.header("Range");
		Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
		if (!m.matches()) return null;
		int from = (int) Math.min(Long.parseLong(m.group(1)), f.length);
		int to = m.group(2).isEmpty() ? f.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), f.length - 1);
		if (from >= f.length) return new Reply(416, "text/plain", new byte[0]).header("Content-Range", "bytes */" + f.length);
		return new Reply(206, typeOf(r.path), Arrays.copyOfRange(f, from, to + 1))
				.header("Content-Range", "bytes " + from + "-" + to + "/" + f.length);
	}

	static String typeOf(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".html") || p.endsWith(".htm")) return "text/html; charset=utf-8";
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".gif")) return "image/gif";
		if (p.endsWith(".json")) return "application/json; charset=utf-8";
		if (p.endsWith(".xml")) return "text/xml; charset=utf-8";
		if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
		if (p.endsWith(".mp3")) return "audio/mpeg";
		return "application/octet-stream";
	}

	// ---- requests ----

	/** Registers a handler for a path (case-insensitive; a path ending in "*" matches every path it starts). */
	public static void on(String path, Handler h) {
		if (routes.put(path.toLowerCase(), h) != null) System.err.println("stubserver: " + path + " registered twice; the last wins");
	}

	public static final class Req {
		public final HttpExchange ex;
		public final String method, path, host;
		public final int port;
		public final byte[] body;
		/** Query and form fields (the last value of each). */
		public final Map<String, String> params = new LinkedHashMap<>();
		/** Multipart file parts by field name, and their file names. */
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public final Map<String, String> fileNames = new LinkedHashMap<>();

		Req(HttpExchange ex) throws Exception {
			this.ex = ex;
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceAll(":\\d+$", "");
			port = ex.getLocalAddress().getPort();
			try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
			form(ex.getRequestURI().getRawQuery());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(ct);
			else if (ct == null || ct.toLowerCase().contains("urlencoded")) form(new String(body, StandardCharsets.ISO_8859_1));
		}

		private void form(String s) throws Exception {
			if (s == null || s.isEmpty()) return;
			for (String kv : s.split("&")) {
				if (kv.isEmpty()) continue;
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
				params.put(dec(k), dec(v));
			}
		}

		private static String dec(String s) throws Exception {
			return URLDecoder.decode(new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), "UTF-8");
		}

		private void multipart(String ct) {
			int b = ct.indexOf("boundary=");
			if (b < 0) return;
			String boundary = ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
			String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
			int pos = all.indexOf(sep);
			while (pos >= 0) {
				int start = pos + sep.length();
				if (all.startsWith("--", start)) break;
				int headEnd = all.indexOf("\r\n\r\n", start), next = all.indexOf("\r\n" + sep, start);
				if (headEnd < 0 || next < 0) break;
				String head = all.substring(start, headEnd);
				byte[] data = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
				String name = attr(head, "name"), file = attr(head, "filename");
				if (name != null) {
					if (file != null) { files.put(name, data); fileNames.put(name, new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)); }
					else params.put(name, new String(data, StandardCharsets.UTF_8));
				}
				pos = next + 2;
			}
		}

		private static String attr(String head, String a) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		public String get(String k) { return params.get(k); }

		public String get(String k, String def) { String v = params.get(k); return v == null ? def : v; }

		public long num(String k, long def) { return StubServers.num(params.get(k), def); }

		public String header(String k) { return ex.getRequestHeaders().getFirst(k); }

		/** Checks the request's sign against UiTool.sign(timestamp, values of the fields named, in order). */
		public void requireSign(String... fields) {
			String[] v = new String[fields.length];
			for (int i = 0; i < fields.length; i++) v[i] = params.get(fields[i]);
			String got = params.get("sign");
			if (got == null || !got.equalsIgnoreCase(sign(params.get("timestamp"), v))) throw new SignError();
		}

		/** Checks a sign over the values of every field sent except sign and timestamp, in the order sent. */
		public void requireSignAll() {
			List<String> names = new ArrayList<>(params.keySet());
			names.remove("sign");
			names.remove("timestamp");
			requireSign(names.toArray(new String[0]));
		}

		/** The URL base this request came in on, e.g. "http://api.campus.example:8889". */
		public String base() {
			boolean https = port == HTTPS_PORT;
			return (https ? "https://" : "http://") + host + (port == 80 || https ? "" : ":" + port);
		}
	}

	public static long num(Object o, long def) {
		if (o instanceof Number) return ((Number) o).longValue();
		try {
			return o == null ? def : (long) Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static String text(Object o) {
		if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
		return o == null ? "" : o.toString();
	}

	static void serve(HttpExchange ex) {
		try {
			Reply reply;
			try {
				Req r = new Req(ex);
				log().add(r.method + " " + r.host + ":" + r.port + r.path + " " + r.params);
				Object o = dispatch(r);
				reply = o instanceof Reply ? (Reply) o : o instanceof String ? text(200, "text/plain; charset=utf-8", (String) o)
						: o instanceof byte[] ? new Reply(200, typeOf(r.path), (byte[]) o) : json(o);
			} catch (SignError e) {
				reply = json(err(-100, "sign error"));
			} catch (Exception e) {
				e.printStackTrace();
				reply = status(500, String.valueOf(e));
			}
			for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
			ex.getResponseHeaders().set("Content-Type", reply.type);
			boolean head = "HEAD".equals(ex.getRequestMethod());
			ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
			if (!head) ex.getResponseBody().write(reply.body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static Object dispatch(Req r) throws Exception {
		String p = r.path.toLowerCase().replaceAll("/+$", "");
		Handler h = routes.get(p);
		if (h == null) {
			String best = null;
			for (String k : routes.keySet())
				if (k.endsWith("*") && p.startsWith(k.substring(0, k.length() - 1)) && (best == null || k.length() > best.length())) best = k;
			if (best != null) h = routes.get(best);
		}
		if (h != null) return h.handle(r);
		byte[] f = fileAt(r.path);
		return f != null ? new Reply(200, typeOf(r.path), f) : status(404, "no such path: " + r.path);
	}

	/** Every request served, as "METHOD host:port/path {params}", oldest first. */
	public static List<String> log() {
		return shared("log", () -> Collections.synchronizedList(new ArrayList<String>()));
	}

	// ---- UDP push channel (protocol of ui/service/msg/MsgBaseThread) ----

	/** Queues a push message for a device (the id the app sends in its heartbeat: the student's mobile); returns its id. */
	public static long push(long deviceId, String body) {
		long id = shared("msgSeq", AtomicLong::new).incrementAndGet();
		pending(deviceId).put(id, body);
		sendPending(deviceId);
		return id;
	}

	/** Messages not yet acknowledged by a device, by message id. */
	public static Map<Long, String> pending(long deviceId) {
		Map<Long, Map<Long, String>> all = shared("pushPending", ConcurrentHashMap::new);
		return all.computeIfAbsent(deviceId, k -> Collections.synchronizedMap(new TreeMap<Long, String>()));
	}

	/** Where each device last sent its heartbeat from, and its reported {lng, lat}. */
	public static Map<Long, SocketAddress> devices() { return shared("pushDevices", ConcurrentHashMap::new); }

	public static Map<Long, int[]> deviceLocations() { return shared("pushLocations", ConcurrentHashMap::new); }

	static void sendPending(long deviceId) {
		DatagramSocket s = (DatagramSocket) state().get("udp");
		SocketAddress to = devices().get(deviceId);
		if (s == null || to == null) return;
		Map<Long, String> p = pending(deviceId);
		List<Map.Entry<Long, String>> msgs;
		synchronized (p) { msgs = new ArrayList<>(p.entrySet()); }
		for (Map.Entry<Long, String> m : msgs) {
			byte[] b = m.getValue().getBytes(StandardCharsets.UTF_8);
			ByteBuffer bb = ByteBuffer.allocate(14 + b.length);
			bb.putShort((short) 4).putLong(m.getKey()).putInt(b.length).put(b);
			try { s.send(new DatagramPacket(bb.array(), bb.capacity(), to)); } catch (Exception e) { e.printStackTrace(); }
		}
	}

	static void udpLoop(DatagramSocket s) {
		byte[] buf = new byte[2048];
		while (!s.isClosed()) {
			try {
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				s.receive(dp);
				ByteBuffer bb = ByteBuffer.wrap(dp.getData(), 0, dp.getLength());
				short type = bb.getShort();
				if (type == 1 && dp.getLength() >= 20) {
					bb.getShort();
					long device = bb.getLong();
					devices().put(device, dp.getSocketAddress());
					deviceLocations().put(device, new int[] {bb.getInt(), bb.getInt()});
					sendPending(device);
				} else if (type == 2 && dp.getLength() >= 18) {
					long device = bb.getLong(), msgId = bb.getLong();
					pending(device).remove(msgId);
				}
			} catch (Exception e) {
				if (!s.isClosed()) e.printStackTrace();
			}
		}
	}

	// ---- start-up ----

	static List<String> modules() {
		List<String> l = new ArrayList<>();
		try {
			File dir = new File(StubServers.class.getResource("StubServers.class").toURI()).getParentFile();
			for (String f : dir.list()) if (f.endsWith("Api.class") && !f.contains("$")) l.add(f.substring(0, f.length() - 6));
		} catch (Exception e) {
			throw new IllegalStateException("stubserver classes must be in a directory", e);
		}
		Collections.sort(l);
		return l;
	}

	/** Binds every port, all or none, waiting (up to stubserver.bindWait seconds, default 300) while another run holds them. */
	static void bindAll() throws Exception {
		SSLContext ssl = trustOwnCertificate();
		long until = System.currentTimeMillis() + Long.getLong("stubserver.bindWait", 300) * 1000;
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		for (int tries = 0; ; ) {
			List<Object> open = new ArrayList<>();
			try {
				for (int port : HTTP_PORTS) open.add(HttpServer.create(new InetSocketAddress(lo, port), 50));
				HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, HTTPS_PORT), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				open.add(https);
				DatagramSocket udp = new DatagramSocket(new InetSocketAddress(lo, UDP_PORT));
				open.add(udp);
				for (Object o : open) {
					if (!(o instanceof HttpServer)) continue;
					HttpServer h = (HttpServer) o;
					h.createContext("/", StubServers::serve);
					h.setExecutor(Executors.newCachedThreadPool(daemon()));
					h.start();
				}
				state().put("udp", udp);
				Thread t = daemon().newThread(() -> udpLoop(udp));
				t.start();
				Thread resend = daemon().newThread(() -> {
					while (true) {
						try { Thread.sleep(2000); } catch (InterruptedException e) { return; }
						for (Long d : devices().keySet()) sendPending(d);
					}
				});
				resend.start();
				return;
			} catch (java.net.BindException e) {
				for (Object o : open) {
					if (o instanceof HttpServer) ((HttpServer) o).stop(0);
					else ((DatagramSocket) o).close();
				}
				if (System.currentTimeMillis() > until) throw new IllegalStateException("ports held by another run", e);
				if (tries++ % 30 == 0) System.err.println("stubserver: ports in use, waiting: " + e.getMessage());
				Thread.sleep(1000);
			}
		}
	}

	static java.util.concurrent.ThreadFactory daemon() {
		return r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; };
	}

	/**
	 * Makes a self-signed certificate for every host in stubs/hosts (with the JDK's keytool) and makes this JVM trust it:
	 * the default SSLContext, HttpsURLConnection's factory, and javax.net.ssl.trustStore for clients that build their own.
	 */
	static SSLContext trustOwnCertificate() throws Exception {
		File ks = File.createTempFile("stubserver", ".p12");
		ks.delete();
		ks.deleteOnExit();
		String pass = "stubserver";
		StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1,dns:localhost");
		File hosts = new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
		for (String line : Files.readAllLines(hosts.toPath())) {
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			for (int i = 1; i < w.length; i++) if (!w[i].equals("localhost")) san.append(",dns:").append(w[i]);
		}
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", pass, "-keypass", pass, "-alias", "stub",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stubserver", "-ext", san.toString())
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(ks)) { store.load(in, pass.toCharArray()); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pass.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(store);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// Robolectric puts Conscrypt first among the providers, and the JDK's TLS classes fail to initialise with its EC
		// parameters; initialise them once (per JVM) with Conscrypt set aside.
		java.security.Provider[] all = java.security.Security.getProviders();
		List<Integer> aside = new ArrayList<>();
		for (int i = 0; i < all.length; i++)
			if (all[i].getName().toLowerCase().contains("conscrypt") || all[i].getName().equals("AndroidOpenSSL")) aside.add(i);
		for (int i : aside) java.security.Security.removeProvider(all[i].getName());
		try {
			ctx.getSocketFactory().createSocket().close();
		} finally {
			for (int i : aside) java.security.Security.insertProviderAt(all[i], i + 1);
		}
		System.setProperty("javax.net.ssl.trustStore", ks.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", pass);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		SSLContext.setDefault(ctx);
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		return ctx;
	}
}
