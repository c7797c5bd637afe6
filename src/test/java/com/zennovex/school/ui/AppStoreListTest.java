package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.R;
import com.zennovex.school.bean.AppInfo;
import com.zennovex.school.common.BasicNameValuePairSerializable;
import com.zennovex.school.util.AppWebObj;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StoreApi;
import stubserver.StubServers;

/** The app lists: signed, paged by min_id to the last page, with their empty and error views. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreListTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	static Intent list(String action, String title, String... nameValues) {
		ArrayList<BasicNameValuePairSerializable> params = new ArrayList<BasicNameValuePairSerializable>();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			params.add(new BasicNameValuePairSerializable(nameValues[i], nameValues[i + 1]));
		}
		return new Intent().setClassName("com.zennovex.school", AppListActivity.class.getName())
				.putExtra("action", action).putExtra("title", title).putExtra("params", params);
	}

	/** The apps the list holds (without its header and footer rows). */
	static int rows(Activity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		int apps = 0;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			apps += lv.getAdapter().getItem(i) instanceof AppInfo ? 1 : 0;
		}
		return apps;
	}

	/** The list position of the named app, or -1. */
	static int positionOf(Activity a, String name) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof AppInfo && name.equals(((AppInfo) o).getName())) {
				return i;
			}
		}
		return -1;
	}

	/** Scrolls to the last row and lets the list come to rest there, as a fling to the end does. */
	static void scrollToEnd(Activity a, int id) throws Exception {
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(id);
		ListView lv = ptr.getRefreshableView();
		int last = lv.getCount() - 1;
		while (last > 0 && !(lv.getAdapter().getItem(last) instanceof AppInfo)) {
			last--;
		}
		lv.setSelection(last);
		UiRun.run(0.3, () -> false);
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void listByClassNamePagesToTheLastPageAndOpensAnApp() throws Exception {
		// a web page's bridge opens the list by class name alone: the ranking of every app
		Activity web = Robolectric.buildActivity(Activity.class).setup().get();
		new AppWebObj(web).startActivity("com.zennovex.school.ui.AppListActivity");
		Intent start = shadowOf(web).getNextStartedActivity();
		AppListActivity list = Robolectric.buildActivity(AppListActivity.class, start).setup().get();
		UiRun.run(5, () -> rows(list) == 10);
		assertEquals(10, rows(list));
		assertTrue(UiRun.texts(list).contains("文件管理"));

		scrollToEnd(list, R.id.listView);
		UiRun.run(5, () -> rows(list) == 18);
		assertEquals(18, rows(list));
		scrollToEnd(list, R.id.listView);
		UiRun.run(5, () -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		assertEquals(18, rows(list));
		assertTrue(UiRun.texts(list).contains("校园地图"));
		long asked = StubServers.log().stream().filter(l -> l.contains("getAndroidAppsRank")).count();
		scrollToEnd(list, R.id.listView);
		UiRun.run(1, () -> false);
		assertEquals("no request after the last page", asked,
				StubServers.log().stream().filter(l -> l.contains("getAndroidAppsRank")).count());

		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
		lv.performItemClick(null, positionOf(list, "校园地图"), 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(AppDetailActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals("校园地图", ((AppInfo) detail.getSerializableExtra("data")).getName());
	}

	@Test
	public void serverErrorOffersReloadAndEmptyListSaysSo() throws Exception {
		StoreApi.down().add("AppStore/getHotAndroidApps");
		AppListActivity hot;
		try {
			hot = Robolectric.buildActivity(AppListActivity.class, list("AppStore/getHotAndroidApps", "热门")).setup().get();
			UiRun.run(5, () -> hot.findViewById(R.id.list_reload).isShown());
			assertTrue(hot.findViewById(R.id.list_reload).isShown());
			assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		} finally {
			StoreApi.down().remove("AppStore/getHotAndroidApps");
		}
		hot.findViewById(R.id.list_reload).performClick();
		UiRun.run(5, () -> rows(hot) == 7);
		assertEquals(7, rows(hot));
		assertFalse(hot.findViewById(R.id.list_reload).isShown());
		assertTrue(UiRun.texts(hot).toString(), UiRun.texts(hot).containsAll(java.util.Arrays.asList("热门", "外卖", "计算器")));

		AppListActivity none = Robolectric.buildActivity(AppListActivity.class,
				list("AppStore/getAndroidAppsByClazz", "空", "clazz_id", "99")).setup().get();
		UiRun.run(5, () -> none.findViewById(R.id.list_empty).isShown());
		assertTrue(none.findViewById(R.id.list_empty).isShown());
		assertEquals(0, rows(none));
	}

	@Test
	public void rankAndTabFragmentsListTheirApps() throws Exception {
		AppListActivity host = Robolectric.buildActivity(AppListActivity.class,
				list("AppStore/getAndroidAppsByClazz", "排行", "clazz_id", "99")).setup().get();
		UiRun.run(5, () -> host.findViewById(R.id.list_empty).isShown());
		host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AppRankFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		UiRun.run(5, () -> UiRun.texts(host).contains("文件管理"));
		assertTrue(UiRun.texts(host).contains("文件管理"));

		android.support.v4.app.Fragment[] tabs = {new SiftViewFragment(), new RankViewFragment(), new HotViewFragment(),
				new AppClassViewFragment()};
		String[] shows = {"相机", "相机", "外卖", "工具"};
		for (int i = 0; i < tabs.length; i++) {
			host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, tabs[i]).commit();
			host.getSupportFragmentManager().executePendingTransactions();
			String want = shows[i];
			UiRun.run(5, () -> UiRun.texts(host).contains(want));
			assertTrue(tabs[i] + " " + UiRun.texts(host), UiRun.texts(host).contains(want));
		}
		ListView classes = ((PullToRefreshListView) host.findViewById(R.id.appclasslistview)).getRefreshableView();
		for (int i = 0; i < classes.getChildCount(); i++) {
			if (classes.getChildAt(i).findViewById(R.id.category_name) != null) {
				classes.getChildAt(i).performClick();
				break;
			}
		}
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals("AppStore/getAndroidAppsByClazz", next.getStringExtra("action"));
	}
}
