/*
 * A static wrapper around one shared AsyncHttpClient. It turns relative paths into absolute URLs
 * under HOST_URL and adds fixed client and ecid parameters to each get and post before sending.
 * Both methods log the URL and parameters, then pass the response to the caller's handler.
 */
package com.evdazo.f3.android.module.ecc;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;

public class APIClient {
	private static final String HOST_URL = "http://api.example/";
	private static final String TAG = APIClient.class.getSimpleName();

	/**
	 * There is one client for the whole process, configured once in the static block with a 10000
	 * ms timeout.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.getHttpClient();
		client.setTimeout(10000);
	}

	/**
	 * AsynchronousHttp: get
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		url = getAbsoluteUrl(url);

		// clientLogic: client id
		params.put("client", "android");
		params.put("ecid", "690528");

		LogManager.d(APIClient.class, "get:" + url);
		LogManager.d(APIClient.class, params + "");
		client.get(url, params, responseHandler);
	}

	/**
	 * AsynchronousHttp: post
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		url = getAbsoluteUrl(url);

		// clientLogic: client id
		params.put("client", "android");
		params.put("ecid", "690528");

		LogManager.d(APIClient.class, "post:" + url);
		LogManager.d(APIClient.class, params + "");
		LogManager.d(url + "&" + params);
		client.post(url, params, responseHandler);
	}

	public static String getAbsoluteUrl(String relativeUrl) {
		// One leading slash is stripped so it is not doubled after the host's trailing slash:
		// "/a/b" and "a/b" both become HOST_URL + "a/b".
		return relativeUrl.startsWith("/") ? (HOST_URL + relativeUrl.substring(1)) : (HOST_URL + relativeUrl);
	}

	public static String getAliPayUrl(String orderCode) {
		// orderCode is appended as given, with no URL encoding.
		return HOST_URL + "mealorderclient/meal_orderclient!alipayOrder.action?orderCode=" + orderCode;
	}

}
