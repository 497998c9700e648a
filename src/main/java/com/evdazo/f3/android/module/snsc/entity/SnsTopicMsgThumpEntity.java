package com.evdazo.f3.android.module.snsc.entity;

import java.io.Serializable;

/**
 * 话题的点赞人
 */
public class SnsTopicMsgThumpEntity implements Serializable {

	private static final long serialVersionUID = 2790637381574101862L;

	/** 点赞人名称 */
	private String uname;

	public String getUname() {
		return uname;
	}
}
