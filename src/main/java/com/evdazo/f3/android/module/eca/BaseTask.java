/*
 * Runs a subclass's doWork on the AsyncTask worker thread and hands its result to the CallBack
 * passed as the first execute argument. If doWork throws, the exception is kept in the exception
 * field and the callback receives null.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.util.LogManager;

/**
 * 后台任务基类：第一个参数为回调，执行完成后将结果交给回调
 * 
 * @param <T> 任务结果类型
 */
public abstract class BaseTask<T> extends AsyncTask<Object, Object, T> {
	public Exception exception;
	private CallBack callback;
	public Context context;

	protected BaseTask() {
		super();
	}

	public BaseTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected T doInBackground(Object... params) {
		T obj = null;
		try {
			// params[0] must be the CallBack. The whole params array, callback included, is still
			// passed to doWork.
			callback = (CallBack) params[0];
			obj = doWork(params);
		} catch (Exception e) {
			exception = e;
			e.printStackTrace();
			LogManager.d("BaseTask Exception....");
			obj = null;
		}
		return obj;
	}
	
	public abstract T doWork(Object... params) throws Exception;

	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		callback.doCallBack(result);
	}
}
