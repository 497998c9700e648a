/*
 * Fetches a contact list off the main thread and passes it to a callback. execute must get, in
 * this order, the CallBack, a Context and the request JSONObject. The callback is stored during
 * the background step and called on the main thread with the returned list.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;

import java.util.LinkedList;

import org.json.JSONObject;

public class YYGetContactListFromServerTask extends AsyncTask<Object, Object, LinkedList<YYUser>> {

    private CallBack callback;

    @Override
    protected LinkedList<YYUser> doInBackground(Object... params) {
        callback = (CallBack) params[0];
        Context context = (Context) params[1];
        JSONObject request = (JSONObject) params[2];
        return YYContactListManager.getContactListFromServer(context, request);
    }

    @Override
    protected void onPostExecute(LinkedList<YYUser> result) {
        super.onPostExecute(result);
        callback.doCallBack(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
