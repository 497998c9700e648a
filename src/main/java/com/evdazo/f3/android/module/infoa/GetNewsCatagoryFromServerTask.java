/*
 * Asks the server for categories for an Integer ID; the manager stores them in the module's table.
 * The list is then re-read from that table, so it comes back sorted and falls back to earlier rows
 * if the fetch fails. Arguments are callback, ID, NewsListUI, module type.
 */
package com.evdazo.f3.android.module.infoa;

import java.util.List;

import org.json.JSONObject;

public class GetNewsCatagoryFromServerTask extends  BaseTask<List<NewsCatagoryBean>>{

	public GetNewsCatagoryFromServerTask() {
		super();
	}

	@Override
	public List<NewsCatagoryBean> doWork(Object... params) throws Exception {
		int ecID = (Integer)params[1];
		NewsListUI context = (NewsListUI)params[2];
		int moduleType = (Integer)params[3];
		
	    JSONObject jObject = new JSONObject();
	    try {
			jObject.put("ECID", ecID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		NewsCatagoryManager.getNewsFromServer(context, jObject, moduleType);
		return NewsCatagoryManager.getNewsCatagoryListFromDB(context, moduleType);
	}

}
