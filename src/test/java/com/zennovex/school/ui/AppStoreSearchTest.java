package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.R;
import com.zennovex.school.bean.AppInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StoreApi;
import stubserver.StubServers;

/** App search (from the store home): results paged to the end, the history kept and cleared, empty input refused. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreSearchTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	static AppSearchActivity search(AppSearchActivity s, String q) {
		((EditText) s.findViewById(R.id.search_edit)).setText(q);
		s.findViewById(R.id.search).performClick();
		return s;
	}

	static long searches() {
		return StubServers.log().stream().filter(l -> l.contains("searchAndroidApps")).count();
	}

	@Test
	public void wordFindsAppsToTheLastPageAndIsKeptInTheHistory() throws Exception {
		AppsMainActivity home = Robolectric.buildActivity(AppsMainActivity.class).setup().get();
		home.findViewById(R.id.go_search).performClick();
		Intent start = shadowOf(home).getNextStartedActivity();
		AppSearchActivity s = Robolectric.buildActivity(AppSearchActivity.class, start).setup().get();
		UiRun.run(0.5, () -> false);
		assertFalse(s.findViewById(R.id.search_history).isShown());

		search(s, "校园");
		UiRun.run(5, () -> AppStoreListTest.rows(s) == 4);
		assertTrue(UiRun.texts(s).containsAll(Arrays.asList("校园地图", "校园跑", "校园聊天", "校园商城")));
		AppStoreListTest.scrollToEnd(s, R.id.listView);
		UiRun.run(5, () -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		ListView results = ((PullToRefreshListView) s.findViewById(R.id.listView)).getRefreshableView();
		results.performItemClick(null, AppStoreListTest.positionOf(s, "校园跑"), 0);
		Intent detail = shadowOf(s).getNextStartedActivity();
		assertEquals(AppDetailActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals("7", ((AppInfo) detail.getSerializableExtra("data")).getId());

		AppSearchActivity again = Robolectric.buildActivity(AppSearchActivity.class).setup().get();
		UiRun.run(5, () -> again.findViewById(R.id.search_history).isShown());
		ListView history = (ListView) again.findViewById(R.id.search_history);
		assertEquals(Arrays.asList("校园", "清除搜索记录"), UiRun.texts(history));
		history.performItemClick(null, 0, 0);
		UiRun.run(5, () -> AppStoreListTest.rows(again) == 4);
		assertEquals(4, AppStoreListTest.rows(again));

		AppSearchActivity third = Robolectric.buildActivity(AppSearchActivity.class).setup().get();
		UiRun.run(5, () -> third.findViewById(R.id.search_history).isShown());
		ListView clear = (ListView) third.findViewById(R.id.search_history);
		clear.performItemClick(null, clear.getCount() - 1, 0);
		UiRun.run(5, () -> !third.findViewById(R.id.search_history).isShown());
		assertFalse(third.findViewById(R.id.search_history).isShown());
	}

	@Test
	public void emptyInputIsRefusedAndAServerErrorOffersReload() throws Exception {
		AppSearchActivity s = Robolectric.buildActivity(AppSearchActivity.class).setup().get();
		long before = searches();
		search(s, "");
		UiRun.run(1, () -> false);
		assertFalse(s.findViewById(R.id.search_result_layout).isShown());
		assertEquals(before, searches());

		StoreApi.down().add("AppStore/searchAndroidApps");
		try {
			search(s, "天气");
			UiRun.run(5, () -> s.findViewById(R.id.list_reload).isShown());
			assertTrue(s.findViewById(R.id.list_reload).isShown());
			assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		} finally {
			StoreApi.down().remove("AppStore/searchAndroidApps");
		}
		s.findViewById(R.id.list_reload).performClick();
		UiRun.run(5, () -> AppStoreListTest.rows(s) == 1);
		assertTrue(UiRun.texts(s).contains("天气"));

		search(s, "没有这个应用");
		UiRun.run(5, () -> s.findViewById(R.id.list_empty).isShown());
		assertEquals(0, AppStoreListTest.rows(s));
	}
}
