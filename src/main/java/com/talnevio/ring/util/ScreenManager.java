package com.talnevio.ring.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the module's open screens.
 */
public class ScreenManager {
	private static Stack<Activity> activityStack;
	private static ScreenManager instance;

	private ScreenManager() {
	}

	public static synchronized ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			popActivity(activityStack.lastElement());
		}
	}
}
