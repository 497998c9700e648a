/*
 * Stand-in for okhttputils (com.zhy, not served by any registry): a built request; execute sends it through okhttp3
 * and reports to the Callback (see there for the threads). A non-2xx answer goes to onError.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final int ID = 0;

    private final Request request;

    public RequestCall(Request.Builder builder) {
        this.request = builder.build();
    }

    public <T> void execute(final Callback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, ID);
            }
        });
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        postError(callback, call, new IOException("request failed, response code " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, ID);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, ID);
                        }
                    });
                } catch (Exception e) {
                    postError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void postError(final Callback<?> callback, final Call call, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }
}
