package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.LocalPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The side menu of the home screen: the user's name, the background from the server, the entries. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	private MainActivity2 openMenu() throws Exception {
		LocalPreferences.getInstance(App.self).saveCahceInt("isNeedShowUserIndex", 1);
		MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
		home.findViewById(R.id.menu_btn).performClick();
		UiRun.run(3, () -> !"".equals(LocalPreferences.getInstance(App.self).getCacheString("MenuFragment:getPersonalMap")));
		return home;
	}

	@Test
	public void menuShowsTheUserAndOpensTheirData() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setSchoolId("1");
		acc.setString("STUDENT_NAME", "张三");
		acc.setString("STUDENT_SEX", "1");
		MainActivity2 home = openMenu();
		assertEquals("张三", ((TextView) home.findViewById(R.id.me_name)).getText().toString());
		assertEquals("http://api.campus.example:8889/pic/personal1.png",
				LocalPreferences.getInstance(App.self).getCacheString("MenuFragment:getPersonalMap"));

		home.findViewById(R.id.me_data).performClick();
		assertEquals(MyDataActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.me_short).performClick();
		assertEquals(MyShortActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.about_btn).performClick();
		assertEquals(AboutActivity1.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.quit_btn).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void notLoggedInEntriesGoToLogin() throws Exception {
		MainActivity2 home = openMenu();
		home.findViewById(R.id.me_data).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		new AccountTool(App.self).setString("STUDENT_MOBILE", "13800000001");
		home.findViewById(R.id.ch_number).performClick();
		Intent change = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), change.getComponent().getClassName());
		assertEquals("13800000001", change.getStringExtra("phone"));
	}
}
