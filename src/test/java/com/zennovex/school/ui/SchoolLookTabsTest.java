package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.data.AccountData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 爱校园: the general news tab (type 2) and the school info tab with the school's page. */
@RunWith(RobolectricTestRunner.class)
public class SchoolLookTabsTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	private static ListView rows(SchoolLookActivity1 look, int id) {
		return ((PullToRefreshListView) look.findViewById(id)).getRefreshableView();
	}

	private static boolean filled(ListView rows) {
		return rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount();
	}

	/** Opens 爱校园 and lets both news tabs (lists and banners) finish loading, so no reply comes in later. */
	private static SchoolLookActivity1 open() throws Exception {
		SchoolLookActivity1 look = Robolectric.buildActivity(SchoolLookActivity1.class).setup().get();
		UiRun.run(5, () -> filled(rows(look, R.id.schoolnewslistview)) && filled(rows(look, R.id.zonghenewslistview)));
		UiRun.run(1, () -> false);
		return look;
	}

	@Test
	public void generalNewsRowOpensItsPage() throws Exception {
		new AccountTool(App.self).setSchoolId("1");
		SchoolLookActivity1 look = open();
		((RadioButton) look.findViewById(R.id.rb_zonghe_news)).setChecked(true);
		ListView rows = rows(look, R.id.zonghenewslistview);
		assertTrue(UiRun.texts(rows).toString(), UiRun.texts(rows).contains("高校综合消息"));

		rows.performItemClick(null, 1, 0);
		Intent page = shadowOf(look).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.campus.example:8889/apps/news/2.html", page.getStringExtra("url"));
	}

	@Test
	public void schoolInfoTabShowsTheSchoolsPage() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		WelcomeActivity.saveStudentInfo(acc, AccountData.getStudent("101").getData());
		SchoolLookActivity1 look = open();
		((RadioButton) look.findViewById(R.id.rb_school_info)).setChecked(true);
		UiRun.run(2, () -> look.findViewById(R.id.school_info_webview) != null);
		WebView web = (WebView) look.findViewById(R.id.school_info_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("http://api.campus.example:8889/apps/school/1.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void schoolInfoTabWithoutPageSaysSo() throws Exception {
		new AccountTool(App.self).setSchoolId("2");
		SchoolLookActivity1 look = open();
		((RadioButton) look.findViewById(R.id.rb_school_info)).setChecked(true);
		UiRun.run(2, () -> look.findViewById(R.id.school_info_empty) != null);
		assertEquals(View.VISIBLE, look.findViewById(R.id.school_info_empty).getVisibility());
	}
}
