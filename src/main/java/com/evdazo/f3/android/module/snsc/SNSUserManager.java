/*
 * Lazily created shared instance that reads the user ID through an SNSPreferencesManager built
 * from the first Context passed; getInstance ignores later Context arguments.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;

import com.evdazo.f3.android.util.SNSPreferencesManager;

public class SNSUserManager {
	private static SNSUserManager self;
	private SNSPreferencesManager prefManager;
	
	public static SNSUserManager getInstance(Context context){
		if(self==null){
			self = new SNSUserManager(context);
		}
		return self;
	}
	
	public SNSUserManager(Context context){
		prefManager = new SNSPreferencesManager(context);
	}
	
	public int getUserID(){
		
		return prefManager.getUID();
		
	}
}
