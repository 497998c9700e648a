package com.evdazo.f3.android.module.pushcentre.bean;

/**
 * 设置消息已读的请求：接收设置的请求加上消息id
 */
public class MessageSetReadRequest extends MessageSetReceiveRequest {
	private String msgId;
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}
