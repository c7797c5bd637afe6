package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** School profile: the colleges of the user's school, then the specialties of one. */
@RunWith(RobolectricTestRunner.class)
public class CollegeActivityTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void collegeOpensItsSpecialties() throws Exception {
		new AccountTool(App.self).setSchoolId("1");
		CollegeActivity colleges = Robolectric.buildActivity(CollegeActivity.class).setup().get();
		final LinearLayout list = (LinearLayout) colleges.findViewById(R.id.f1);
		UiRun.run(5, () -> list.getChildCount() > 0);
		assertEquals("[计算机学院, 机械学院, 外国语学院]", UiRun.texts(list).toString());

		list.getChildAt(0).performClick();
		Intent next = shadowOf(colleges).getNextStartedActivity();
		assertEquals("11", next.getStringExtra("collegeId"));
		SpecialtyActivity specialties = Robolectric.buildActivity(SpecialtyActivity.class, next).setup().get();
		final ListView rows = (ListView) specialties.findViewById(R.id.listView);
		UiRun.run(5, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		assertTrue(UiRun.texts(specialties).contains("计算机学院"));
		assertTrue(UiRun.texts(specialties).contains("软件工程"));
	}

	@Test
	public void schoolWithoutCollegesShowsAnEmptyList() throws Exception {
		new AccountTool(App.self).setSchoolId("9");
		CollegeActivity colleges = Robolectric.buildActivity(CollegeActivity.class).setup().get();
		UiRun.run(3, () -> false);
		assertEquals(0, ((LinearLayout) colleges.findViewById(R.id.f1)).getChildCount());
	}
}
