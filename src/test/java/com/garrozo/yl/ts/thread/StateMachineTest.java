package com.garrozo.yl.ts.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {

	/** Adds its step number to a sum off the main thread, then moves on to the next step on the main thread. */
	static class Chain extends Event {
		final List<String> log = new ArrayList<String>();
		final int failAt;
		int sum;
		boolean done;

		Chain(int failAt) {
			super(new Object[] { "chain" });
			this.failAt = failAt;
		}

		@Override
		public void doTask() throws Exception {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				throw new AssertionError("task ran on the main thread");
			}
			if (state == failAt) {
				throw new IllegalStateException("step " + state);
			}
			sum += state + 1;
		}

		@Override
		public void next() {
			log.add("step " + state);
			state++;
			if (state < 3) {
				transition(ThreadPool.getInstance());
			} else {
				done = true;
			}
		}

		@Override
		public void taskException(Object[] obj, Exception e) {
			log.add(obj[0] + " failed: " + e.getMessage());
			done = true;
		}
	}

	private static void runUntilDone(Chain chain) throws Exception {
		for (int i = 0; i < 100 && !chain.done; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void runsTheStepsInTurnAndStopsAtAFailure() throws Exception {
		Chain chain = new Chain(-1);
		chain.transition(ThreadPool.getInstance());
		runUntilDone(chain);
		assertEquals("[step 0, step 1, step 2]", chain.log.toString());
		assertEquals(6, chain.sum);

		Chain failing = new Chain(1);
		failing.transition(ThreadPool.getInstance());
		runUntilDone(failing);
		assertEquals("[step 0, chain failed: step 1]", failing.log.toString());
		assertEquals(1, failing.sum);
	}
}
