/*
 * Requests a news list for one module type in the background, sending a JSON body built by the
 * caller. Arguments are the callback, a Context, the JSONObject and the Integer module type.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class GetNewsListFromServerTask extends  BaseTask<List<NewsListBean>>{

	public GetNewsListFromServerTask() {
		super();
	}

	@Override
	public List<NewsListBean> doWork(Object... params) throws Exception {
		Context context = (Context)params[1];
		JSONObject  jObject = (JSONObject)params[2];
		int moduleType = (Integer)params[3];
		
		return NewsListManager.getNewsListFromServer(context, jObject, moduleType);
	}

}
