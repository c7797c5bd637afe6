package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.LocalPreferences;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	@After
	public void noNewerVersion() {
		StubServers.table("versions").removeIf(v -> StubServers.num(v.get("newest_version"), 0) > 1);
	}

	/** A logged-in user: the start ad is fetched and cached, the profile refreshed, then home after about 2 s. */
	@Test
	public void startRefreshesProfileAndGoesHome() throws Exception {
		new AccountTool(App.self).setId("101");
		new AccountTool(App.self).setSchoolId("1");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		UiRun.run(1, () -> false);
		assertNull("not before 2 s", shadowOf(welcome).peekNextStartedActivity());
		UiRun.run(10, () -> shadowOf(welcome).peekNextStartedActivity() != null);

		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertEquals("http://api.campus.example:8889/pic/start2.png",
				LocalPreferences.getInstance(App.self).getCacheString("WelcomeActivity:getStartAd"));
		AccountTool acc = new AccountTool(App.self);
		assertEquals("东湖理工大学", acc.getString("STUDENT_SCHOOL_NAME", ""));
		assertEquals("张三", acc.getString("STUDENT_NAME", ""));
		assertEquals("13800000001", acc.getString("STUDENT_MOBILE", ""));
	}

	/** A newer version on the server: the update dialog shows its message; a forced one has no Cancel. */
	@Test
	public void newerVersionShowsTheUpdateDialog() throws Exception {
		Map<String, Object> v = StubServers.map("newest_version", 9, "version_name", "9.0", "force_update", 1,
				"msg", "新版本9.0", "url", "http://download.campus.example/m_index.html",
				"target_url", "http://download.campus.example/school3.apk", "direct_download", 0);
		StubServers.insert("versions", v);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		UiRun.run(5, () -> ShadowDialog.getLatestDialog() != null);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals("新版本9.0", ((TextView) dialog.findViewById(R.id.comment)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
		assertTrue(StubServers.log().stream().anyMatch(l -> l.contains(" api.example:443/school/index.php/Mobile/School/getUpdateInfo ")));
	}

	/** Not logged in and the server down for the profile: still home, with nothing stored. */
	@Test
	public void notLoggedInGoesHomeWithoutProfile() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		UiRun.run(10, () -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(MainActivity2.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", new AccountTool(App.self).getString("STUDENT_NAME", ""));
	}
}
