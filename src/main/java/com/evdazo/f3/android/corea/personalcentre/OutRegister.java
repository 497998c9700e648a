package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @ClassName: OutRegister.java
 * @Description: 注册（登录）返回实体 {"code":1,"notice":"","data":{"UserId":"","UserName":""}}
 */
public class OutRegister extends BaseResponse {

	@JSONField(name="data")
	private OutRegistBean bean;

	public OutRegistBean getBean() {
		return bean;
	}

	public void setBean(OutRegistBean bean) {
		this.bean = bean;
	}

	public static class OutRegistBean {

		private String UserId;

		private String UserName;

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}
	}

}
