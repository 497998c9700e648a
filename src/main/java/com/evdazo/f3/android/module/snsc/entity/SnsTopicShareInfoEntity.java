package com.evdazo.f3.android.module.snsc.entity;

import java.io.Serializable;

/**
 * 话题的转发记录
 */
public class SnsTopicShareInfoEntity implements Serializable {

	private static final long serialVersionUID = -6306541316694806931L;

	/** 转发ID */
	private String sid;
	/** 转发人ID */
	private String uid;
	/** 转发人名称 */
	private String username;
	/** 转发人头像 */
	private String userphoto;
	/** 转发时间(秒) */
	private long addtime;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
}
