package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Public services: the school's service links; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void serviceRowOpensItsPage() throws Exception {
		new AccountTool(App.self).setSchoolId("1");
		ServerActivity server = Robolectric.buildActivity(ServerActivity.class).setup().get();
		final LinearLayout rows = (LinearLayout) server.findViewById(R.id.f1);
		UiRun.run(5, () -> rows.getChildCount() > 0);
		assertEquals("[图书馆, 校医院, 公交查询]", UiRun.texts(rows).toString());

		rows.getChildAt(1).performClick();
		Intent page = shadowOf(server).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.campus.example:8889/apps/service/2.html", page.getStringExtra("url"));
		assertEquals("校医院", page.getStringExtra("title"));
	}
}
