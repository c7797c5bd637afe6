package com.zennovex.school.ui;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.SimpleCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 搞活动: the campus events tab lists the events of the user's school and of every school. */
@RunWith(RobolectricTestRunner.class)
public class HuoDongActivity1Test {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void campusTabListsTheSchoolsEvents() throws Exception {
		new AccountTool(App.self).setSchoolId("1");
		HuoDongActivity1 events = Robolectric.buildActivity(HuoDongActivity1.class).setup().get();
		events.findViewById(R.id.rb_school).performClick();
		UiRun.run(5, () -> UiRun.texts(events).contains("校园歌手大赛"));
		assertTrue(((ViewPager) events.findViewById(R.id.club_viewpager)).getCurrentItem() == 1);
		assertTrue(UiRun.texts(events).toString(), UiRun.texts(events).contains("校园歌手大赛"));
		assertTrue(UiRun.texts(events).contains("2026/9/20-2026/9/30"));
		assertTrue(UiRun.texts(events).contains("高校读书节"));
		assertTrue(!UiRun.texts(events).contains("江城师范运动会"));
	}

	/** The plain event list: the school's events, kept in the cache for the next start. */
	@Test
	public void eventListIsShownAndCached() throws Exception {
		new AccountTool(App.self).setSchoolId("1");
		final HuodongActivity events = Robolectric.buildActivity(HuodongActivity.class).setup().get();
		UiRun.run(5, () -> UiRun.texts(events).contains("校园歌手大赛"));
		assertTrue(UiRun.texts(events).toString(), UiRun.texts(events).contains("校园歌手大赛"));
		String cached = SimpleCache.getInstance(App.self).get("HuodongActivity/loadListData");
		assertTrue(String.valueOf(cached), cached != null && cached.contains("校园歌手大赛"));
	}
}
