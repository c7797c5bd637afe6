package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** School profile: colleges then specialties, rules then their articles, the help questions. */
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

	@Test
	public void rulesOpenTheirArticlesAndHelpListsQuestions() throws Exception {
		new AccountTool(App.self).setSchoolId("1");
		RuleActivity rules = Robolectric.buildActivity(RuleActivity.class).setup().get();
		final LinearLayout list = (LinearLayout) rules.findViewById(R.id.f1);
		UiRun.run(5, () -> list.getChildCount() > 0);
		assertEquals("[学籍管理, 宿舍管理]", UiRun.texts(list).toString());
		list.getChildAt(0).performClick();
		Intent next = shadowOf(rules).getNextStartedActivity();
		RuleListActivity articles = Robolectric.buildActivity(RuleListActivity.class, next).setup().get();
		UiRun.run(5, () -> UiRun.texts(articles).contains("学籍管理规定第12条"));
		assertTrue(UiRun.texts(articles).toString(), UiRun.texts(articles).contains("学籍管理规定第12条"));
		ListView items = ((PullToRefreshListView) articles.findViewById(R.id.Listview)).getRefreshableView();
		items.performItemClick(null, items.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(articles).getNextStartedActivity();
		assertEquals("http://api.campus.example:8889/apps/rules/12.html", detail.getStringExtra("url"));
		assertEquals("12", detail.getStringExtra("id"));

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		UiRun.run(5, () -> UiRun.texts(help).contains("校园卡丢了怎么办？"));
		assertTrue(UiRun.texts(help).toString(), UiRun.texts(help).contains("校园卡丢了怎么办？"));
	}
}
