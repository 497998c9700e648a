package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.corea.entity.Response4Net;

/**
 * @ClassName: OutLoginBean.java
 * @Description: 登录返回实体（Gson）。登录接口的用户信息在 data 里，第三方绑定接口的用户信息在顶层
 */
public class OutLoginBean extends Response4Net<OutLoginBean> {

	/** 用户唯一标识*/
	private String UserId;
	/** 用户名*/
	private String UserName;
	/** 角色id*/
	private String RoleId;

	public String getUserId() {
		return UserId;
	}

	public String getUserName() {
		return UserName;
	}

	public String getRoleId() {
		return RoleId;
	}

}
