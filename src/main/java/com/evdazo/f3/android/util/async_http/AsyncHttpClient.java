package com.evdazo.f3.android.util.async_http;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 异步http客户端：请求在后台线程执行，回调经 AsyncHttpResponseHandler 转到主线程
 */
public class AsyncHttpClient {

	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		private int count = 0;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncHttpClient-" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	private volatile OkHttpClient httpClient;

	public AsyncHttpClient() {
		httpClient = withTimeout(new OkHttpClient.Builder(), DEFAULT_TIMEOUT).build();
	}

	private static OkHttpClient.Builder withTimeout(OkHttpClient.Builder builder, int timeout) {
		return builder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS)
				.writeTimeout(timeout, TimeUnit.MILLISECONDS);
	}

	public OkHttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * 连接和读取超时（毫秒）
	 */
	public void setTimeout(int timeout) {
		httpClient = withTimeout(httpClient.newBuilder(), timeout).build();
	}

	/**
	 * GET请求，参数拼在url后
	 */
	public void get(final String url, final RequestParams params, AsyncHttpResponseHandler responseHandler) {
		sendRequest(new RequestFactory() {
			@Override
			public Request create() {
				return new Request.Builder().url(getUrlWithQueryString(url, params)).get().build();
			}
		}, null, responseHandler);
	}

	/**
	 * POST请求
	 */
	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		post(url, params, false, responseHandler);
	}

	/**
	 * POST请求；isCache为true时先回调缓存内容（onCache），成功后把返回内容写入缓存
	 */
	public void post(final String url, final RequestParams params, Boolean isCache,
			AsyncHttpResponseHandler responseHandler) {
		String cacheFile = null;
		if (isCache != null && isCache) {
			String paramString = params != null ? params.getParamString() : "";
			cacheFile = Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5(url + "?" + paramString);
		}
		sendRequest(new RequestFactory() {
			@Override
			public Request create() throws IOException {
				RequestParams body = params != null ? params : new RequestParams();
				return new Request.Builder().url(url).post(body.getRequestBody()).build();
			}
		}, cacheFile, responseHandler);
	}

	private static String getUrlWithQueryString(String url, RequestParams params) {
		if (params == null) {
			return url;
		}
		String paramString = params.getParamString();
		if (paramString.length() == 0) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + paramString;
	}

	private interface RequestFactory {
		Request create() throws IOException;
	}

	private void sendRequest(final RequestFactory factory, final String cacheFile,
			final AsyncHttpResponseHandler handler) {
		THREAD_POOL.execute(new Runnable() {
			@Override
			public void run() {
				if (handler != null) {
					handler.sendStartMessage();
				}
				if (cacheFile != null && handler != null) {
					handler.sendCacheMessage(readCache(cacheFile));
				}
				try {
					Response response = httpClient.newCall(factory.create()).execute();
					try {
						int statusCode = response.code();
						ResponseBody body = response.body();
						String content = body != null ? body.string() : null;
						if (statusCode >= 300) {
							if (handler != null) {
								handler.sendFailureMessage(new IOException("HTTP " + statusCode + " "
										+ response.message()), content);
							}
						} else {
							if (cacheFile != null && content != null) {
								writeCache(cacheFile, content);
							}
							if (handler != null) {
								handler.sendSuccessMessage(statusCode, content);
							}
						}
					} finally {
						response.close();
					}
				} catch (Exception e) {
					LogManager.d(AsyncHttpClient.class, "request failed: " + e);
					if (handler != null) {
						handler.sendFailureMessage(e, null);
					}
				}
				if (handler != null) {
					handler.sendFinishMessage();
				}
			}
		});
	}

	private static String readCache(String cacheFile) {
		try {
			if (new File(cacheFile).isFile()) {
				return FileUtils.readFile(cacheFile, "utf-8");
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return "";
	}

	private static void writeCache(String cacheFile, String content) {
		try {
			FileUtils.writeFile(content, cacheFile, "utf-8");
		} catch (Exception e) {
			LogManager.logEx(e);
		}
	}
}
