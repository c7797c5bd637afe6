package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.util.AppWebObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/** The page of extra "url" under the title of extra "title"; the page may open a screen of the app by class name. */
	@Test
	public void pageLoadsAndCanOpenAScreen() {
		Intent intent = new Intent(App.self, HuodongMiNiWebViewActivity.class)
				.putExtra("url", "http://api.campus.example:8889/apps/minit/").putExtra("title", "活动内容");
		HuodongMiNiWebViewActivity page = Robolectric.buildActivity(HuodongMiNiWebViewActivity.class, intent).setup().get();
		assertEquals("活动内容", ((TextView) page.findViewById(R.id.title)).getText().toString());
		ShadowWebView web = shadowOf(page.webView);
		assertEquals("http://api.campus.example:8889/apps/minit/", web.getLastLoadedUrl());

		((AppWebObj) web.getJavascriptInterface(WebViewActivity.JS_INTERFACE)).startActivity(ChannelActivity.class.getName());
		assertEquals(ChannelActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	/** Web links stay in the page; a phone link goes to the dialer. */
	@Test
	public void otherSchemesLeaveThePage() {
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(App.self, WebViewActivity.class).putExtra("url", "http://down.example/m_bhbz.html")).setup().get();
		assertEquals(false, page.openOutside("http://down.example/next.html"));
		assertEquals(true, page.openOutside("tel:10000"));
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:10000", dial.getDataString());
	}
}
