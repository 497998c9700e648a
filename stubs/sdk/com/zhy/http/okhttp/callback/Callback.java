/*
 * Stand-in for okhttputils (com.zhy, not served by any registry): the callbacks of a request. onBefore, onError and
 * onResponse run on the main thread; parseNetworkResponse runs on the network thread and turns
 * the response into the value handed to onResponse.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
