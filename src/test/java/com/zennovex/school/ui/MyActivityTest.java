package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.data.AccountData;

import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

/** Read-only profile: the profile fetched from the server is shown; the edit button opens registration. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	@Test
	public void profileIsShownAndEditOpensRegistration() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		WelcomeActivity.saveStudentInfo(acc, AccountData.getStudent("101").getData());
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		List<String> texts = UiRun.texts(my);
		int age = Calendar.getInstance().get(Calendar.YEAR) - 2006;
		for (String s : new String[] {"张三", "(男，" + age + "岁)", "邮箱：zhangsan@mail.example", "学校：东湖理工大学",
				"学院：计算机学院", "专业：软件工程", "学号：2025001"}) {
			assertTrue(s + " in " + texts, texts.contains(s));
		}

		my.findViewById(R.id.reg_btn).performClick();
		Intent edit = shadowOf(my).getNextStartedActivity();
		assertEquals(RegisteActivity2.class.getName(), edit.getComponent().getClassName());
		assertEquals("13800000001", edit.getStringExtra("phone"));
	}
}
