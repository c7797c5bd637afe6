package com.zaltatra.gather.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.zaltatra.gather.common.GlogUtil;
import com.zaltatra.gather.dao.GatherDao;
import com.zennovex.school.App;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DataUploadThreadTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	private static boolean serverHas(String table, String field, String value) {
		for (Map<String, Object> row : stubserver.StubServers.table(table)) {
			if (value.equals(String.valueOf(row.get(field)))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void rowsAreStoredThenUploadedOnWifiAndCleared() {
		App app = App.self;
		// a device with an id (Robolectric gives none), started as the system starts it
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		app.onCreate();
		GlogUtil.glog(app, 2L, 1311101L, 0);
		GatherDao dao = new GatherDao(app);
		assertEquals(1, dao.gets("SELECT * FROM G_EVENT").length());
		assertTrue(dao.gets("SELECT * FROM G_APP").length() > 0);

		// no Wi-Fi: nothing leaves the device
		new DataUploadThread(app).run();
		assertEquals(1, dao.gets("SELECT * FROM G_EVENT").length());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		new DataUploadThread(app).run();

		dao = new GatherDao(app);
		assertEquals(0, dao.gets("SELECT * FROM G_EVENT").length());
		assertEquals(0, dao.gets("SELECT * FROM G_APP").length());
		assertTrue(serverHas("gather_G_EVENT", "DEVICE_ID", App.token));
		assertTrue(serverHas("gather_G_EVENT", "RESOURCE_ID", "1311101"));
		assertTrue(serverHas("gather_G_APP", "DEVICE_ID", App.token));
	}
}
