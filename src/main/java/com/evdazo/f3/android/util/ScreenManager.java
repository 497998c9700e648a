package com.evdazo.f3.android.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理：记录打开的界面，可关闭单个或全部界面。
 */
public class ScreenManager {

	private static ScreenManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	public static synchronized ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/** 入栈 */
	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 关闭并移出栈 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/** 关闭栈中全部界面 */
	public void popAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			popActivity(activity);
		}
	}
}
