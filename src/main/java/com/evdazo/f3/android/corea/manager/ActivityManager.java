package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的Activity列表
 */
public class ActivityManager {

	private static ActivityManager instance;

	private List<Activity> activityList = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getActivityManager(Context context) {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 记录打开的Activity
	 */
	public synchronized void putActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 移除关闭的Activity
	 */
	public synchronized void removeActivity(Activity activity) {
		activityList.remove(activity);
	}
}
