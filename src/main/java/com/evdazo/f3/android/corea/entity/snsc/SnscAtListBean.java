package com.evdazo.f3.android.corea.entity.snsc;

/**
 * 圈子@列表中的成员
 */
public class SnscAtListBean {

	/** 用户ID */
	private String userId;
	/** 昵称 */
	private String username;
	/** 手机号 */
	private String msisdn;
	/** 头像地址 */
	private String avatar;
	/** 所在圈子ID，以逗号分隔 */
	private String circles;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCircles() {
		return circles;
	}

	public void setCircles(String circles) {
		this.circles = circles;
	}
}
