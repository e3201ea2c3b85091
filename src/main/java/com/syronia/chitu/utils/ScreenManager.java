/*
 * Keeps a lazily created singleton and a static Stack of activities. pushActivity creates the
 * stack on first use and appends to it. Neither creation step is synchronized, so calls belong on
 * one thread.
 */
package com.syronia.chitu.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开中的BaseActivity栈；BaseActivity.finish时移除自己。
 */
public class ScreenManager {
	public static Stack<Activity> activityStack;
	private static ScreenManager instance;

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}
}
