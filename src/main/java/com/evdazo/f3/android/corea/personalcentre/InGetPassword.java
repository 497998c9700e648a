/*
 * Request entity for setting the six-digit password. It carries the IMEI, ECID, phone number, the
 * verification code the user received and the new password, all as plain strings. Nothing here
 * checks length or that the password is all digits, so those rules must be applied before
 * setPassword is called.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * @ClassName: InGetPassword 
 * @Description: 设置6位数密码
 */
public class InGetPassword extends BaseRequest{
	
	/** IMEI */
	private String IMEI;
	/** ECID */
	private String ECID;
	/** 手机号 */
	private String Msisdn;
	/** 验证码 */
	private String VerificationCode;
	/** 密码 */
	private String Password;
	
	
	public String getIMEI() {
		return IMEI;
	}
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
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
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	
	

}
