package com.evdazo.f3.android.corea.listener;

/**
 * 回调
 * 
 * @param <T>
 */
public interface CallBack<T> {
	/**
	 * 回调数据
	 * 
	 * @param data
	 */
	public void doCallBack(T data);
}
