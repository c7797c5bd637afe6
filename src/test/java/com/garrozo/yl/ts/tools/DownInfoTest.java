package com.garrozo.yl.ts.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.GarrozoApi;

@RunWith(RobolectricTestRunner.class)
public class DownInfoTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void downloadsTheApkWithProgress() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ads/apk");
		List<String> events = download("http://server.example/garrozo/adapp.apk?from=push", dir, 0);
		assertEquals("0%", events.get(0));
		assertTrue(events.toString(), events.size() >= 3 && events.get(1).matches("\\d+\\.\\d+%"));
		assertEquals("success", events.get(events.size() - 1));
		assertEquals(GarrozoApi.APK_SIZE, new File(dir, "adapp.apk").length());
	}

	@Test
	public void resumesAStoppedDownloadFromTheBytesOnDisk() throws Exception {
		byte[] whole;
		try (InputStream in = new URL("http://server.example/garrozo/resumed.apk").openStream()) {
			whole = in.readAllBytes();
		}
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ads/resume");
		dir.mkdirs();
		int kept = 200 * 1024;
		Files.write(new File(dir, "resumed.apk").toPath(), Arrays.copyOf(whole, kept));
		List<String> events = download("http://server.example/garrozo/resumed.apk", dir, kept);
		assertEquals("success", events.get(events.size() - 1));
		for (String e : events)
			assertTrue(events.toString(), !e.endsWith("%") || Double.parseDouble(e.replace("%", "")) <= 100);
		assertArrayEquals(whole, Files.readAllBytes(new File(dir, "resumed.apk").toPath()));
	}

	/** Runs a DownInfo from localLength to its end; the manager's events in order. */
	static List<String> download(String url, File dir, long localLength) throws Exception {
		final List<String> events = new ArrayList<String>();
		DownInfo.DownManager manager = new DownInfo.DownManager() {
			public void onPercentChanged(String percent) { events.add(percent); }
			public void onDownSuccess() { events.add("success"); }
			public void onDownFailed() { events.add("failed"); }
			public void onDeleteFailed() { events.add("deleteFailed"); }
			public void onDownStop() { events.add("stop"); }
			public void onDownPause() { events.add("pause"); }
		};
		new DownInfo(url, dir.getPath(), url.replaceAll(".*/|\\?.*", ""), localLength, manager).start();
		for (int i = 0; i < 200 && !events.contains("success") && !events.contains("failed"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return events;
	}
}
