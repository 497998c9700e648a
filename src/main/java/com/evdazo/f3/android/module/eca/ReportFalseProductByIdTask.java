/*
 * Posts a product report on an AsyncTask worker thread and hands the reply to a callback on the
 * main thread. The params must be the CallBack, the JSON request and the Integer module type, in
 * that order.
 */
package com.evdazo.f3.android.module.eca;

import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

public class ReportFalseProductByIdTask extends AsyncTask<Object, Object, Object>
{
	private CallBack callback;
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Object doInBackground(Object... params)
	{
		// Set on the worker thread and read in onPostExecute, which AsyncTask runs on the main
		// thread after doInBackground returns.
		callback = (CallBack) params[0];
		JSONObject request = (JSONObject) params[1];
		Response response = new Response();
		int moduleType =  (Integer) params[2];	
		return response.execute(
				Constants.REPORT_FALSE_PRODUCT_PATH + moduleType,  request);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		callback.doCallBack(result);
	}
}
