/*
 * Asks EcaCategoryManager to fetch categories, discards that call's return value, and returns the
 * first-level list for the module type as a string; for example, 3 becomes "3".
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class GetEcaCategoryFromServerTask extends
		BaseTask<List<EcaCategoryBean>>
{

	@Override
	public List<EcaCategoryBean> doWork(Object... params) throws Exception
	{
		Context context = (Context) params[1];
		JSONObject request = (JSONObject) params[2];
		int moduleType = (Integer) params[3];
		EcaCategoryManager.getCategoryFromServer(context, request,moduleType);
		return EcaCategoryManager.getFistCategoryList(context, "" + moduleType );
	}

}
