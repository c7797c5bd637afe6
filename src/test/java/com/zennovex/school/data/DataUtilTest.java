package com.zennovex.school.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennovex.school.App;
import com.zennovex.school.Config;
import com.zennovex.school.R;
import com.zennovex.school.async.ExceptionHandler;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.common.AccountTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	/** Waits (bounded) for background work, running what it posts to the main thread. */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void signedCallComesBackOnTheMainThread() throws Exception {
		new AccountTool(App.self).setSchoolId("1");
		final Object[] got = new Object[2];
		DataUtil.getStartAd(new Callback<String>() {
			@Override
			public void onHandle(String reply) {
				got[0] = reply;
				got[1] = Thread.currentThread();
			}
		});
		await(() -> got[1] != null);
		assertSame(Looper.getMainLooper().getThread(), got[1]);
		JSONArray ads = new JSONArray((String) got[0]);
		assertEquals("http://api.campus.example:8889/pic/start2.png", ads.getJSONObject(0).getString("pic"));
	}

	@Test
	public void studentProfileComesWithItsError() throws Exception {
		Result<JSONObject> found = AccountData.getStudent("101");
		assertTrue(found.ok());
		assertEquals("13800000001", found.getData().getString("mobile"));

		Result<JSONObject> missing = AccountData.getStudent("999");
		assertEquals(1, missing.getError());
		assertEquals("学生不存在", missing.getErrorMsg());
	}

	@Test
	public void anHttpErrorReadsAsANetworkError() {
		try {
			HttpUtil.post(Config.LOCAL_URL + "No/suchAction", null);
			fail("an HTTP error must throw");
		} catch (Exception e) {
			assertEquals(App.self.getString(R.string.net_error), ExceptionHandler.getErrorMsg(App.self, e));
		}
	}
}
