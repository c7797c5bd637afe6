package com.zennovex.school.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.ui.WifiDialogActivity;
import com.zennovex.school.ui.WifiLoginActivity1;
import com.zennovex.school.ui.WifiWarnRegisteDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetStateServiceTest {

	/**
	 * An unregistered user online is asked to register; then the Wi-Fi drops: the saved state is cleared and the
	 * "please dial again" dialog opens.
	 */
	@Test
	public void droppedWifiOpensTheDialog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocalPreferences.getInstance(app).saveCacheString("wifi_login_state", WifiLoginActivity1.WIFI_LOGIN_STATE_SUCCESS);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		Robolectric.buildService(NetStateService.class).create().startCommand(0, 1);
		assertEquals(WifiWarnRegisteDialogActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Intent dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(dialog);
		assertEquals(WifiDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("", LocalPreferences.getInstance(app).getCacheString("wifi_login_state"));
	}
}
