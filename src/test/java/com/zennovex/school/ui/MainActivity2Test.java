package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talnevio.ring.activity.TabLayoutActivity;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.LocalPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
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

	private MainActivity2 home(boolean firstRun) throws Exception {
		if (!firstRun) {
			LocalPreferences.getInstance(App.self).saveCahceInt("isNeedShowUserIndex", 1);
		}
		final MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
		UiRun.run(5, () -> home.findViewById(R.id.fad).getVisibility() == View.GONE);
		UiRun.run(2, () -> false);
		return home;
	}

	/** Taps the grid tile with the given title. */
	private void tap(MainActivity2 home, String title) {
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tile = adapter.getView(i, null, grid);
			if (UiRun.texts(tile).contains(title)) {
				grid.performItemClick(tile, i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no tile " + title);
	}

	@Test
	public void homeShowsTheSchoolsBannerNameAndFeed() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setSchoolId("1");
		acc.setString("STUDENT_SCHOOL_NAME", "东湖理工大学");
		MainActivity2 home = home(false);
		assertEquals(2, ((ViewFlipper) home.findViewById(R.id.f1)).getChildCount());
		assertEquals("东湖理工大学", ((TextView) home.findViewById(R.id.schoolNameTxt)).getText().toString());
		List<String> texts = UiRun.texts(home);
		assertTrue(texts.toString(), texts.contains("图书馆开放时间调整"));
		assertTrue(texts.contains("新学期选课指南"));
		assertEquals(View.GONE, home.findViewById(R.id.shouyebg).getVisibility());
	}

	@Test
	public void tilesOpenTheirScreensAndLoginFirstWhereNeeded() throws Exception {
		MainActivity2 home = home(false);
		tap(home, "爱校园");
		assertEquals(SchoolLookActivity1.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tap(home, "迎新生");
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Intent referer = login.getParcelableExtra("referer");
		assertEquals(HuodongMiNiWebViewActivity.class.getName(), referer.getComponent().getClassName());
	}

	/** Usage statistics: a tile tapped by a logged-in user is counted by the server. */
	@Test
	public void tileTapIsCountedByTheServer() throws Exception {
		new AccountTool(App.self).setId("101");
		MainActivity2 home = home(false);
		tap(home, "搞活动");
		UiRun.run(5, () -> !StubServers.select("gather_events", StubServers.eq("type", "7")).isEmpty());
		assertEquals("101", StubServers.select("gather_events", StubServers.eq("type", "7")).get(0).get("student_id"));
	}

	@Test
	public void arrowShowsEveryTileAndMore() throws Exception {
		MainActivity2 home = home(false);
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		assertEquals(8, grid.getAdapter().getCount());
		home.findViewById(R.id.arrow1).performClick();
		assertEquals(15, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.arrow2).getVisibility());
		tap(home, "更多");
		assertEquals(ChannelActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** The school's menu list: a module it leaves out answers 该模块暂未开放 and opens nothing, one it lists opens. */
	@Test
	public void onlyTheModulesTheSchoolListsOpen() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setSchoolId("2");
		MainActivity2 home = home(false);
		tap(home, "耍应用");
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(UiRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该模块暂未开放"));
		tap(home, "汇音乐");
		assertEquals(TabLayoutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstRunShowsTheGuideOnce() throws Exception {
		MainActivity2 home = home(true);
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
			MainActivity2 home = home(false);
			assertEquals(1, ((ViewFlipper) home.findViewById(R.id.f1)).getChildCount());
		} finally {
			ads.clear();
			ads.addAll(saved);
		}
	}
}
