package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.zennovex.school.App;
import com.zennovex.school.DbUtils;
import com.zennovex.school.bean.PushMsgBean;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.dao.CourseDbUpgradeListener;
import com.zennovex.school.ui.service.MainService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServers;

/** Push messages: one queued on the server reaches the app over UDP, is notified (its HTML as text), stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class MyShortActivityTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	private static List<PushMsgBean> stored() throws Exception {
		List<PushMsgBean> l = DbUtils.create(App.self, "CourseDb", 2, new CourseDbUpgradeListener()).findAll(PushMsgBean.class);
		return l == null ? java.util.Collections.<PushMsgBean>emptyList() : l;
	}

	@Test
	public void pushedMessageIsNotifiedStoredAndListed() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setString("STUDENT_MOBILE", "13800000001");
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		UiRun.run(15, () -> StubServers.devices().containsKey(13800000001L));
		assertTrue("the app announced itself", StubServers.devices().containsKey(13800000001L));

		StubServers.push(13800000001L, "{\"order_id\":\"2\"}");
		UiRun.run(15, () -> !stored().isEmpty());
		assertEquals("成绩已发布", stored().get(0).getTitle());
		NotificationManager nm = (NotificationManager) App.self.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		String text = "你的期末成绩已发布，请于周三前登录教务系统确认。"; // the pushed HTML as text
		assertEquals(text, shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		MyShortActivity inbox = Robolectric.buildActivity(MyShortActivity.class).setup().get();
		UiRun.run(1, () -> false);
		assertTrue(UiRun.texts(inbox).toString(), UiRun.texts(inbox).contains("成绩已发布"));
		assertTrue(UiRun.texts(inbox).contains(text));
	}
}
