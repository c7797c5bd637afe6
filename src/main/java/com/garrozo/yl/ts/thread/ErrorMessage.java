package com.garrozo.yl.ts.thread;

import android.util.Log;

/**
 * A task's failure, handed back to the main thread.
 */
public class ErrorMessage {

	public Task task;

	public Exception e;

	public ErrorMessage(Task task, Exception e) {
		this.task = task;
		this.e = e;
	}

	public void logMessage() {
		Log.e("ErrorMessage", task.getClass().getName() + " failed", e);
	}
}
