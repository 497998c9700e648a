/*
 * Request entity for logging out. It carries the same four strings as InCheckPassword (device
 * IMEI, ECID, phone number and user id), each behind a plain getter and setter pair with no checks
 * or defaults.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * @ClassName: LogoutRequest 
 * @Description: 退出登录请求实体
 */
public class LogoutRequest extends BaseRequest{
	
	/** IMEI */
	private String IMEI;
	/** ECID */
	private String ECID;
	/** 手机号 */
	private String Msisdn;
	/** 用户ID */
	private String UserId;
	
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
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	
}
