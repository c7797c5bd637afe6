package com.talnevio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.config.LoginConstants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutActivityTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void opensFourTabsAndSearchesFromTheBar() {
		TabLayoutActivity a = Robolectric.buildActivity(TabLayoutActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TabHost host = a.getTabHost();
		// Robolectric's TabHost keeps the specs; the tab screens are started by their own tests
		ShadowTabHost tabs = shadowOf(host);
		Class<?>[] screens = { RingBoxActivity.class, MusicCollectionsActivity.class, MusicMenuActivity.class, UserManagerActivity.class };
		String[] titles = { "铃声盒", "音乐杂志", "歌单", "我的" };
		int text = MResource.getIdByName(a, "id", "tab_text_zd");
		for (int i = 0; i < 4; i++) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(tabs.getSpecByTag(String.valueOf(i)));
			assertEquals(titles[i], ((TextView) spec.getIndicatorAsView().findViewById(text)).getText().toString());
			assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
		}
		LoginConstants.intentTo = false;
		host.setCurrentTab(2);
		assertTrue(LoginConstants.intentTo);

		((EditText) a.findViewById(MResource.getIdByName(a, "id", "search_edit"))).setText("来电");
		a.findViewById(MResource.getIdByName(a, "id", "searchBtn")).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("来电", next.getStringExtra("content"));
		assertEquals(0, next.getIntExtra("type", -1));
	}
}
