package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** 爱校园: the school news tab lists the school's news with its banner; a row opens the page. */
@RunWith(RobolectricTestRunner.class)
public class SchoolLookActivity1Test {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void schoolNewsRowOpensItsPage() throws Exception {
		new AccountTool(App.self).setSchoolId("1");
		SchoolLookActivity1 look = Robolectric.buildActivity(SchoolLookActivity1.class).setup().get();
		final ListView rows = ((PullToRefreshListView) look.findViewById(R.id.schoolnewslistview)).getRefreshableView();
		UiRun.run(5, () -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		assertTrue(UiRun.texts(look).toString(), UiRun.texts(look).contains("东湖理工新闻"));

		rows.performItemClick(null, 1, 0);
		Intent page = shadowOf(look).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.campus.example:8889/apps/news/1.html", page.getStringExtra("url"));
	}
}
