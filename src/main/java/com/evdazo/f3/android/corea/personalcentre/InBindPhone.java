package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * @ClassName: InBindPhone.java
 * @Description: 完善账号（绑定手机号并设置密码）请求实体（improveAccount接口）
 */
public class InBindPhone extends BaseRequest {

	private String ECID;
	private String Msisdn;
	private String UserId;
	private String Password;
	private String VerificationCode;

	public void setECID(String eCID) {
		ECID = eCID;
	}

	public void setMsisdn(String msisdn) {
		Msisdn = msisdn;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setVerificationCode(String verificationCode) {
		VerificationCode = verificationCode;
	}

	@Override
	public String toString() {
		return "InBindPhone [ECID=" + ECID + ", Msisdn=" + Msisdn + ", UserId="
				+ UserId + ", VerificationCode=" + VerificationCode + "]";
	}

}
