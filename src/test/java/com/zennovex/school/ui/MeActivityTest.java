package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Personal centre (我的): the stored profile, and its entries to edit, my items and verification. */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void showsTheProfileAndOpensItsEntries() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setSchoolId("1");
		acc.setString("STUDENT_NAME", "张三");
		acc.setString("STUDENT_SCHOOL_NAME", "东湖理工大学");
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		UiRun.run(1, () -> false);
		assertTrue(UiRun.texts(me).toString(), UiRun.texts(me).contains("张三"));
		assertTrue(UiRun.texts(me).contains("东湖理工大学"));

		me.findViewById(R.id.me_edit).performClick();
		assertEquals(RegisteActivity2.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		me.findViewById(R.id.me_published).performClick();
		assertEquals(MyPublishActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		me.findViewById(R.id.me_auth).performClick();
		assertEquals(RenzhengActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}
}
