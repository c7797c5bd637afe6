package com.zennovex.school.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and hands its result to the callback on the main thread.
 * A callable that throws hands null to the callback.
 */
public class AsyncUtil {
	private static final String TAG = "AsyncUtil";
	private static final ExecutorService pool = Executors.newFixedThreadPool(4);

	public static <T> void goAsync(final Callable<T> callable, final Callback<T> callback) {
		new Thread(task(callable, callback)).start();
	}

	public static <T> void goAsyncInPool(final Callable<T> callable, final Callback<T> callback) {
		pool.execute(task(callable, callback));
	}

	private static <T> Runnable task(final Callable<T> callable, final Callback<T> callback) {
		return new Runnable() {
			@Override
			public void run() {
				T result = null;
				try {
					result = callable.call();
				} catch (Throwable e) {
					Log.e(TAG, "background work failed", e);
				}
				if (callback == null) {
					return;
				}
				final T r = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							callback.onHandle(r);
						} finally {
							callback.onComplete();
						}
					}
				});
			}
		};
	}
}
