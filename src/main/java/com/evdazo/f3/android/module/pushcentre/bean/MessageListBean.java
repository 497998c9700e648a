package com.evdazo.f3.android.module.pushcentre.bean;

/**
 * 消息列表项(接口 /sys/notice/message/* 的 data 数组，本地表 t_msg_new_用户id)
 */
public class MessageListBean {
	private String msgId;
	/** 封面图片地址 */
	private String cover;
	private String msgDescription;
	private String title;
	/** 系统消息内容：字符串数组的JSON */
	private String message;
	/** 系统消息跳转数据：{"type":..,"target":{..}} */
	private String data;
	/** 消息详情页地址 */
	private String wapUrl;
	/** 发送时间(秒) */
	private String sendTime;
	/** 是否已读 1:已读 */
	private int read;
	/** 消息类型id */
	private int groupId;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getMsgDescription() {
		return msgDescription;
	}

	public void setMsgDescription(String msgDescription) {
		this.msgDescription = msgDescription;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int isRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
