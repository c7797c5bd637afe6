package stubserver;

import static stubserver.StubServers.*;

/** Stand-in for the ad server's app downloads (server.example/garrozo/<name>.apk): 640 KB of bytes from the name. */
public class GarrozoApi {
	public static final int APK_SIZE = 640 * 1024;

	public static void register() {
		on("/garrozo/*", r -> {
			byte[] body = new byte[APK_SIZE];
			int seed = r.path.hashCode();
			for (int i = 0; i < body.length; i++) body[i] = (byte) (seed * 31 + i * 7);
			return new Reply(200, "application/vnd.android.package-archive", body);
		});
	}
}
