package com.garrozo.yl.ts.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garrozo.yl.ts.db.SQLFacade;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GarrozoApi;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void theSessionCookieIsStoredSentBackOnTheNextRequestAndRenewedEachNewDay() {
		Context app = RuntimeEnvironment.getApplication();
		String url = "http://server.example:" + GarrozoApi.COOKIE_PORT + "/ad/init";
		List<String> seen = GarrozoApi.cookiesSeen();
		String cookie = null;
		for (int day = 0; day < 3; day++) {
			assertEquals("{\"error\":0}", HttpRequest.OpenUrl(app, url, "POST", "imei=1&app=2"));
			assertTrue(seen.get(seen.size() - 1), seen.get(seen.size() - 1).startsWith("tag="));
			String[][] stored = SQLFacade.select("test", "select * from httpcookie");
			assertEquals(1, stored.length);
			assertTrue(stored[0][1], stored[0][1].matches("InitSuccess=\\w{32}"));
			assertNotEquals(cookie, stored[0][1]);
			cookie = stored[0][1];

			assertEquals("{\"error\":0}", HttpRequest.OpenUrl(app, url, "POST", "page=2"));
			assertEquals(cookie, seen.get(seen.size() - 1));
			SQLFacade.query("test", "update httpcookie set datetime = 0"); // stored on another day
		}
	}
}
