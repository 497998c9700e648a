package com.evdazo.f3.android.corea.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity总控类
 *
 */
public class GoodsActivityManager {
	public static List<Activity> mSelectContact = new ArrayList<Activity>();
	/** 
	 * 退出全部Activity 
	 */ 
	public static void finishAllActivity(){
		if(mSelectContact!=null){
			for(int index=0;index<mSelectContact.size();index++){
				Activity activity = mSelectContact.get(index);
				if(activity!=null){
					activity.finish();
				}
			}
			mSelectContact.clear();
		}
	}
}
