/*
 * Sends broadcast intents by action name, copying each `ContentValues` entry into an extra. The
 * `context`, `intent` and `cv` fields are protected so subclasses can reach them. `intent` holds
 * the most recently sent broadcast.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Map;

/**
 * @Description: 广播发送基类，子类必须提供指定名称广播
 */
public class BroadcastSender {

	protected Context context;
	
	protected Intent intent;
	
	protected ContentValues cv;
	
	public BroadcastSender(Context context) {
		this.context = context;
	}
	
	/**
	 * 指定广播名称及ContentValues对象广播消息给指定的接收者。
	 * @param broadcastName
	 * @param cv
	 */
	public void broadcast(String broadcastName, ContentValues cv) {
		intent = new Intent(broadcastName);
		if (cv != null) {
			Iterator<Map.Entry<String, Object>> iterator = cv.valueSet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> m = iterator.next();
				
				// Every value is turned into a string, so 5 arrives as "5" and null as "null".
				// Receivers must read the extras as strings.
				intent.putExtra(m.getKey(), "" + m.getValue());
			}
		}
		
		context.sendBroadcast(intent);
	}
	
	/**
	 * 指定广播名称广播消息给指定的接收者。
	 * @param broadcastName
	 */
	public void broadcast(String broadcastName) {
		broadcast(broadcastName, null);
	}
	
}
