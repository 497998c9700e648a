package com.evdazo.f3.android.module.pushcentre;

/**
 * 推送通知(短信内容中带有消息下载地址)
 */
public class TTMessageNotify {
	private String msgContent;
	private String fromUserId;
	private int notifFrom;

	public TTMessageNotify(String msgContent, String fromUserId, int notifFrom) {
		this.msgContent = msgContent;
		this.fromUserId = fromUserId;
		this.notifFrom = notifFrom;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	/** 通知来源 */
	public int getNotifFrom() {
		return notifFrom;
	}
}
