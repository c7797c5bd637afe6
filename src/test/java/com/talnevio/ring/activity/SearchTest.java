package com.talnevio.ring.activity;

import static com.talnevio.ring.RingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.widget.refresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	static View find(android.app.Activity a, String name) {
		return a.findViewById(MResource.getIdByName(a, "id", name));
	}

	@Test
	public void searchScreenKeepsHistoryAndTheResultsPage() {
		RingBoxActivity box = Robolectric.buildActivity(RingBoxActivity.class).setup().get();
		find(box, "searchButton").performClick();
		Intent open = shadowOf(box).getNextStartedActivity();
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		final TextView banner = (TextView) find(s, "text1");
		final GridView groups = (GridView) find(s, "search_grid");
		waitFor(() -> banner.getText().toString().equals("音乐杂志第1期") && groups.getAdapter().getCount() == 4);

		((AutoCompleteTextView) find(s, "search_edit")).setText("铃声");
		find(s, "search_btn").performClick();
		String stored = RuntimeEnvironment.getApplication().getSharedPreferences("talnevio_search", Context.MODE_PRIVATE)
				.getString("search_text", "");
		assertEquals("[\"铃声\"]", stored);
		Intent results = shadowOf(s).getNextStartedActivity();
		assertEquals("铃声", results.getStringExtra("content"));

		SearchListActivity l = Robolectric.buildActivity(SearchListActivity.class, results).setup().get();
		final TextView count = (TextView) find(l, "search_count");
		View success = find(l, "in_search_succes");
		PullToRefreshListView ptr = (PullToRefreshListView) success.findViewById(MResource.getIdByName(l, "id", "search_succes_list"));
		final ListView list = ptr.getRefreshableView();
		waitFor(() -> count.getText().toString().contains("共有 13 条"));
		assertEquals(View.VISIBLE, success.getVisibility());
		final int firstPage = list.getAdapter().getCount();
		l.onRefresh(ptr);
		waitFor(() -> list.getAdapter().getCount() == firstPage + 3);
	}

	@Test
	public void enterSearchesOnceAndBackClosesTheScreen() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View edit = find(s, "search_edit");
		((AutoCompleteTextView) edit).setText("铃声");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("铃声", shadowOf(s).getNextStartedActivity().getStringExtra("content"));
		assertNull(shadowOf(s).getNextStartedActivity());
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(s.isFinishing());
	}

	@Test
	public void emptySearchOffersTheFixedTags() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra("type", 0)
				.putExtra("content", "无此歌曲");
		SearchListActivity l = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
		final View none = find(l, "in_search_none");
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertTrue(((TextView) find(l, "search_none_text")).getText().toString().contains("0 条结果"));
		assertEquals(4, ((GridView) find(l, "search_grid_none")).getAdapter().getCount());
		assertEquals(View.GONE, find(l, "in_search_succes").getVisibility());
	}
}
