package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** News and notices: a list paged to its end, and an answer to a notice. */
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
		UiRun.run(5, () -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		int first = list.getRefreshableView().getAdapter().getCount();
		assertTrue(UiRun.texts(news).contains("校园新闻1"));

		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list.setRefreshing(false);
		UiRun.run(3, () -> false);
		assertEquals("the last page adds nothing", first, rows.getAdapter().getCount());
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
}
