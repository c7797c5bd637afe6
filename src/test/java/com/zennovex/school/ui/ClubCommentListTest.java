package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.CampusApi;
import stubserver.StubServers;

/** 评论列表: the comments page by page as the list is scrolled; a server error offers a reload. */
@RunWith(RobolectricTestRunner.class)
public class ClubCommentListTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	private static int rows(CommentListActivity a) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
	}

	private static ListView list(CommentListActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
	}

	/** Scrolls to the last row and lets the scroll come to rest, as a fling does, until done. */
	static void scrollToEnd(ListView list, java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 40 && !done.call(); i++) {
			list.setSelection(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
			UiRun.run(0.2, () -> false);
			ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
					.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			UiRun.run(1, done);
		}
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		new AccountTool(App.self).setId("101");
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class).setup().get();
		UiRun.run(15, () -> rows(comments) == 20);
		assertTrue(UiRun.texts(comments).toString(), UiRun.texts(comments).contains("黄金0"));
		scrollToEnd(list(comments), () -> rows(comments) == 40);
		assertEquals(StubServers.log().toString(), 40, rows(comments));
	}

	@Test
	public void serverErrorOffersReload() throws Exception {
		new AccountTool(App.self).setId("101");
		CampusApi.down().add("SecondHand/getMyPublish");
		try {
			CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class).setup().get();
			UiRun.run(3, () -> comments.findViewById(R.id.list_reload).getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, comments.findViewById(R.id.list_reload).getVisibility());
			CampusApi.down().clear();
			comments.findViewById(R.id.list_reload).performClick();
			UiRun.run(15, () -> rows(comments) == 20);
			assertEquals(20, rows(comments));
		} finally {
			CampusApi.down().clear();
		}
	}
}
