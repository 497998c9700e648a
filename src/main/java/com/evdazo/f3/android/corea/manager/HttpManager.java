package com.evdazo.f3.android.corea.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

/**
 * 异步HTTP请求(OkHttp)，返回的JSON按回调的泛型类型用Gson解析，回调在主线程执行
 */
public class HttpManager {

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType STREAM = MediaType.parse("application/octet-stream");

	private static OkHttpClient sOkHttpClient = new OkHttpClient();
	private static Gson mGson = new Gson();

	/**
	 * GET 请求
	 */
	public static void getAsync(String url, ResultCallback<?> callback) {
		Request request = new Request.Builder().url(url).build();
		deliveryResult(sOkHttpClient, request, callback);
	}

	/**
	 * POST JSON串
	 */
	public static void postAsync(String url, String body, ResultCallback<?> callback) {
		postAsync(url, body, callback, null);
	}

	/**
	 * POST JSON串
	 * 
	 * @param tag 用于 {@link #cancelTag(Object)} 取消请求
	 */
	public static void postAsync(String url, String body, ResultCallback<?> callback, Object tag) {
		Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).tag(tag).build();
		deliveryResult(sOkHttpClient, request, callback);
	}

	/**
	 * POST 字节数据(如加密后的请求体)
	 */
	public static void postAsync(String url, byte[] body, ResultCallback<?> callback, Object tag) {
		Request request = new Request.Builder().url(url).post(RequestBody.create(STREAM, body)).tag(tag).build();
		deliveryResult(sOkHttpClient, request, callback);
	}

	/**
	 * POST JSON串
	 * 
	 * @param timeout 超时时间(毫秒)
	 */
	public static void postAsync(long timeout, String url, String body, ResultCallback<?> callback) {
		postAsync(timeout, url, body, callback, null);
	}

	/**
	 * POST JSON串
	 * 
	 * @param timeout 超时时间(毫秒)
	 */
	public static void postAsync(long timeout, String url, String body, ResultCallback<?> callback, Object tag) {
		OkHttpClient client = sOkHttpClient.clone();
		client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
		client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
		client.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
		Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).tag(tag).build();
		deliveryResult(client, request, callback);
	}

	/**
	 * 取消该tag的所有请求，已取消的请求不再回调
	 */
	public static void cancelTag(Object tag) {
		sOkHttpClient.cancel(tag);
	}

	private static void deliveryResult(OkHttpClient client, final Request request, final ResultCallback<?> callback) {
		callback.onBefore(request);
		final Call call = client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request req, IOException e) {
				if (!call.isCanceled()) {
					sendFailedCallback(req, e, callback);
				}
			}

			@Override
			public void onResponse(Response response) {
				try {
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("Unexpected code " + response.code());
					}
					String body = response.body().string();
					Object result;
					if (callback.mType == String.class) {
						result = body;
					} else {
						result = mGson.fromJson(body, callback.mType);
					}
					sendSuccessCallback(result, callback);
				} catch (Exception e) {
					if (!call.isCanceled()) {
						sendFailedCallback(response.request(), e, callback);
					}
				}
			}
		});
	}

	private static void sendFailedCallback(final Request request, final Exception e, final ResultCallback<?> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
				callback.onAfter();
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void sendSuccessCallback(final Object result, final ResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(result);
				callback.onAfter();
			}
		});
	}

	/**
	 * 请求回调，T 为 String 时返回原始内容，否则按 T 解析JSON
	 */
	public static abstract class ResultCallback<T> {

		Type mType;

		public ResultCallback() {
			mType = getSuperclassTypeParameter(getClass());
		}

		/**
		 * 取子类声明的泛型参数，未声明时按String处理
		 */
		static Type getSuperclassTypeParameter(Class<?> subclass) {
			Class<?> clazz = subclass;
			while (clazz != null && clazz != ResultCallback.class) {
				Type superclass = clazz.getGenericSuperclass();
				if (superclass instanceof ParameterizedType
						&& ((ParameterizedType) superclass).getRawType() == ResultCallback.class) {
					Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
					if (type instanceof Class || type instanceof ParameterizedType) {
						return type;
					}
					break;
				}
				clazz = clazz.getSuperclass();
			}
			return String.class;
		}

		public void onBefore(Request request) {
		}

		public void onAfter() {
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
