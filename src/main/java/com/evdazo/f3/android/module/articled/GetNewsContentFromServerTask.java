/*
 * Runs the article-content fetch off the main thread. doInBackground unpacks a positional argument
 * array and calls NewsContentManager. onPostExecute then hands the result, which may be null, to
 * the callback on the UI thread.
 */
package com.evdazo.f3.android.module.articled;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;

import org.json.JSONObject;

public class GetNewsContentFromServerTask extends AsyncTask<Object, Object, NewsContentBean> {
	
	
	private CallBack callback;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NewsContentBean doInBackground(Object... params) {
    	// Arguments must arrive in this order: CallBack, Context, request JSONObject, Integer
    	// module type. Any other type fails the casts on the background thread. The callback is
    	// kept in a field so onPostExecute can reach it.
    	callback = (CallBack) params[0];
        Context context = (Context) params[1];
        JSONObject requestData = (JSONObject) params[2];
        int moduleType = (Integer) params[3];
        return NewsContentManager.getNewsContentFromServer(context, requestData, moduleType);
    }

    @Override
    protected void onPostExecute(NewsContentBean result) {
        super.onPostExecute(result);
        callback.doCallBack(result);

    }
	
	
	
}
