package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.ui.service.SMSInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CampusApi;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	/** Types the number, asks for the SMS code, types the code the server sent and taps login. */
	private LoginActivity login(String phone, String wrongCode) throws Exception {
		CampusApi.smsCodes().remove(phone);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText(phone);
		login.findViewById(R.id.vcode_btn).performClick();
		UiRun.run(5, () -> CampusApi.smsCodes().containsKey(phone));
		String code = wrongCode != null ? wrongCode : CampusApi.smsCodes().get(phone);
		((EditText) login.findViewById(R.id.vcode)).setText(code);
		login.findViewById(R.id.reg_btn).performClick();
		UiRun.run(5, () -> login.isFinishing() || ShadowDialog.getLatestDialog() != null);
		return login;
	}

	@Test
	public void smsCodeLogsInAndStoresTheProfile() throws Exception {
		LoginActivity login = login("13800000001", null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		AccountTool acc = new AccountTool(App.self);
		assertEquals("101", acc.getId());
		assertEquals("张三", acc.getString("STUDENT_NAME", ""));
		for (String p : new String[] { "regSms", "reg", "getStudent" })
			assertTrue(p, stubserver.StubServers.log().stream().anyMatch(l -> l.contains(" api.campus.example:443/school/index.php/Mobile/Student/" + p + " ")));
	}

	@Test
	public void wrongCodeShowsTheServersMessage() throws Exception {
		LoginActivity login = login("13800000001", "000000");
		Dialog alert = ShadowDialog.getLatestDialog();
		assertNotNull(alert);
		assertEquals("验证码错误", ((TextView) alert.findViewById(R.id.comment)).getText().toString());
		assertEquals("", new AccountTool(App.self).getId());
		assertEquals(false, login.isFinishing());
	}

	@Test
	public void newNumberGoesOnToRegistration() throws Exception {
		LoginActivity login = login("13900000009", null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisteActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000009", next.getStringExtra("phone"));
	}

	@Test
	public void shortNumberIsRefused() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText("1380000");
		login.findViewById(R.id.vcode_btn).performClick();
		UiRun.run(0.5, () -> false);
		assertEquals("请输入正确的手机号码",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comment)).getText().toString());
	}

	@Test
	public void shortSmsLeavesTheCodeEmpty() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EventBus.getInstance().notifyObservers("GET_MSG", new SMSInfo("10690000", "OK", 0));
		assertEquals("", ((EditText) login.findViewById(R.id.vcode)).getText().toString());
	}
}
