package com.evdazo.f3.android.util.async_http;

import android.os.Handler;
import android.os.Looper;

/**
 * 异步请求回调。所有回调都在主线程执行，顺序为
 * onStart -> [onCache] -> onSuccess / onFailure -> onFinish。
 */
public class AsyncHttpResponseHandler {

	private final Handler mainHandler;

	public AsyncHttpResponseHandler() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 请求开始
	 */
	public void onStart() {
	}

	/**
	 * 请求结束（成功或失败之后）
	 */
	public void onFinish() {
	}

	/**
	 * 请求成功
	 */
	public void onSuccess(String content) {
	}

	/**
	 * 请求成功，默认转给 onSuccess(String)
	 */
	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	/**
	 * 请求失败，content 为服务器返回的内容（无返回时为null）
	 */
	public void onFailure(Throwable error, String content) {
	}

	/**
	 * 读到缓存内容（无缓存时为""），在网络请求返回之前调用
	 */
	public void onCache(String content) {
	}

	// 以下由 AsyncHttpClient 在后台线程调用，转到主线程

	void sendStartMessage() {
		post(new Runnable() {
			@Override
			public void run() {
				onStart();
			}
		});
	}

	void sendCacheMessage(final String content) {
		post(new Runnable() {
			@Override
			public void run() {
				onCache(content);
			}
		});
	}

	void sendSuccessMessage(final int statusCode, final String content) {
		post(new Runnable() {
			@Override
			public void run() {
				handleSuccessMessage(statusCode, content);
			}
		});
	}

	public void sendFailureMessage(final Throwable error, final String content) {
		post(new Runnable() {
			@Override
			public void run() {
				handleFailureMessage(error, content);
			}
		});
	}

	public void sendFinishMessage() {
		post(new Runnable() {
			@Override
			public void run() {
				onFinish();
			}
		});
	}

	protected void handleSuccessMessage(int statusCode, String content) {
		onSuccess(statusCode, content);
	}

	protected void handleFailureMessage(Throwable error, String content) {
		onFailure(error, content);
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}
}
