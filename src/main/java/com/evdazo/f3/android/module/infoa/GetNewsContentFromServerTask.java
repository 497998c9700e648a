/*
 * Loads the content of one news item by message ID in the background. Arguments are the callback,
 * a Context and the Integer ID; the file cache is handled by NewsContentManager.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;

import java.util.List;

public class GetNewsContentFromServerTask extends  BaseTask<List<NewsContentBean>>{

	public GetNewsContentFromServerTask() {
		super();
	}

	@Override
	public List<NewsContentBean> doWork(Object... params) throws Exception {
		Context context = (Context)params[1];
		int MsgID = (Integer)params[2];
		
		return NewsContentManager.getNewsContentFromServer(context, MsgID);
	}

}
