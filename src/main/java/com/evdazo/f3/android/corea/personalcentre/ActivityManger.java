package com.evdazo.f3.android.corea.personalcentre;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 完善手机号流程的Activity总控类：完善成功后关闭流程中的全部页面
 */
public class ActivityManger {

	private static List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 关闭全部Activity
	 */
	public static void finishAll() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
