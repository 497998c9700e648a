package com.evdazo.f3.android.module.snsc.entity;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * 用户在圈子中的昵称(UpdateUserInCircleByUID 的请求参数)
 */
public class YYNickNameBean extends BaseRequest {

	/** 昵称 */
	private String userName;
	/** 用户ID */
	private int uid;
	/** 圈子ID */
	private int cid;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}
}
