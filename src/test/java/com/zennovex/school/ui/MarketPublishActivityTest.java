package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** Flea market: an item published with its form is stored by the server and found by search. */
@RunWith(RobolectricTestRunner.class)
public class MarketPublishActivityTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	private void pick(String label) throws Exception {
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
	public void publishedItemIsFoundBySearch() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setSchoolId("1");
		acc.setString("STUDENT_MOBILE", "13800000001");
		MarketPublishActivity publish = Robolectric.buildActivity(MarketPublishActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.name)).setText("二手台灯");
		publish.findViewById(R.id.category).performClick();
		pick("饰品摆设");
		publish.findViewById(R.id.old).performClick();
		pick("9新");
		((EditText) publish.findViewById(R.id.price)).setText("25");
		((EditText) publish.findViewById(R.id.desc)).setText("宿舍用过一学期");
		publish.findViewById(R.id.detail_publish).performClick();
		UiRun.run(5, () -> publish.isFinishing());
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), publish.isFinishing());
		assertEquals(1, StubServers.select("goods", StubServers.eq("name", "二手台灯")).size());

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText("台灯");
		search.findViewById(R.id.search).performClick();
		UiRun.run(5, () -> UiRun.texts(search).contains("二手台灯"));
		assertTrue(UiRun.texts(search).toString(), UiRun.texts(search).contains("二手台灯"));
	}

	@Test
	public void formWithoutNameIsRefused() throws Exception {
		MarketPublishActivity publish = Robolectric.buildActivity(MarketPublishActivity.class).setup().get();
		publish.findViewById(R.id.detail_publish).performClick();
		assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchWithNoMatchShowsTheEmptyView() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText("没有这种东西");
		search.findViewById(R.id.search).performClick();
		UiRun.run(5, () -> search.findViewById(R.id.list_empty).isShown());
		assertTrue(search.findViewById(R.id.list_empty).isShown());
	}
}
