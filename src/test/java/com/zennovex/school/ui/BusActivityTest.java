package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.data.AccountData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Campus bus: the bus page of the user's school, or a notice when the school has none. */
@RunWith(RobolectricTestRunner.class)
public class BusActivityTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void showsTheSchoolsBusPage() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		WelcomeActivity.saveStudentInfo(acc, AccountData.getStudent("101").getData());
		BusActivity bus = Robolectric.buildActivity(BusActivity.class).setup().get();
		assertEquals("http://api.campus.example:8889/apps/bus/1.html",
				shadowOf((WebView) bus.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void schoolWithoutBusPageSaysSo() throws Exception {
		Robolectric.buildActivity(BusActivity.class).setup();
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
	}
}
