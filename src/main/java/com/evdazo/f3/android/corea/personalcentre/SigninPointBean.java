package com.evdazo.f3.android.corea.personalcentre;

/**
 * @ClassName: SigninPointBean.java
 * @Description: 签到返回实体（Gson），code 为 "1" 时签到成功
 */
public class SigninPointBean {

	private String code;

	public String getCode() {
		return code;
	}

}
