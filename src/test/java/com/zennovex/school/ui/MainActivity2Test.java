package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talnevio.ring.activity.TabLayoutActivity;
import com.ty.homesick.LunchActivity;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.LocalPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServers;

/** The home screen: banner, school name, grid tiles and the feed from the server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	@Test
	public void homeShowsTheSchoolsBannerNameAndFeed() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setSchoolId("1");
		acc.setString("STUDENT_SCHOOL_NAME", "东湖理工大学");
		MainActivity2 home = UiRun.home(false);
		assertEquals(2, ((ViewFlipper) home.findViewById(R.id.f1)).getChildCount());
		assertEquals("东湖理工大学", ((TextView) home.findViewById(R.id.schoolNameTxt)).getText().toString());
		List<String> texts = UiRun.texts(home);
		assertTrue(texts.toString(), texts.contains("图书馆开放时间调整"));
		assertTrue(texts.contains("新学期选课指南"));
		assertEquals(View.GONE, home.findViewById(R.id.shouyebg).getVisibility());
	}

	@Test
	public void tilesOpenTheirScreensAndLoginFirstWhereNeeded() throws Exception {
		MainActivity2 home = UiRun.home(false);
		UiRun.tap(home, "爱校园");
		assertEquals(SchoolLookActivity1.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		UiRun.tap(home, "迎新生");
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Intent referer = login.getParcelableExtra("referer");
		assertEquals(HuodongMiNiWebViewActivity.class.getName(), referer.getComponent().getClassName());
	}

	/** Usage statistics: a tile tapped by a logged-in user is counted by the server. */
	@Test
	public void tileTapIsCountedByTheServer() throws Exception {
		new AccountTool(App.self).setId("101");
		MainActivity2 home = UiRun.home(false);
		UiRun.tap(home, "搞活动");
		UiRun.run(5, () -> !StubServers.select("gather_events", StubServers.eq("type", "7")).isEmpty());
		assertEquals("101", StubServers.select("gather_events", StubServers.eq("type", "7")).get(0).get("student_id"));
	}

	/** After 展开 every tile is laid out on the grid and a tap on it opens its screen (logged in, school 1 opens all). */
	@Test
	public void arrowShowsEveryTileAndEachOpensItsScreen() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setSchoolId("1");
		MainActivity2 home = UiRun.home(false);
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		assertEquals(8, grid.getAdapter().getCount());
		home.findViewById(R.id.arrow1).performClick();
		UiRun.run(1, () -> false);
		assertEquals(View.VISIBLE, home.findViewById(R.id.arrow2).getVisibility());
		Map<String, Class<?>> screens = new LinkedHashMap<String, Class<?>>();
		screens.put("爱校园", SchoolLookActivity1.class);
		screens.put("上WiFi", WifiLoginActivity1.class);
		screens.put("耍应用", HuodongMiNiWebViewActivity.class);
		screens.put("搞活动", HuoDongActivity1.class);
		screens.put("抢优惠", HuodongMiNiWebViewActivity.class);
		screens.put("汇音乐", TabLayoutActivity.class);
		screens.put("迎新生", HuodongMiNiWebViewActivity.class);
		screens.put("Mini厅", HuodongMiNiWebViewActivity.class);
		screens.put("学霸控", XuebakongActivity.class);
		screens.put("抱社团", BaoSheTuanActivity.class);
		screens.put("一卡通", YikatongActivity.class);
		screens.put("买零食", HuodongMiNiWebViewActivity.class);
		screens.put("学生惠", HuodongMiNiWebViewActivity.class);
		screens.put("想家了", LunchActivity.class);
		screens.put("更多", ChannelActivity.class);
		assertEquals(screens.size(), grid.getChildCount());
		List<String> titles = new ArrayList<String>(screens.keySet());
		for (int i = 0; i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			assertEquals(titles.get(i), UiRun.texts(tile).get(0));
			grid.performItemClick(tile, i, grid.getItemIdAtPosition(i));
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(titles.get(i), screens.get(titles.get(i)).getName(), started.getComponent().getClassName());
		}
	}

	/** The school's menu list: a module it leaves out answers 该模块暂未开放 and opens nothing, one it lists opens. */
	@Test
	public void onlyTheModulesTheSchoolListsOpen() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setSchoolId("2");
		MainActivity2 home = UiRun.home(false);
		UiRun.tap(home, "耍应用");
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(UiRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该模块暂未开放"));
		UiRun.tap(home, "汇音乐");
		assertEquals(TabLayoutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstRunShowsTheGuideOnce() throws Exception {
		MainActivity2 home = UiRun.home(true);
		assertEquals(NewUserIndex.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, home.findViewById(R.id.shouyebg).getVisibility());
		home.findViewById(R.id.shouyebg).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.shouyebg).getVisibility());
		assertEquals(1, LocalPreferences.getInstance(App.self).getCacheInt("isNeedShowUserIndex"));
	}

	@Test
	public void noBannerShowsThePlaceholderPage() throws Exception {
		List<Map<String, Object>> ads = StubServers.table("ads");
		List<Map<String, Object>> saved = new ArrayList<Map<String, Object>>(ads);
		ads.removeIf(a -> "index".equals(a.get("type")));
		try {
			MainActivity2 home = UiRun.home(false);
			assertEquals(1, ((ViewFlipper) home.findViewById(R.id.f1)).getChildCount());
		} finally {
			ads.clear();
			ads.addAll(saved);
		}
	}
}
