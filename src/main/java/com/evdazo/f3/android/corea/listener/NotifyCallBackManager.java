/*
 * Keeps one process-wide static list of listeners and calls doNotify on each one, in the order
 * they were added.
 */
package com.evdazo.f3.android.corea.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * 局部刷新回调管理
 * 
 */
public class NotifyCallBackManager {
	/**
	 * There is no synchronization; null is skipped, but a listener added twice stays in the list
	 * twice and is notified twice.
	 */
	private static List<NotifyCallBack> list = new ArrayList<NotifyCallBack>();

	/**
	 * 添加监听器
	 * 
	 * @param listener
	 */
	public static void addListener(NotifyCallBack listener) {
		if (listener != null) {
			list.add(listener);
		}
	}

	/**
	 * 移除监听器
	 * 
	 * @param listener
	 */
	public static void removeListener(NotifyCallBack listener) {
		if (listener != null) {
			list.remove(listener);
		}
	}

	/**
	 * 激活监听事件
	 */
	public static void notifyUpdate() {
		// A listener must not add or remove listeners inside doNotify, because changing the
		// ArrayList during this for-each loop throws ConcurrentModificationException.
		for (NotifyCallBack listener : list) {
			listener.doNotify();
		}
	}
}
