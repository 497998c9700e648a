package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * @ClassName: InUpdateUserInfo.java
 * @Description: 修改用户信息请求实体（updateUserInfo接口）。每次只设置要修改的字段，
 * 未设置的字段为null，不作为参数上传
 */
public class InUpdateUserInfo extends BaseRequest {

	private String ECID;
	private String Msisdn;
	private String UserId;
	/** 平台 5.Android*/
	private Integer Platform;
	/** 头像地址*/
	private String Icon;
	/** 昵称*/
	private String Name;
	/** 个性签名*/
	private String Signature;
	/** 地址*/
	private String Address;
	/** 职业*/
	private String Occupation;
	/** 公司*/
	private String Company;
	/** 学校*/
	private String School;
	/** 家乡*/
	private String Hometown;
	/** 性别 1男 2女*/
	private Integer Sex;
	/** 生日（秒）*/
	private String Birthday;
	/** 手机号是否公开 1公开 0不公开*/
	private Integer PhonePublic;

	public void setECID(String eCID) {
		ECID = eCID;
	}

	public void setMsisdn(String msisdn) {
		Msisdn = msisdn;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setPlatform(int platform) {
		Platform = platform;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setOccupation(String occupation) {
		Occupation = occupation;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public void setSchool(String school) {
		School = school;
	}

	public void setHometown(String hometown) {
		Hometown = hometown;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public void setPhonePublic(int phonePublic) {
		PhonePublic = phonePublic;
	}

}
