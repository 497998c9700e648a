/*
 * Loads a module's video list off the UI thread through VideoListManager.getVideoListFromServer
 * and delivers the list to a CallBack on the UI thread. execute takes positional arguments:
 * callback, Context, JSONObject request and Integer module type. A wrong type at any position
 * throws ClassCastException inside doInBackground.
 */
package com.evdazo.f3.android.module.videob;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;

import java.util.List;

import org.json.JSONObject;

public class GetVideoListFromServerTask extends AsyncTask<Object, Object, List<VideoListItem>> {
    private CallBack callback;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<VideoListItem> doInBackground(Object... params) {
        callback = (CallBack) params[0];
        Context context = (Context) params[1];
        JSONObject request = (JSONObject) params[2];
        int moduleType = (Integer) params[3];
        return VideoListManager.getVideoListFromServer(context, request, moduleType);
    }

    @Override
    protected void onPostExecute(List<VideoListItem> result) {
        super.onPostExecute(result);
        callback.doCallBack(result);
    }
}
