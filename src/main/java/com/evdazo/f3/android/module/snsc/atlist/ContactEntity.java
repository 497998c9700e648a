package com.evdazo.f3.android.module.snsc.atlist;

import com.evdazo.f3.android.module.snsc.indexablelistview.IndexEntity;

/**
 * 可@的圈子成员
 */
public class ContactEntity extends IndexEntity {

	/** 手机号 */
	private String mobile;
	/** 用户ID */
	private String userId;
	/** 头像 */
	private String avatar;

	/** @文字在输入框中的起止位置 */
	public int start;
	public int end;

	public ContactEntity(String name, String mobile, String userId, String avatar) {
		super(name);
		this.mobile = mobile;
		this.userId = userId;
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUserId() {
		return userId;
	}

	public String getAvatar() {
		return avatar;
	}
}
