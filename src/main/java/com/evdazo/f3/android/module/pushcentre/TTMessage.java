package com.evdazo.f3.android.module.pushcentre;

import java.io.Serializable;

/**
 * 推送消息(表 t_msg)
 */
public class TTMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	/** 消息id(msg_id) */
	private String ttId;
	/** 消息存放目录名 */
	private String folderName;
	/** 推送id(push_id) */
	private String mailId;
	/** 下载参数 */
	private String url;
	private boolean received;
	private String fromUserId;
	private String toUserId;
	private String contactName;
	private String subject;
	private String content;
	private long time;
	/** 通知来源 */
	private int notifyFrom;
	/** 备注 */
	private String reMark;
	/** 是否需要回执 */
	private boolean report;
	/** 消息编辑类型 */
	private int editType;
	private String attachmentId;
	private String attachments;
	/** 下载重试次数 */
	private int tryNumber;
	/** 状态 50:待下载 60:下载失败 70:未下载内容 80:已下载 90:已读 */
	private int status;
	/** 消息类型id */
	private int type;
	/** 是否私密 */
	private int isPrivate;
	private String forwardId;
	/** 大小 */
	private long size;
	private boolean read;
	private boolean locked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTtId() {
		return ttId;
	}

	public void setTtId(String ttId) {
		this.ttId = ttId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isReceived() {
		return received;
	}

	public void setReceived(boolean received) {
		this.received = received;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getNotifyFrom() {
		return notifyFrom;
	}

	public void setNotifyFrom(int notifyFrom) {
		this.notifyFrom = notifyFrom;
	}

	public String getReMark() {
		return reMark;
	}

	public void setReMark(String reMark) {
		this.reMark = reMark;
	}

	public boolean isReport() {
		return report;
	}

	public void setReport(boolean report) {
		this.report = report;
	}

	public int getEditType() {
		return editType;
	}

	public void setEditType(int editType) {
		this.editType = editType;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public int getTryNumber() {
		return tryNumber;
	}

	public void setTryNumber(int tryNumber) {
		this.tryNumber = tryNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getForwardId() {
		return forwardId;
	}

	public void setForwardId(String forwardId) {
		this.forwardId = forwardId;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
