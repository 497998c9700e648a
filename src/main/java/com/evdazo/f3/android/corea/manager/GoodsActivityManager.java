/*
 * Keeps a static list of open activities so that finishAllActivity can close them together.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity总控类
 *
 */
public class GoodsActivityManager {
	/**
	 * Shared static list; callers add activities to it, and finishAllActivity empties it.
	 */
	public static List<Activity> mActivities = new ArrayList<Activity>();
	/** 
	 * 退出全部Activity 
	 */ 
	public static void finishAllActivity(){
		if(mActivities!=null){
			for(int index=0;index<mActivities.size();index++){
				Activity activity = mActivities.get(index);
				if(activity!=null){
					activity.finish();
				}
			}
			// Cleared after finishing so the list no longer holds finished activities.
			mActivities.clear();
		}
	}
}
