package com.evdazo.f3.android.util;

/**
 * 用户行为日志(t_log表的一行)
 */
public class OUserLog {

	/** 记录时间(毫秒) */
	private long logTime;
	/** 类型 1:ACTION 其它:VIEW */
	private int logType;
	/** 手机号码 */
	private String misdn;
	/** 消息ID */
	private String msgId;
	/** PUSH ID */
	private String pushId;
	/** 地址 */
	private String link;

	public long getLogTime() {
		return logTime;
	}

	public void setLogTime(long logTime) {
		this.logTime = logTime;
	}

	public int getLogType() {
		return logType;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public String getMisdn() {
		return misdn;
	}

	public void setMisdn(String misdn) {
		this.misdn = misdn;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
