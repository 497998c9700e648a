package com.evdazo.f3.android.util.async_http;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 返回JSON对象的异步请求回调
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	/**
	 * 返回JSON对象
	 */
	public void onSuccess(JSONObject response) {
	}

	/**
	 * 返回JSON对象，默认转给 onSuccess(JSONObject)
	 */
	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response);
	}

	/**
	 * 请求失败；errorResponse 为服务器返回的JSON对象，没有返回内容时为null
	 */
	public void onFailure(Throwable e, JSONObject errorResponse) {
	}

	@Override
	protected void handleSuccessMessage(int statusCode, String content) {
		Object json;
		try {
			json = parseResponse(content);
		} catch (JSONException e) {
			onFailure(e, content);
			return;
		}
		if (json instanceof JSONObject) {
			onSuccess(statusCode, (JSONObject) json);
		} else {
			onFailure(new JSONException("Unexpected response: " + content), content);
		}
	}

	@Override
	protected void handleFailureMessage(Throwable error, String content) {
		if (content == null || content.trim().length() == 0) {
			onFailure(error, (JSONObject) null);
			return;
		}
		Object json;
		try {
			json = parseResponse(content);
		} catch (JSONException e) {
			onFailure(error, content);
			return;
		}
		if (json instanceof JSONObject) {
			onFailure(error, (JSONObject) json);
		} else {
			onFailure(error, content);
		}
	}

	private Object parseResponse(String content) throws JSONException {
		if (content == null) {
			return null;
		}
		String body = content.trim();
		if (body.startsWith("\uFEFF")) {
			body = body.substring(1);
		}
		if (body.startsWith("{") || body.startsWith("[")) {
			return new JSONTokener(body).nextValue();
		}
		return body;
	}
}
