package com.evdazo.f3.android.corea.personalcentre.mc.bean;

/**
 * 会员资料（mc_member!getProfile）
 */
public class ProfileBean {

	/**
	 * 卡号
	 */
	private String cardNo;
	/**
	 * 会员姓名
	 */
	private String memberName;
	/**
	 * 手机号码
	 */
	private String mobileNo;
	/**
	 * 是否已设置支付密码
	 */
	private boolean payPasswordSecurity;

	public String getCardNo() {
		return cardNo;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public boolean isPayPasswordSecurity() {
		return payPasswordSecurity;
	}
}
