package com.evdazo.f3.android.corea.entity.push.base;

import java.io.Serializable;

/**
 * 分享到圈子的消息内容
 */
public class ShareMessageModule implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msgImgUrl;

	private String msgShareUrl;

	private String msgTitle;

	public String getMsgImgUrl() {
		return msgImgUrl;
	}

	public void setMsgImgUrl(String msgImgUrl) {
		this.msgImgUrl = msgImgUrl;
	}

	public String getMsgShareUrl() {
		return msgShareUrl;
	}

	public void setMsgShareUrl(String msgShareUrl) {
		this.msgShareUrl = msgShareUrl;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
}
