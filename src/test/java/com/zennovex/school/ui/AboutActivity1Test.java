package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.ui.service.DownloadFileService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AboutActivity1Test {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	@After
	public void noNewerVersion() {
		StubServers.table("versions").removeIf(v -> StubServers.num(v.get("newest_version"), 0) > 1);
	}

	@Test
	public void showsTheVersionAndSaysWhenItIsTheNewest() throws Exception {
		AboutActivity1 about = Robolectric.buildActivity(AboutActivity1.class).setup().get();
		assertEquals("SC掌上大学Android版：1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		about.findViewById(R.id.LinearLayout_genxin).performClick();
		UiRun.run(5, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServers.log().stream().anyMatch(l -> l.contains(" interface.school.example:443/school/index.php/Mobile/School/getUpdateInfo ")));
	}

	/** A newer version that is not a direct download: OK opens its page in the browser. */
	@Test
	public void newerVersionOpensItsPage() throws Exception {
		StubServers.insert("versions", StubServers.map("newest_version", 5, "version_name", "5.0", "force_update", 0,
				"msg", "修复若干问题", "url", "http://download.campus.example/m_index.html",
				"target_url", "http://download.campus.example/school3.apk", "direct_download", 0));
		AboutActivity1 about = Robolectric.buildActivity(AboutActivity1.class).setup().get();
		about.findViewById(R.id.LinearLayout_genxin).performClick();
		UiRun.run(5, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.comment)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://download.campus.example/m_index.html", browser.getDataString());
		assertTrue(about.isFinishing());
	}

	/** A direct-download update: the APK comes through DownloadFileService, then the install screen opens. */
	@Test
	public void directUpdateDownloadsAndOpensTheInstaller() throws Exception {
		StubServers.insert("versions", StubServers.map("newest_version", 6, "version_name", "6.0", "force_update", 0,
				"msg", "直接下载", "url", "http://download.campus.example/m_index.html",
				"target_url", "http://download.campus.example/school3.apk", "direct_download", 1));
		AboutActivity1 about = Robolectric.buildActivity(AboutActivity1.class).setup().get();
		about.findViewById(R.id.LinearLayout_genxin).performClick();
		UiRun.run(5, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent download = shadowOf(about).getNextStartedService();
		assertEquals(DownloadFileService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://download.campus.example/school3.apk", download.getStringExtra("url"));

		Robolectric.buildIntentService(DownloadFileService.class, download).create().handleIntent();
		UiRun.run(3, () -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/school3.apk"));
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
		// the installer reads it through the app's content link
		assertEquals("content", install.getData().getScheme());
		assertTrue(about.getContentResolver().openInputStream(install.getData()).read() >= 0);
	}

	/** No version rows on the server: no dialog and no message. */
	@Test
	public void emptyVersionListShowsNothing() throws Exception {
		List<Map<String, Object>> saved = new ArrayList<Map<String, Object>>(StubServers.table("versions"));
		StubServers.table("versions").clear();
		try {
			AboutActivity1 about = Robolectric.buildActivity(AboutActivity1.class).setup().get();
			about.findViewById(R.id.LinearLayout_genxin).performClick();
			UiRun.run(3, () -> false);
			assertNull(ShadowToast.getTextOfLatestToast());
			assertFalse(about.isFinishing());
		} finally {
			StubServers.table("versions").addAll(saved);
		}
	}

	@Test
	public void feedbackAsksToLogInFirst() throws Exception {
		AboutActivity1 about = Robolectric.buildActivity(AboutActivity1.class).setup().get();
		about.findViewById(R.id.LinearLayout_yijian).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals("com.zennovex.school.ui.LoginActivity", next.getComponent().getClassName());
		Intent referer = next.getParcelableExtra("referer");
		assertEquals(yiJianFanKuiActivity.class.getName(), referer.getComponent().getClassName());
	}
}
