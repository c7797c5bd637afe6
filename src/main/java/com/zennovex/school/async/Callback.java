package com.zennovex.school.async;

/**
 * Receives the result of background work on the main thread.
 */
public abstract class Callback<T> {

	public abstract void onHandle(T result);

	/** Called after onHandle. */
	public void onComplete() {
	}
}
