package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennovex.school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 联网: the WiFi button says the feature is coming; the title closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class NetActivityTest {

	@Test
	public void wifiButtonSaysItIsComing() {
		NetActivity net = Robolectric.buildActivity(NetActivity.class).setup().get();
		net.findViewById(R.id.wifi_btn).performClick();
		assertEquals("该功能正在开发中，敬请期待！", ShadowToast.getTextOfLatestToast());
		net.findViewById(R.id.title).performClick();
		assertTrue(net.isFinishing());
	}
}
