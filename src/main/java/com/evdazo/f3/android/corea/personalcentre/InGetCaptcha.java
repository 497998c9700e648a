/*
 * Request entity for asking the server to send a verification code, used when changing the phone
 * number, registering or recovering a password. The ECID, phone number, frequency-type id and
 * update flag are all stored exactly as given, with no checks.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * ClassName: InGetCaptcha 
 * @Description: 请求验证码请求实体(修改手机号,注册,找回密码方式)
 */
public class InGetCaptcha extends BaseRequest{
	
	/** ECID */
	private String ECID;
	/** 手机号码(可空，默认本机号码)*/
	private String Msisdn;
	/** 获取频次类型ID*/
	private int OperType;
	/** 是否修改手机号(0不修改,1根据信息中的手机号码改变用户手机号) */
	private String isConfirmUpdateMobile;
	
	
	public String getIsConfirmUpdateMobile() {
		return isConfirmUpdateMobile;
	}
	/**
	 * The flag is a string, so callers pass "0" or "1" as text rather than a number.
	 */
	public void setIsConfirmUpdateMobile(String isConfirmUpdateMobile) {
		this.isConfirmUpdateMobile = isConfirmUpdateMobile;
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
	public int getOperType() {
		return OperType;
	}
	/**
	 * The frequency-type id is a primitive int, so it stays 0 if it is never set.
	 */
	public void setOperType(int operType) {
		OperType = operType;
	}
	
	
}
