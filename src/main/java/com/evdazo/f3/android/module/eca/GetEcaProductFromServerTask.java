/*
 * Hands the Context, request and String category ID in params[1] to params[3] to EcaProductManager
 * and returns the product list it gives back.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class GetEcaProductFromServerTask extends BaseTask<List<EcaProductBean>>
{
	
	@Override
	public List<EcaProductBean> doWork(Object... params) throws Exception
	{
		Context context = (Context)params[1];
		JSONObject request = (JSONObject)params[2];
		String categoryID = (String) params[3];
		return EcaProductManager.getProductListFromServer(context, request, categoryID);
	}

}
