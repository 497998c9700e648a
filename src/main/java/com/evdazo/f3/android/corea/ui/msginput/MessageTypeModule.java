package com.evdazo.f3.android.corea.ui.msginput;

/**
 * 消息中的[model]卡片: 链接、标题、图标及其余文字
 */
public class MessageTypeModule {

	/** 去掉卡片标签后的文字内容 */
	private String content;
	/** 卡片链接 */
	private String msgUrl;
	/** 卡片标题 */
	private String msgTitle;
	/** 卡片图标地址 */
	private String msgIconUrl;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgUrl() {
		return msgUrl;
	}

	public void setMsgUrl(String msgUrl) {
		this.msgUrl = msgUrl;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgIconUrl() {
		return msgIconUrl;
	}

	public void setMsgIconUrl(String msgIconUrl) {
		this.msgIconUrl = msgIconUrl;
	}
}
