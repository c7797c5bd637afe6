package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** New students: the guide and the college list from 迎新生, and the check-in steps. */
@RunWith(RobolectricTestRunner.class)
public class YingXinActivityTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void guideShowsTheSchoolsGuide() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setSchoolId("1");
		YingXinActivity yingxin = UiRun.throughPage("迎新生", "新生指南", YingXinActivity.class);
		assertEquals("学院风采", ((TextView) yingxin.findViewById(R.id.b2)).getText().toString());
		yingxin.findViewById(R.id.b1).performClick();
		Intent guide = shadowOf(yingxin).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		yingxin.findViewById(R.id.b2).performClick();
		assertEquals(CollegeActivity.class.getName(),
				shadowOf(yingxin).getNextStartedActivity().getComponent().getClassName());

		GuideActivity page = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		final WebView web = (WebView) page.findViewById(R.id.webview);
		UiRun.run(5, () -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("东湖理工大学新生指南"));
	}

	@Test
	public void checkInStepsOpenTheirSubSteps() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		acc.setSchoolId("1");
		acc.setString("STUDENT_SCHOOL_NET_ENROLLING", "1");
		FlowActivity flow = UiRun.throughPage("迎新生", "报到流程", FlowActivity.class);
		assertEquals("报到流程", ((TextView) flow.findViewById(R.id.title)).getText().toString());
		final LinearLayout steps = (LinearLayout) flow.findViewById(R.id.f1);
		UiRun.run(5, () -> steps.getChildCount() > 0);
		assertEquals("[报到注册, 缴费, 宿舍入住]", UiRun.texts(steps).toString());

		steps.getChildAt(1).performClick();
		Intent sub = shadowOf(flow).getNextStartedActivity();
		assertEquals("2", sub.getStringExtra("flowId"));
		SubFlowActivity subFlow = Robolectric.buildActivity(SubFlowActivity.class, sub).setup().get();
		final LinearLayout items = (LinearLayout) subFlow.findViewById(R.id.f1);
		UiRun.run(5, () -> items.getChildCount() > 0);
		assertEquals("[缴纳学费, 财务处]", UiRun.texts(items).toString());
	}

	@Test
	public void checkInNotOpenShowsSo() throws Exception {
		FlowActivity flow = Robolectric.buildActivity(FlowActivity.class).setup().get();
		assertEquals(null, flow.findViewById(R.id.f1));
		assertTrue(UiRun.texts(flow).contains("网上报到暂未开放"));
	}
}
