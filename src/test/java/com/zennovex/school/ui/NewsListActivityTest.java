package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.App;
import com.zennovex.school.Const;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** News and notices: the tabs with their unread counts, a list paged to its end, and an answer to a notice. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	@Test
	public void newsListPagesToItsEnd() throws Exception {
		new AccountTool(App.self).setSchoolId("1");
		NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class,
				new Intent().putExtra("type", "1")).setup().get();
		final PullToRefreshListView list = (PullToRefreshListView) news.findViewById(R.id.Listview);
		final ListView rows = list.getRefreshableView();
		UiRun.run(5, () -> UiRun.texts(news).contains("校园新闻22"));
		int first = rows.getAdapter().getCount();

		pullUpAtTheEnd(list, () -> rows.getAdapter().getCount() > first);
		assertEquals("the second page: 校园新闻7 and 校园新闻1", first + 2, rows.getAdapter().getCount());
		assertEquals(1, rows.getItemIdAtPosition(rows.getAdapter().getCount() - rows.getFooterViewsCount() - 1));
		pullUpAtTheEnd(list, () -> false);
		assertEquals("the last page adds nothing", first + 2, rows.getAdapter().getCount());
	}

	/** Scrolls to the last item and drags the list up from there, as a finger does, then lets go. */
	private static void pullUpAtTheEnd(PullToRefreshListView list, java.util.concurrent.Callable<Boolean> done) throws Exception {
		ListView rows = list.getRefreshableView();
		rows.setSelection(rows.getAdapter().getCount() - rows.getFooterViewsCount() - 1);
		UiRun.run(1.5, () -> false);
		float x = list.getWidth() / 2f, y = list.getHeight() - 10f;
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, y - 400, 0));
		UiRun.run(3, () -> done.call() && !list.isRefreshing());
	}

	@Test
	public void answerToANoticeIsStored() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setSchoolId("1");
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, new Intent()
				.putExtra("id", "2").putExtra("type", "2").putExtra("url", "http://api.campus.example:8889/apps/news/2.html"))
				.setup().get();
		((EditText) detail.findViewById(R.id.answerEdit)).setText("收到");
		detail.findViewById(R.id.send_btn).performClick();
		UiRun.run(5, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("成功提交！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, StubServers.select("answers", StubServers.eq("msg", "收到")).size());
	}

	@Test
	public void emptyAnswerIsRefused() throws Exception {
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, new Intent()
				.putExtra("id", "2").putExtra("type", "2").putExtra("url", "http://api.campus.example:8889/apps/news/2.html"))
				.setup().get();
		detail.findViewById(R.id.send_btn).performClick();
		UiRun.run(3, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("你还没输入内容", ShadowToast.getTextOfLatestToast());
	}

	/** The notices tabs: an unread count shows on its tab; the first tab, shown at once, is counted as read. */
	@Test
	public void tabsShowUnreadBadges() throws Exception {
		App.configDaoAdapter.put(Const.SCHOOL_UNREAD_MSG_NUM, 2);
		App.configDaoAdapter.put(Const.YX_UNREAD_MSG_NUM, 3);
		App.configDaoAdapter.put(Const.TOTAL_UNREAD_MSG_NUM, 5);
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		TabHost.TabSpec yx = shadowOf(news.getTabHost()).getSpecByTag("院系通知");
		View badge = shadowOf(yx).getIndicatorAsView().findViewById(R.id.msgNum);
		assertEquals(NewsListClassActivity.class.getName(), shadowOf(yx).getContentAsIntent().getComponent().getClassName());
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", ((TextView) badge).getText().toString());
		assertEquals(0, App.configDaoAdapter.getInteger(Const.SCHOOL_UNREAD_MSG_NUM, -1).intValue());
		assertEquals(3, App.configDaoAdapter.getInteger(Const.TOTAL_UNREAD_MSG_NUM, -1).intValue());
	}
}
