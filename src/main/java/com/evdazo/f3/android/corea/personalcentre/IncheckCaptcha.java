/*
 * Request entity for checking a verification code the user entered, used for changing the phone
 * number, registering or recovering a password. It pairs the code with the ECID, phone number and
 * a frequency-type id. OperType is a primitive int and stays 0 if never set; no field is checked.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * @ClassName: IncheckCaptcha 
 * @Description: 验证码校验请求实体(修改手机号,注册,找回密码方式)
 */
public class IncheckCaptcha extends BaseRequest{

	/** ECID */
	private String ECID;
	/** 手机号码 */
	private String Msisdn;
	/** 验证码*/
	private String VerificationCode;
	/** 获取频次类型ID */
	private int OperType;
	
	public int getOperType() {
		return OperType;
	}
	public void setOperType(int operType) {
		OperType = operType;
	}
	public String getECID() {
		return ECID;
	}
	public void setECID(String eCID) {
		ECID = eCID;
	}
	public String getMsisdn() {
		return Msisdn;
	}
	public void setMsisdn(String msisdn) {
		Msisdn = msisdn;
	}
	public String getVerificationCode() {
		return VerificationCode;
	}
	public void setVerificationCode(String verificationCode) {
		VerificationCode = verificationCode;
	}
	
	
}
