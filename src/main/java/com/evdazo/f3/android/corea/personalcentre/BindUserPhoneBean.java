package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * @ClassName: BindUserPhoneBean.java
 * @Description: 绑定手机号请求实体（app_terminal_user!bindPhone接口）
 */
public class BindUserPhoneBean extends BaseRequest {

	private String ecid;
	private String userId;
	/** 手机号*/
	private String mobile;
	/** 验证码*/
	private String captcha;

	public void setEcid(String ecid) {
		this.ecid = ecid;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

}
