package com.zennovex.school.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.model.UserInfo;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.ui.FlowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountToolTest {

	@Test
	public void profileWrittenByAccountToolIsReadByUiAndRing() {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setString("STUDENT_SCHOOL_NET_ENROLLING", "1");
		acc.setString("mobile1", "13800000001");
		acc.setString("deviceId", "d1e2");

		// a ui reader (default preferences): the enrolment flow is open, so its list layout shows
		Activity flow = Robolectric.buildActivity(FlowActivity.class).setup().get();
		assertNotNull(flow.findViewById(R.id.f1));

		UserInfo user = new UserShared(App.self).queryUserInfo();
		assertEquals("13800000001", user.getMobile());
		assertEquals("d1e2", user.getDeviceId());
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

	@Test
	public void buildCodeWithTheBlankKeyGivesNoCodeInsteadOfThrowing() {
		assertNull(UiTool.buildCode("13800000001", App.token));
	}
}
