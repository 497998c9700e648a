/*
 * Passes the Context, JSON request and Integer module type from params[1] to params[3] to
 * EcaCollectManager and returns its favorites list unchanged.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class GetEcaCollectFromServerTask extends BaseTask<List<EcaFavoritesBean>>
{

	@Override
	public List<EcaFavoritesBean> doWork(Object... params) throws Exception
	{
		Context context = (Context) params[1];
		JSONObject request = (JSONObject) params[2];
		int moduleType = (Integer)params[3];		
		return EcaCollectManager.getCollectFromServer(context, request,moduleType);
	}

}
