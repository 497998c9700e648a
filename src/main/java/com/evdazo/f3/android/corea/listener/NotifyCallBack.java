package com.evdazo.f3.android.corea.listener;

/**
 * 通用的局部刷新回调接口
 * 
 */
public interface NotifyCallBack {
	/**
	 * 刷新界面
	 */
	public void doNotify();
}
