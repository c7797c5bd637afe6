package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.bean.Goods;
import com.zennovex.school.common.AccountTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Flea-market search: items found by a word, the word kept in the history, a row opens the item. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void searchFindsItemsAndKeepsTheWord() throws Exception {
		new AccountTool(App.self).setSchoolId("1");
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText("旧书");
		search.findViewById(R.id.search).performClick();
		final ListView rows = ((PullToRefreshListView) search.findViewById(R.id.listView)).getRefreshableView();
		final ListAdapter found = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		UiRun.run(5, () -> found.getCount() > 0);
		assertTrue("found nothing", found.getCount() > 0);
		int first = rows.getHeaderViewsCount();
		Goods top = (Goods) found.getItem(0);
		assertTrue(top.getName(), top.getName().startsWith("旧书"));
		rows.performItemClick(null, first, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(MarketDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(top.getName(), ((Goods) detail.getSerializableExtra("data")).getName());

		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final ListView history = (ListView) again.findViewById(R.id.search_history);
		UiRun.run(3, () -> history.getAdapter() != null && history.getAdapter().getCount() > 1);
		assertTrue(UiRun.texts(history.getAdapter().getView(0, null, history)).contains("旧书"));
	}

	@Test
	public void searchWithNoMatchShowsTheEmptyView() throws Exception {
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText("没有这种东西");
		search.findViewById(R.id.search).performClick();
		UiRun.run(5, () -> search.findViewById(R.id.list_empty).isShown());
		assertTrue(search.findViewById(R.id.list_empty).isShown());
	}
}
