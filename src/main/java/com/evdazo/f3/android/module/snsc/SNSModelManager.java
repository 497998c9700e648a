/*
 * Abstract base keeping a Context for subclasses, plus one static DataBaseHelper field shared by
 * all.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;

import com.evdazo.f3.android.util.DataBaseHelper;

public abstract class SNSModelManager {
	protected Context context;
	protected static DataBaseHelper db;
	
	public SNSModelManager(Context context) {
		this.context = context;
	}
}
