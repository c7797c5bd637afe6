package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.data.AccountData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** School profile: the four tabs, the school's page, its history years and their pages. */
@RunWith(RobolectricTestRunner.class)
public class SchoolActivityTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	/** The Intent the TabHost would start for the tab with the given title (Robolectric's TabHost starts none). */
	private static Intent tab(String title) {
		SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class).setup().get();
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(school.getTabHost())).getSpecByTag(title);
		ShadowTabHost.ShadowTabSpec shadow = Shadow.extract(spec);
		assertEquals(title, ((TextView) shadow.getIndicatorAsView().findViewById(R.id.textview)).getText().toString());
		return shadow.getContentAsIntent();
	}

	@Test
	public void tabsHostTheSchoolScreens() throws Exception {
		assertEquals(SchoolDetailActivity.class.getName(), tab("学校简介").getComponent().getClassName());
		assertEquals(CollegeActivity.class.getName(), tab("学院专业").getComponent().getClassName());
		assertEquals(RuleActivity.class.getName(), tab("规章制度").getComponent().getClassName());
		assertEquals(HistoryActivity.class.getName(), tab("学校历程").getComponent().getClassName());
	}

	@Test
	public void schoolPageIsTheProfilesSchoolUrl() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		WelcomeActivity.saveStudentInfo(acc, AccountData.getStudent("101").getData());
		SchoolDetailActivity detail = Robolectric.buildActivity(SchoolDetailActivity.class, tab("学校简介")).setup().get();
		String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://api.campus.example:8889/apps/school/1.html", url);
		assertTrue(UiRun.page(url).contains("东湖理工大学"));
	}

	@Test
	public void historyYearOpensItsPage() throws Exception {
		new AccountTool(App.self).setSchoolId("1");
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, tab("学校历程")).setup().get();
		final LinearLayout years = (LinearLayout) history.findViewById(R.id.f1);
		UiRun.run(5, () -> years.getChildCount() > 0);
		assertEquals("[1998, 1952]", UiRun.texts(years).toString());

		years.getChildAt(1).performClick();
		Intent next = shadowOf(history).getNextStartedActivity();
		HistoryWebViewActivity page = Robolectric.buildActivity(HistoryWebViewActivity.class, next).setup().get();
		assertTrue(UiRun.texts(page).contains("学校历程"));
		assertEquals("<p>建校。</p>",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadData().data);
	}
}
