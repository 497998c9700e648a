/*
 * Posts the JSON request in params[2] to the product detail path, with no module suffix in the
 * URL, and returns Response's raw reply; params[0] is not read.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

public class GetEcaDetailFromServerTask extends BaseTask<Object>
{
	
	@Override
	public Object doWork(Object... params) throws Exception
	{
		Context context = (Context)params[1];
		JSONObject request = (JSONObject)params[2];
		Response response = new Response();
        return response.execute(Constants.GET_ECA_DETAIL_PATH, request);
	}

}
