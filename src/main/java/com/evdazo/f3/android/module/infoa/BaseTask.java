/*
 * Runs a subclass's doWork on a background thread and passes its result to a CallBack taken from
 * the first execute argument, which onPostExecute calls on the UI thread. If doWork throws, the
 * exception is kept in the public field and the callback receives null.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.util.LogManager;

public abstract class BaseTask<T> extends AsyncTask<Object, Object, T> {

	public Context context;
	public Exception exception;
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

	@Override
	protected T doInBackground(Object... params) {
		T data = null;

		try {
			// the first parameter is always the callback
			callback = (CallBack) params[0];
			data = doWork(params);

		} catch (Exception e) {
			exception = e;
			e.printStackTrace();
			LogManager.d("BaseTask Exception....");
		}

		return data;
	}

	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);

		// Runs on the UI thread after doInBackground, which is the only place callback is
		// assigned.
		callback.doCallBack(result);
	}

}
