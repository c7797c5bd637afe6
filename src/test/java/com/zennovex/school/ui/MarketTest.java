package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stubserver.CampusApi;
import stubserver.StubServers;

/** 跳蚤市场: the hub and home, a category paged to its end, an item's detail, publishing with a photo, errors. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	@Before
	public void student() {
		CampusApi.down().clear();
		login("101");
	}

	private static void login(String id) {
		AccountTool acc = new AccountTool(App.self);
		acc.setId(id);
		acc.setSchoolId("1");
	}

	private static <T extends Activity> T open(Intent intent, Class<T> cls) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The goods the list holds. */
	private static ListAdapter goods(Activity a) {
		ListAdapter adapter = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView().getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int rows(Activity a) {
		return goods(a).getCount();
	}

	/** Taps the first goods row. */
	private static void tapFirst(Activity a) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
	}

	/** Scrolls to the list's end, which asks for the next page. */
	private static void scrollToEnd(Activity a, java.util.concurrent.Callable<Boolean> done) throws Exception {
		ClubCommentListTest.scrollToEnd(((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView(), done);
	}

	private static void pick(String label) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		RadioGroup group = (RadioGroup) d.findViewById(R.id.radio_group);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (label.equals(((TextView) group.getChildAt(i)).getText().toString())) {
				group.getChildAt(i).performClick();
				UiRun.run(0.3, () -> false);
				return;
			}
		}
		throw new AssertionError("no entry " + label);
	}

	@Test
	public void hubHomeCategoryPagesToTheEndAndDetailCallsTheSeller() throws Exception {
		MarketIndexActivity hub = UiRun.throughPage("学生惠", "跳蚤市场", MarketIndexActivity.class);
		hub.findViewById(R.id.b1).performClick();
		MarketActivity home = open(shadowOf(hub).getNextStartedActivity(), MarketActivity.class);
		UiRun.run(5, () -> UiRun.texts(home).contains("二手物品8"));
		ListAdapter guesses = ((HeaderViewListAdapter) ((ListView) home.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
		assertEquals(10, guesses.getCount());
		assertTrue(UiRun.texts(home).toString(), UiRun.texts(home).indexOf("二手物品8") < UiRun.texts(home).indexOf("二手物品4"));

		hub.findViewById(R.id.b2).performClick();
		MarketDiscountActivity discount = open(shadowOf(hub).getNextStartedActivity(), MarketDiscountActivity.class);
		hub.findViewById(R.id.b3).performClick();
		MarketShopActivity1 shop = open(shadowOf(hub).getNextStartedActivity(), MarketShopActivity1.class);
		UiRun.run(5, () -> UiRun.texts(discount).contains("二手物品8") && UiRun.texts(shop).contains("二手物品8"));
		assertTrue(UiRun.texts(discount).toString(), UiRun.texts(discount).contains("二手物品8") && UiRun.texts(shop).contains("二手物品8"));
		assertTrue(!discount.findViewById(R.id.go_publish).isShown() && !shop.findViewById(R.id.go_publish).isShown());

		GridView grid = (GridView) home.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent books = shadowOf(home).getNextStartedActivity();
		assertEquals("book", books.getStringExtra("data"));
		MarketCategoryActivity category = open(books, MarketCategoryActivity.class);
		assertEquals("书籍音响", ((TextView) category.findViewById(R.id.title)).getText().toString());
		UiRun.run(5, () -> rows(category) == 10);
		scrollToEnd(category, () -> rows(category) == 12);
		assertEquals("二手物品8", ((com.zennovex.school.bean.Goods) goods(category).getItem(11)).getName());
		scrollToEnd(category, () -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows(category));

		tapFirst(category);
		MarketDetailActivity detail = open(shadowOf(category).getNextStartedActivity(), MarketDetailActivity.class);
		assertTrue(UiRun.texts(detail).toString(), UiRun.texts(detail).contains("旧书11 7新"));
		assertTrue(UiRun.texts(detail).contains("￥16"));
		TextView contact = (TextView) detail.findViewById(R.id.detail_contact);
		assertEquals("联系卖家", contact.getText().toString());
		contact.performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:13800000002", call.getData().toString());
	}

	@Test
	public void publishedItemWithPhotoIsStoredListedInItsCategoryAndInMyPublish() throws Exception {
		new AccountTool(App.self).setString("STUDENT_MOBILE", "13800000001");
		MarketPublishActivity publish = Robolectric.buildActivity(MarketPublishActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.name)).setText("九成新耳机");
		publish.findViewById(R.id.category).performClick();
		pick("数码用品");
		publish.findViewById(R.id.old).performClick();
		pick("9新");
		((EditText) publish.findViewById(R.id.price)).setText(".");
		publish.findViewById(R.id.detail_publish).performClick();
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.price)).setText("60");
		publish.findViewById(R.id.pic).performClick();
		ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		sources.performItemClick(null, 1, 1);
		UiRun.run(0.3, () -> false);
		Intent pickIntent = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		File photo = new File(App.self.getCacheDir(), "earphones.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(publish).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		publish.findViewById(R.id.detail_publish).performClick();
		UiRun.run(5, () -> publish.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> stored = StubServers.select("goods", StubServers.eq("name", "九成新耳机")).get(0);
		assertEquals("digit", stored.get("clazz_1"));
		assertEquals("101", String.valueOf(stored.get("student_id")));
		String pic = String.valueOf(stored.get("pic"));
		assertTrue(pic, pic.startsWith("http://") && !pic.endsWith("goods1.png"));

		MarketCategoryActivity digit = open(new Intent(App.self, MarketCategoryActivity.class).putExtra("data", "digit"),
				MarketCategoryActivity.class);
		UiRun.run(5, () -> UiRun.texts(digit).contains("九成新耳机"));
		assertTrue(UiRun.texts(digit).toString(), UiRun.texts(digit).contains("九成新耳机"));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText("耳机");
		search.findViewById(R.id.search).performClick();
		UiRun.run(5, () -> UiRun.texts(search).contains("九成新耳机"));
		assertTrue(UiRun.texts(search).toString(), UiRun.texts(search).contains("九成新耳机"));
		MyPublishActivity mine = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
		UiRun.run(5, () -> UiRun.texts(mine).contains("九成新耳机"));
		assertTrue(UiRun.texts(mine).toString(), UiRun.texts(mine).contains("九成新耳机"));
	}

	@Test
	public void ownerClosesAnItemAndMyPublishShowsItClosed() throws Exception {
		login("102");
		// 我的发布 opened and closed before: it no longer follows the items
		org.robolectric.android.controller.ActivityController<MyPublishActivity> closed =
				Robolectric.buildActivity(MyPublishActivity.class).setup();
		UiRun.run(5, () -> rows(closed.get()) > 0);
		closed.pause().stop().destroy();
		MyPublishActivity mine = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
		UiRun.run(5, () -> rows(mine) > 0);
		tapFirst(mine);
		MarketDetailActivity detail = open(shadowOf(mine).getNextStartedActivity(), MarketDetailActivity.class);
		TextView opt = (TextView) detail.findViewById(R.id.detail_contact);
		assertEquals("关闭", opt.getText().toString());
		opt.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		UiRun.run(15, () -> opt.getVisibility() == View.GONE);
		assertEquals(View.GONE, opt.getVisibility());
		UiRun.run(0.5, () -> false);
		View firstRow = goods(mine).getView(0, null, null);
		assertEquals(View.VISIBLE, firstRow.findViewById(R.id.market_state).getVisibility());
		assertEquals(View.GONE, goods(closed.get()).getView(0, null, null).findViewById(R.id.market_state).getVisibility());
	}

	@Test
	public void clearingTheSearchHistoryHidesIt() throws Exception {
		new com.zennovex.school.data.SearchPreference(App.self).add("台灯");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView history = (ListView) search.findViewById(R.id.search_history);
		UiRun.run(3, () -> history.getVisibility() == View.VISIBLE);
		assertEquals(2, history.getAdapter().getCount());
		history.performItemClick(null, 1, 1);
		UiRun.run(3, () -> history.getVisibility() == View.GONE);
		assertEquals(View.GONE, history.getVisibility());
		assertTrue(new com.zennovex.school.data.SearchPreference(App.self).getAll().isEmpty());
	}

	@Test
	public void serverErrorOffersReloadAndAnEmptyCategorySaysSo() throws Exception {
		CampusApi.down().add("SecondHand/searchByClazz");
		MarketCategoryActivity sport = open(new Intent(App.self, MarketCategoryActivity.class).putExtra("data", "sport"),
				MarketCategoryActivity.class);
		UiRun.run(5, () -> sport.findViewById(R.id.list_reload).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, sport.findViewById(R.id.list_reload).getVisibility());
		assertEquals(0, rows(sport));
		CampusApi.down().clear();
		sport.findViewById(R.id.list_reload).performClick();
		UiRun.run(5, () -> rows(sport) == 2);
		assertEquals(View.GONE, sport.findViewById(R.id.list_reload).getVisibility());

		MarketCategoryActivity clothes = open(new Intent(App.self, MarketCategoryActivity.class).putExtra("data", "clothes"),
				MarketCategoryActivity.class);
		UiRun.run(5, () -> clothes.findViewById(R.id.list_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, clothes.findViewById(R.id.list_empty).getVisibility());
	}
}
