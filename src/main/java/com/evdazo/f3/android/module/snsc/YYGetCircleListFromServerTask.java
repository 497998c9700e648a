/*
 * Fetches a circle list off the main thread and passes it to a callback. execute must get, in this
 * order, the CallBack, a Context, the request JSONObject and an Integer module type. The callback
 * is stored during the background step and called on the main thread with the list.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;

import java.util.LinkedList;

import org.json.JSONObject;

public class YYGetCircleListFromServerTask extends AsyncTask<Object, Object, LinkedList<YYCircle>> {

    private CallBack callback;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected LinkedList<YYCircle> doInBackground(Object... params) {
        callback = (CallBack) params[0];
        Context context = (Context) params[1];
        JSONObject request = (JSONObject) params[2];
        int moduleType = (Integer) params[3];
        return YYCircleListManager.getCircleListFromServer(context, request,moduleType);
    }

    @Override
    protected void onPostExecute(LinkedList<YYCircle> result) {
        super.onPostExecute(result);
        callback.doCallBack(result);
    }
}
