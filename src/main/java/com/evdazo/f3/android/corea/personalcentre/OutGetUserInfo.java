/*
 * Holds the user-info response, whose "data" object is mapped into the static nested
 * OutGetUserInfoBean. The bean carries profile, social-login, points, sign-in and membership-card
 * fields. Several getters return a fallback instead of an empty value: the occupation, company,
 * school, hometown and address getters return "未设置" for null or empty, the name and signature
 * getters return "" for null, and getPhonePublic returns 0 for null. getSecurityMobileNum masks
 * the stored number unless it is marked public.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;
import com.evdazo.f3.android.corea.entity.Response4Java;

public class OutGetUserInfo extends BaseResponse {

	@JSONField(name="data")
	private OutGetUserInfoBean bean;

	public OutGetUserInfoBean getBean() {
		return bean;
	}

	public void setBean(OutGetUserInfoBean bean) {
		this.bean = bean;
	}
	
	@Override
	public String toString() {
		// Prints the bean through its own toString, which includes only a subset of its fields.
		return "OutGetUserInfo [bean=" + bean + "]";
	}



	/**
	 * Static nested, so it can be built without an outer instance; it extends Response4Java with
	 * itself as the type argument.
	 */
	public static class OutGetUserInfoBean extends Response4Java<OutGetUserInfoBean>{
		
		/**
		 * Returns the raw number when isPublic is true, when it is null, or when its length is not
		 * 11; otherwise it keeps the first 5 and last 2 characters, so "13812345678" becomes
		 * "13812****78".
		 */
		public String getSecurityMobileNum(boolean isPublic){
			String phone=Msisdn;
			if(phone!=null && !isPublic && phone.length()==11){
				String mybefore=phone.substring(0,5);
				String myafter=phone.substring(phone.length()-2, Msisdn.length());
				phone= mybefore+"****"+myafter;
			}
			return phone;
		}
		// 用户头像地址
		private String Icon;
		// 用户昵称
		private String Name;
		// 手机号码
		private String Msisdn;
		// 积分
		private String PointNum;
		// 生日
		private long Birthday;
		// 性别
		private int Sex;
		// 所在地
		private String Address;
		// 个性签名
		private String Signature;
		// 微信open_id
		private String weixinopen_openid;
		// qq open_id
		private String qq_openid;
		// 新浪微博 open_id
		private String sina_openid;
		// 是否公开手机号
		private Integer PhonePublic;
		
		// 职业
		private String Occupation;
		
		// 公司
		private String Company;
		
		// 就读
		private String School;
		
		// 家乡
		private String Hometown;
		
		// 是否需要补充用户信息 0 不需要，1需要
		private int HasPhone;
		
		// 签到状态  0：未签到,1:签到
		private int SignIn;
		
		/**
		 * Null and empty both give "未设置"; the company, school, hometown and address getters follow
		 * the same rule.
		 */
		public String getOccupation() {
			return Occupation == null||Occupation.equals("") ? "未设置" : Occupation;
		}
		public void setOccupation(String occupation) {
			Occupation = occupation;
		}
		public String getCompany() {
			return Company == null||Company.equals("") ? "未设置" : Company;
		}
		public void setCompany(String company) {
			Company = company;
		}
		public String getSchool() {
			return School == null||School.equals("") ? "未设置" : School;
		}
		public void setSchool(String school) {
			School = school;
		}
		public String getHometown() {
			return Hometown == null||Hometown.equals("") ? "未设置" : Hometown;
		}
		public void setHometown(String hometown) {
			Hometown = hometown;
		}
		public int getHasPhone() {
			return HasPhone;
		}
		public void setHasPhone(int hasPhone) {
			HasPhone = hasPhone;
		}
		public String getWeixinopen_openid() {
			return weixinopen_openid;
		}
		public void setWeixinopen_openid(String weixinopen_openid) {
			this.weixinopen_openid = weixinopen_openid;
		}
		public String getQq_openid() {
			return qq_openid;
		}
		public void setQq_openid(String qq_openid) {
			this.qq_openid = qq_openid;
		}
		public String getSina_openid() {
			return sina_openid;
		}
		public void setSina_openid(String sina_openid) {
			this.sina_openid = sina_openid;
		}
		/**
		 * A null from the response is reported as 0.
		 */
		public Integer getPhonePublic() {
			return PhonePublic==null?0:PhonePublic;
		}
		public void setPhonePublic(Integer phonePublic) {
			PhonePublic = phonePublic;
		}
		
		 /**
		  * Returns "已签到" only when SignIn is exactly 1; any other value, including the default 0,
		  * gives "签到".
		  */
		 public String getSinginStatue(){
			 return getSignIn()==1?"已签到":"签到";
		 }
		public int getSignIn() {
			return SignIn;
		}
		public void setSignIn(int signIn) {
			SignIn = signIn;
		}
		public String getIcon() {
			return Icon;
		}
		public void setIcon(String icon) {
			Icon = icon;
		}
		public String getName() {
			return Name==null?"":Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getMsisdn() {
			return Msisdn;
		}
		public void setMsisdn(String msisdn) {
			Msisdn = msisdn;
		}
		public String getPointNum() {
			return PointNum;
		}
		public void setPointNum(String pointNum) {
			PointNum = pointNum;
		}
		public long getBirthday() {
			return Birthday;
		}
		public void setBirthday(long birthday) {
			Birthday = birthday;
		}

		public int getSex() {
			return Sex;
		}
		public void setSex(int sex) {
			Sex = sex;
		}
		public String getAddress() {
			return Address == null||Address.equals("") ? "未设置" : Address;
		}
		public void setAddress(String address) {
			Address = address;
		}
		public String getSignature() {
			return Signature==null?"":Signature;
		}
		public void setSignature(String signature) {
			Signature = signature;
		}
		/**
		 * Lists only the first eight profile fields; the openids, card, level and balance fields
		 * are left out.
		 */
		@Override
		public String toString() {
			return "OutGetUserInfoBean [Icon=" + Icon + ", Name=" + Name
					+ ", Msisdn=" + Msisdn + ", PointNum=" + PointNum
					+ ", Birthday=" + Birthday + ", Sex=" + Sex + ", Address="
					+ Address + ", Signature=" + Signature + "]";
		}
		private String memberId;
		private String cardSetId;
		   /**
		    * 积分余额
		    */
		    private double Balance;
		/**
		 * 签到送的积分值
		 */
		private Integer SignPointNum;
		
		public Integer getSignPointNum() {
			return SignPointNum;
		}
		public void setSignPointNum(Integer signPointNum) {
			SignPointNum = signPointNum;
		}
		
		/**
		 * 当前等级
		 */
		private String levelName;
		/**
		 * 是否卡有卡
		 */
		private boolean isGetCard;
		/**
		 * 是否有卡
		 */
		private boolean isEnable;
		/**
		 * 有开卡信息
		 */
		private boolean isOpenCard;
		
		public double getBalance() {
			return Balance;
		}

		public void setBalance(double balance) {
			Balance = balance;
		}

		public boolean isEnable() {
			return isEnable;
		}

		public void setIsEnable(boolean isEnable) {
			this.isEnable = isEnable;
		}

		public String getLevelName() {
			return levelName;
		}
		public void setLevelName(String levelName) {
			this.levelName = levelName;
		}
		public boolean isGetCard() {
			return isGetCard;
		}
		public void setIsGetCard(boolean isGetCard) {
			this.isGetCard = isGetCard;
		}

		public String getMemberId() {
			return memberId;
		}
		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}
		public String getCardSetId() {
			return cardSetId;
		}
		public void setCardSetId(String cardSetId) {
			this.cardSetId = cardSetId;
		}

		public boolean isOpenCard() {
			return isOpenCard;
		}
		public void setIsOpenCard(boolean isOpenCard) {
			this.isOpenCard = isOpenCard;
		}
		
	}

}
