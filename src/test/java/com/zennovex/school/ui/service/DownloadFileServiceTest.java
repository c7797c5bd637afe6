package com.zennovex.school.ui.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileServiceTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	private final List<Integer> progress = new ArrayList<Integer>();

	private void download(String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("saveFileName", "school3.apk");
		intent.putExtra("receiver", new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				assertEquals(8512, resultCode);
				progress.add(resultData.getInt("progress"));
			}
		});
		Robolectric.buildService(DownloadFileService.class).create().get().onHandleIntent(intent);
	}

	/** The update is saved whole on external storage and reported as done (100) last. */
	@Test
	public void updateIsSavedAndReportedDone() throws Exception {
		download("http://download.campus.example/school3.apk");
		File saved = new File(Environment.getExternalStorageDirectory(), "school3.apk");
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/www/school3.apk").toPath()),
				Files.readAllBytes(saved.toPath()));
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
		for (int i = 1; i < progress.size(); i++) {
			assertTrue(progress.get(i) >= progress.get(i - 1));
		}
	}

	/** A failed download never says 100 (which would start the install) and leaves no file. */
	@Test
	public void failedDownloadIsNeverDone() {
		download("http://download.campus.example/missing.apk");
		assertFalse(progress.contains(100));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "school3.apk").exists());
	}
}
