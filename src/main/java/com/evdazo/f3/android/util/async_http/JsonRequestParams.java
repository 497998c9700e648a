package com.evdazo.f3.android.util.async_http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * JSON请求参数：POST时以 application/json 提交全部参数（含文件时仍为 multipart），GET时拼在url上
 */
public class JsonRequestParams extends RequestParams {

	public JsonRequestParams() {
		super();
	}

	/**
	 * 添加参数（字符串、数字、布尔、JSONArray等），值为null时忽略
	 */
	public void put(String key, Object value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * 参数组成的JSON对象字符串
	 */
	public String getJsonString() {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
			try {
				json.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}

	@Override
	protected RequestBody getRequestBody() throws IOException {
		if (!fileParams.isEmpty()) {
			return super.getRequestBody();
		}
		return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), getJsonString());
	}
}
