/*
 * Stand-in for xUtils (not served by any registry): HttpUtils sends real HTTP requests through okhttp3
 * (query-string parameters on the url; a POST sends an empty form body) and hands the body, as a
 * String, to the RequestCallBack on the main thread. Nothing is cached.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * How long a GET answer may be reused; this stand-in never reuses answers.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
            final RequestCallBack<T> callBack) {
        callBack.onStart();
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            postFailure(callBack, new HttpException("bad url: " + url), null);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (String[] pair : params.getQueryStringParams()) {
                urlBuilder.addQueryParameter(pair[0], pair[1]);
            }
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        if (method == HttpRequest.HttpMethod.POST) {
            request.post(new FormBody.Builder().build());
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                if (!response.isSuccessful()) {
                    postFailure(callBack, new HttpException(response.code() + " " + response.message()), body);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<T>((T) body));
                    }
                });
            }
        });
    }

    private static void postFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
