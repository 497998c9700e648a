package com.evdazo.f3.android.corea.personalcentre;

import android.os.Bundle;

import com.evdazo.f3.android.util.BaseRequest;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.ModelUtil;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;

public class APIClient {
	
	public static final String BASE_URL = "http://web.service.example/";
	
	private static final String TAG = APIClient.class.getSimpleName();
	
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.getHttpClient();
		client.setTimeout(10 * 1000);
	}

	public static void getReal(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		LogManager.d(APIClient.class, "get:" + url);
		LogManager.d(APIClient.class, "" + params);
		client.get(url, params, responseHandler);
	}

	public static void get(String url, Bundle bundle,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = getParamsFrameBundle(bundle);
		get(url, params, responseHandler);

	}

	public static void post(String url, Bundle bundle,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = getParamsFrameBundle(bundle);
		post(url, params, responseHandler);

	}

	public static void post(String url, BaseRequest request,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = ModelUtil.getJsonRequestParamsFromObject(request);
		post(url, params, responseHandler);

	}
	
	public static void postNet(String url, BaseRequest request,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = ModelUtil.getJsonRequestParamsFromObject(request);
		postNet(url, params, responseHandler);

	}
	

	public static void get(String url, BaseRequest request,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = ModelUtil.getRequestParamsFromObject(request);
		get(url, params, responseHandler);
	}

	public static RequestParams getParamsFrameBundle(Bundle parames) {
		RequestParams params = new RequestParams();
		String value = null;
		for (String key : parames.keySet()) {
			Object obj = parames.get(key);
			if (obj != null) {
				value = String.valueOf(obj);
			} else {
				value = null;
			}
			params.put(key, value);
		}
		return params;
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		url = getAbsoluteUrl(url);
		LogManager.d(APIClient.class, "get:" + url);
		LogManager.d(APIClient.class, "" + params);
		client.get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		url = getAbsoluteUrl(url);
		LogManager.d(APIClient.class, "post:" + url);
		LogManager.d(APIClient.class, "" + params);
		LogManager.d(url + "&" + params);
		client.post(url, params, responseHandler);
	}
	
	public static void postNet(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		url = getAbsoluteNetUrl(url);
		LogManager.d(APIClient.class, "post:" + url);
		LogManager.d(APIClient.class, "" + params);
		LogManager.d(url + "&" + params);
		client.post(url, params, responseHandler);
	}

	public static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}
	
	public static String getAbsoluteNetUrl(String relativeUrl) {
		return "http://module.service.example/SNSC"  + relativeUrl;
	}
}
