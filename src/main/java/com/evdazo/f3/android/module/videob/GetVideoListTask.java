/*
 * Follows the same flow as GetMoreVideoListTask without the ModuleType query string. execute takes
 * the callback and a JSONObject, Response.execute runs in the background, and its result reaches
 * the callback on the UI thread.
 */
package com.evdazo.f3.android.module.videob;

import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

/**
 * 获取视频列表的AsyncTask
 * 
 */
class GetVideoListTask extends AsyncTask<Object, Object, Object> {
	private CallBack callback;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		callback = (CallBack) params[0];
		JSONObject jsonObject = (JSONObject) params[1];
		Response response = new Response();
		return response.execute(Constants.INTERFACE_VIDEOB_GET_LIVE_LIST, jsonObject);
	}

	@Override
	protected void onPostExecute(Object result) {
	    super.onPostExecute(result);
		callback.doCallBack(result);
	}
}
