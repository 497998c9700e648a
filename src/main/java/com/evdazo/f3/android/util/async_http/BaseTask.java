/*
 * Base for background tasks: doWork runs off the UI thread, and its result is passed to a CallBack
 * when the task completes. The first execute argument must be that CallBack, and doWork still
 * receives the full argument array including it.
 */
package com.evdazo.f3.android.util.async_http;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;

public abstract class BaseTask<T> extends AsyncTask<Object, Object, T> {

	public Context context;

	private CallBack callback;

	
	protected BaseTask() {

	}
	
	public BaseTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public abstract T doWork(Object... params) throws Exception;

	protected T doInBackground(Object... params) {
		Object object = null;
		try {
			callback = (CallBack) params[0];
			object = doWork(params);
		} catch (Exception e) {
			// A failure is only printed; the task then returns null, which is still passed to the
			// callback.
			e.printStackTrace();
		}
		return (T) object;
	}

	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		callback.doCallBack(result);
	}

}
