package com.zennovex.school.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncUtilTest {

	@Test
	public void failedWorkHandsNullToTheMainThreadThenCompletes() throws Exception {
		final List<Object> events = new ArrayList<Object>();
		AsyncUtil.goAsyncInPool(new Callable<String>() {
			@Override
			public String call() throws Exception {
				throw new java.io.IOException("down");
			}
		}, new Callback<String>() {
			@Override
			public void onHandle(String result) {
				events.add(result == null ? "null" : result);
				events.add(Thread.currentThread());
			}

			@Override
			public void onComplete() {
				events.add("complete");
			}
		});
		AsyncUtil.goAsync(new Callable<String>() {
			@Override
			public String call() {
				return "ignored";
			}
		}, null);
		for (int i = 0; i < 200 && events.size() < 3; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("null", events.get(0));
		assertSame(Looper.getMainLooper().getThread(), events.get(1));
		assertEquals("complete", events.get(2));
	}
}
