package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.zennovex.school.R;
import com.zennovex.school.bean.AppInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StoreApi;

/** The four store homes (耍应用): categories and banner, tabbed lists, the grid with its filter, 精选/分类. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreHomeTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	static <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void homeShowsCategoriesAndBannerAndOpensTheirLists() throws Exception {
		AppsMainActivity home = UiRun.throughPage("耍应用", "应用商店", AppsMainActivity.class);
		UiRun.run(5, () -> !home.findViewById(R.id.apps_progress).isShown() && !home.findViewById(R.id.fad).isShown());
		List<String> texts = UiRun.texts(home);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("耍应用", "热门分类", "工具", "教育", "学习", "生活", "影音",
				"生活服务", "常用", "安全")));
		assertEquals(3, ((ViewFlipper) home.findViewById(R.id.f1)).getChildCount());

		ViewGroup hot = (ViewGroup) home.findViewById(R.id.category_container1);
		GridView grid = (GridView) hot.getChildAt(0).findViewById(R.id.category_gridview);
		grid.performItemClick(null, 0, 0);
		AppListActivity tools = open(AppListActivity.class, shadowOf(home).getNextStartedActivity());
		UiRun.run(5, () -> UiRun.texts(tools).contains("计算器"));
		assertTrue(UiRun.texts(tools).toString(), UiRun.texts(tools).containsAll(Arrays.asList("工具", "英语单词", "笔记", "计算器")));
		assertFalse(UiRun.texts(tools).contains("天气"));

		home.findViewById(R.id.category_fenlei).performClick();
		AppsSubMainActivity sub = open(AppsSubMainActivity.class, shadowOf(home).getNextStartedActivity());
		UiRun.run(1, () -> false);
		assertEquals(1, ((ViewPager) sub.findViewById(R.id.pager)).getCurrentItem());
		sub.findViewById(R.id.category_anquan).performClick();
		AppListActivity safety = open(AppListActivity.class, shadowOf(sub).getNextStartedActivity());
		UiRun.run(5, () -> UiRun.texts(safety).contains("安全卫士"));
		assertTrue(UiRun.texts(safety).toString(), UiRun.texts(safety).containsAll(Arrays.asList("安全", "安全卫士")));

		sub.findViewById(R.id.rb_jinxuan).performClick();
		UiRun.run(5, () -> UiRun.texts(sub).contains("翻译"));
		assertEquals(0, ((ViewPager) sub.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(UiRun.texts(sub).toString(), UiRun.texts(sub).containsAll(Arrays.asList("相机", "翻译", "天气")));
	}

	@Test
	public void tabbedHomeSwitchesListsAndOpensSearch() throws Exception {
		AppsMainActivity1 home = Robolectric.buildActivity(AppsMainActivity1.class).setup().get();
		UiRun.run(5, () -> UiRun.texts(home).contains("闹钟"));
		assertTrue(UiRun.texts(home).toString(), UiRun.texts(home).containsAll(Arrays.asList("计算器", "闹钟")));

		((RadioButton) home.findViewById(R.id.rb_apps_hot)).performClick();
		ViewPager pager = (ViewPager) home.findViewById(R.id.apps_viewpager);
		assertEquals(3, pager.getCurrentItem());
		AppListFragment hotClasses = (AppListFragment) home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.apps_viewpager + ":3");
		assertEquals(4, hotClasses.getIndex());
		View page = hotClasses.getView();
		UiRun.run(5, () -> UiRun.texts(page).contains("阅读器"));
		assertTrue(UiRun.texts(page).toString(), UiRun.texts(page).containsAll(Arrays.asList("阅读器", "计算器")));
		assertFalse(UiRun.texts(page).contains("外卖"));

		home.findViewById(R.id.go_search).performClick();
		assertEquals(AppSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gridFiltersByTypeAndOpensAnApp() throws Exception {
		AppsActivity apps = Robolectric.buildActivity(AppsActivity.class).setup().get();
		UiRun.run(5, () -> apps.findViewById(R.id.radioGroup).isShown());
		GridView grid = (GridView) apps.findViewById(R.id.gridview);
		assertEquals(UiRun.texts(apps).toString(), 10, grid.getAdapter().getCount());

		apps.findViewById(R.id.r3).performClick();
		UiRun.run(0.3, () -> false);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(UiRun.texts(apps).toString(), UiRun.texts(apps).containsAll(Arrays.asList("安全卫士", "校园聊天")));
		assertFalse(UiRun.texts(apps).contains("校园地图"));
		apps.findViewById(R.id.r1).performClick();
		assertEquals(10, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(apps).getNextStartedActivity();
		assertEquals(AppDetailActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals("文件管理", ((AppInfo) detail.getSerializableExtra("data")).getName());
	}

	@Test
	public void serverErrorsLeaveTheRestOfTheHomeWorking() throws Exception {
		StoreApi.down().addAll(Arrays.asList("AppStore/getClazzes", "AppAd/getAndroidAds"));
		try {
			AppsMainActivity home = Robolectric.buildActivity(AppsMainActivity.class).setup().get();
			UiRun.run(5, () -> !home.findViewById(R.id.apps_progress).isShown());
			UiRun.run(5, () -> ShadowToast.shownToastCount() == 2);
			assertFalse(home.findViewById(R.id.apps_progress).isShown());
			assertTrue(ShadowToast.showedToast("网络异常"));
			assertTrue(ShadowToast.showedToast("获取数据失败，请检查网络"));
			assertTrue(UiRun.texts(home).toString(), UiRun.texts(home).containsAll(Arrays.asList("热门分类", "工具")));
			assertFalse(UiRun.texts(home).contains("生活服务"));
		} finally {
			StoreApi.down().removeAll(Arrays.asList("AppStore/getClazzes", "AppAd/getAndroidAds"));
		}
	}
}
