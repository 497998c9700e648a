package com.evdazo.f3.android.module.pushcentre.bean;

/**
 * 某一消息类型的未读消息数
 */
public class MessageUnReadCount {
	/** 消息类型ID */
	private String msgType;
	/** 未读条数 */
	private int count;
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
}
