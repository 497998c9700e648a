/*
 * Posts the JSON request in params[1] to the order detail path and returns the raw reply, with no
 * module type in the URL.
 */
package com.evdazo.f3.android.module.eca;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

public class GetOrderDetailTask extends BaseTask<Object> {

	@Override
	public Object doWork(Object... params) throws Exception {

		JSONObject request = (JSONObject) params[1];
		Response response = new Response();

		return response.execute(Constants.GET_ORDER_DETAIL_PATH,
				request);
	}

}
