/*
 * Request entity for changing the account's phone number. It holds the IMEI, ECID, the new number,
 * the verification code sent to it, the user id and an int OperType. It has only plain accessors;
 * nothing checks that the code or number is present.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/** 
 * @ClassName: InUpdateMsisdn.java 
 * @Description: 修改手机号实体（InUpdateMsisdn接口）
 */
public class InUpdateMsisdn extends BaseRequest{
		
	private String IMEI;
	private String ECID;
	private String Msisdn;
	private String VerificationCode;
	private String UserId;
	/** 修改用户名时传3*/
	private int OperType;
	
	/**
	 * OperType is a primitive int, so it stays 0 unless the caller sets it. The field comment asks
	 * for 3 when the user name is being changed.
	 */
	public int getOperType() {
		return OperType;
	}
	public void setOperType(int operType) {
		OperType = operType;
	}
	public String getIMEI() {
		return IMEI;
	}
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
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
