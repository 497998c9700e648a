package com.evdazo.f3.android.util;

import android.os.AsyncTask;

import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传图片：把文件以multipart表单POST到 baseUrl+query，结果交给handler(主线程回调)。
 */
public class Task_finder extends AsyncTask<Void, Void, Object> {

	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS)
			.build();

	private String baseUrl;
	private String query;
	private File file;
	private AsyncHttpResponseHandler handler;

	private int statusCode;

	/**
	 * @param baseUrl 上传地址(以?结尾)
	 * @param query 参数串，如 ECID=690528&Msisdn=..&UserId=..&Platform=5
	 * @param file 要上传的文件
	 * @param handler 回调
	 */
	public Task_finder(String baseUrl, String query, File file, AsyncHttpResponseHandler handler) {
		this.baseUrl = baseUrl;
		this.query = query;
		this.file = file;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		handler.onStart();
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			RequestBody body = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("file_name", file.getName())
					.addFormDataPart("file_data", file.getName(),
							RequestBody.create(MediaType.parse("image/jpeg"), file))
					.build();
			Request request = new Request.Builder().url(baseUrl + query).post(body).build();
			Response response = CLIENT.newCall(request).execute();
			try {
				statusCode = response.code();
				String content = response.body().string();
				if (!response.isSuccessful()) {
					return new IOException("HTTP " + statusCode + ": " + content);
				}
				return content;
			} finally {
				response.close();
			}
		} catch (Exception e) {
			LogManager.logEx(e);
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result instanceof Throwable) {
			handler.onFailure((Throwable) result, ((Throwable) result).getMessage());
		} else {
			handler.onSuccess(statusCode, (String) result);
		}
		handler.onFinish();
	}
}
