/*
 * Loads the category list for one module type from the local database off the UI thread. Execute
 * arguments are the callback, a Context, then the module type as an Integer.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;

import java.util.List;

public class GetNewsCatagoryFromDBTask extends  BaseTask<List<NewsCatagoryBean>>{

	public GetNewsCatagoryFromDBTask() {
		super();
	}

	@Override
	public List<NewsCatagoryBean> doWork(Object... params) throws Exception {
		Context context = (Context)params[1];
		int moduleType = (Integer)params[2];
		
		return NewsCatagoryManager.getNewsCatagoryListFromDB(context, moduleType);
	}

}
