package com.evdazo.f3.android.corea.manager;

/**
 * 当前客户端用户: 手机卡、设备标识及登录手机号
 */
public class OClientUser {

	private String imsi;

	private String imei;

	private String msisdn;

	public OClientUser(String imsi, String imei, String msisdn) {
		this.imsi = imsi;
		this.imei = imei;
		this.msisdn = msisdn;
	}

	public String getImsi() {
		return imsi;
	}

	public String getImei() {
		return imei;
	}

	public String getMsisdn() {
		return msisdn;
	}
}
