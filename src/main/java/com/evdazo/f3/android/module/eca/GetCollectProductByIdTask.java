/*
 * Posts the JSON request in params[1] to the collect path with the Integer module type from
 * params[2] appended, so type 2 gives GET_ECA_COLLECT_PATH + "2", and returns the raw reply.
 */
package com.evdazo.f3.android.module.eca;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

public class GetCollectProductByIdTask extends BaseTask<Object>
{

	@Override
	@SuppressWarnings("unchecked")
	public Object doWork(Object... params) throws Exception
	{
		JSONObject request = (JSONObject) params[1];
		Response response = new Response();
		int moduleType =  (Integer) params[2];	
		return response.execute(
				Constants.GET_ECA_COLLECT_PATH + moduleType,  request);
	}
}
