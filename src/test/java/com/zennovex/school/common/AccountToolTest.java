package com.zennovex.school.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.model.UserInfo;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.data.AccountData;
import com.zennovex.school.ui.FlowActivity;
import com.zennovex.school.ui.WelcomeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountToolTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void profileWrittenByAccountToolIsReadByUiAndRing() throws Exception {
		// a device with an id (Robolectric gives none), started as the system starts it
		Settings.Secure.putString(App.self.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		App.self.onCreate();
		// the splash screen's profile refresh
		JSONObject student = AccountData.getStudent("101").getData();
		WelcomeActivity.saveStudentInfo(new AccountTool(App.self), student);

		// a ui reader (default preferences): the school's enrolment flow is open, so its list shows
		Activity flow = Robolectric.buildActivity(FlowActivity.class).setup().get();
		assertNotNull(flow.findViewById(R.id.f1));

		UserInfo user = new UserShared(App.self).queryUserInfo();
		assertEquals("13800000001", user.getMobile());
		assertEquals(App.token, user.getDeviceId());
	}

	@Test
	public void loginNeedsARealId() {
		AccountTool acc = new AccountTool(App.self);
		assertFalse(acc.isLogin());
		assertEquals("0", acc.getSchoolId());
		acc.setId("null");
		assertFalse(acc.isLogin());
		acc.setId("7");
		assertTrue(acc.isLogin());
		acc.clearPreference();
		assertFalse(acc.isLogin());
	}

	@Test
	public void goLoginCarriesTheScreenToOpenAfterwards() {
		Intent target = new Intent().setClassName(App.self, "com.zennovex.school.ui.MeActivity");
		new AccountTool(App.self).goLogin(App.self, target);
		Intent started = shadowOf(App.self).getNextStartedActivity();
		assertEquals("com.zennovex.school.ui.LoginActivity", started.getComponent().getClassName());
		assertEquals(target.getComponent(), ((Intent) started.getParcelableExtra("referer")).getComponent());
	}
}
