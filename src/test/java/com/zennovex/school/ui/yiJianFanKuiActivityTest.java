package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class yiJianFanKuiActivityTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	@Test
	public void feedbackIsStoredByTheServer() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setSchoolId("1");
		acc.setString("STUDENT_NAME", "张三");
		yiJianFanKuiActivity screen = Robolectric.buildActivity(yiJianFanKuiActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.et_jianyi)).setText("食堂的菜太咸了");
		screen.findViewById(R.id.tijiao).performClick();
		UiRun.run(5, () -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您已成功提交反馈意见", shadowOf(done).getMessage().toString());
		List<Map<String, Object>> stored = StubServers.select("advises", StubServers.eq("content", "食堂的菜太咸了"));
		assertEquals(1, stored.size());
		assertEquals("张三", stored.get(0).get("student_name"));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		UiRun.run(0.3, () -> false);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		yiJianFanKuiActivity screen = Robolectric.buildActivity(yiJianFanKuiActivity.class).setup().get();
		screen.findViewById(R.id.tijiao).performClick();
		UiRun.run(5, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
	}

	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d);
	}
}
