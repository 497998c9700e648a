package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * @ClassName: InRegister.java
 * @Description: 注册请求实体（register接口），字段名即参数名
 */
public class InRegister extends BaseRequest {

	private String IMEI;
	private String ECID;
	/** 手机号*/
	private String Msisdn;
	/** 密码(原文)*/
	private String Password;
	/** 验证码*/
	private String VerificationCode;
	/** 客户端类别*/
	private String ClientType;
	/** 平台 5.Android*/
	private int Platform;
	/** 版本号*/
	private int Version;
	private String UA;
	/** 昵称*/
	private String NickName;
	/** 用户唯一标识（完善老账号时传）*/
	private String UserId;

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public void setECID(String eCID) {
		ECID = eCID;
	}

	public void setMsisdn(String msisdn) {
		Msisdn = msisdn;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setVerificationCode(String verificationCode) {
		VerificationCode = verificationCode;
	}

	public void setClientType(String clientType) {
		ClientType = clientType;
	}

	public void setPlatform(int platform) {
		Platform = platform;
	}

	public void setVersion(int version) {
		Version = version;
	}

	public void setUA(String uA) {
		UA = uA;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

}
