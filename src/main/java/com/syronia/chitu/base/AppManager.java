/*
 * Keeps a process-wide stack of activities in a static field behind a lazily created singleton.
 * addActivity only pushes, so each added activity stays referenced by the stack.
 */
package com.syronia.chitu.base;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用中创建过的Activity列表。
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
}
