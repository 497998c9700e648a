/*
 * Groups the data for a new order into three parts: a delivery address, product totals with the
 * allowed payment methods, and discount and point settings. The three nested classes are static
 * beans with plain getters and setters and no logic. Values are stored exactly as set, and
 * booleans default to false until set. Unlike the order-detail address, this address has no
 * cityId.
 */
package com.evdazo.f3.android.module.ecb.bean;

import java.util.List;

/**
 * 
 * 订单初始化bean
 * 
 */
public class EcbOrderInitBean {

	private AddressEntity address;
	private ProInfoEntity proInfo;
	private ProDiscountInfoEntity proDiscountInfo;

	public void setAddress(AddressEntity address) {
		this.address = address;
	}

	public void setProInfo(ProInfoEntity proInfo) {
		this.proInfo = proInfo;
	}

	public void setProDiscountInfo(ProDiscountInfoEntity proDiscountInfo) {
		this.proDiscountInfo = proDiscountInfo;
	}

	public AddressEntity getAddress() {
		return address;
	}

	public ProInfoEntity getProInfo() {
		return proInfo;
	}

	public ProDiscountInfoEntity getProDiscountInfo() {
		return proDiscountInfo;
	}

	public static class AddressEntity {

		/**
		 * The id is kept as a String, as in the order-detail address.
		 */
		private String id;
		private String userName;
		private String userMobile;
		private String city;
		private String userAddress;

		public void setId(String id) {
			this.id = id;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setUserMobile(String userMobile) {
			this.userMobile = userMobile;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setUserAddress(String userAddress) {
			this.userAddress = userAddress;
		}

		public String getId() {
			return id;
		}

		public String getUserName() {
			return userName;
		}

		public String getUserMobile() {
			return userMobile;
		}

		public String getCity() {
			return city;
		}

		public String getUserAddress() {
			return userAddress;
		}
	}

	/**
	 * Price totals, deductions and payment-method flags for the items being ordered. Nothing here
	 * derives amount from totalPrice, freight or the deductions.
	 */
	public static class ProInfoEntity {

		private double totalPrice;
		private boolean jiFenFlag;
		private double freight;
		private double amount;
		private int count;
		/**
		 * A list of image URLs, unlike the single imgUrl in EcbProductDetailBean; null until set.
		 */
		private List<String> imgUrl;

		private double vipDiscount;
		private double yueDeduction;
		private double jifenDeduction;

		private double jifenMoney;
		/**
		 * The payment-method flags default to false. A flag that is never set reads as not
		 * offered.
		 */
		private boolean isZhifubao;
		private boolean isWechat;
		private boolean isYinlian;
		private boolean isDeliveryPay;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public boolean isJiFenFlag() {
			return jiFenFlag;
		}

		public void setJiFenFlag(boolean jiFenFlag) {
			this.jiFenFlag = jiFenFlag;
		}

		public double getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(double totalPrice) {
			this.totalPrice = totalPrice;
		}

		public double getFreight() {
			return freight;
		}

		public void setFreight(double freight) {
			this.freight = freight;
		}

		public double getJifenDeduction() {
			return jifenDeduction;
		}

		public void setJifenDeduction(double jifenDeduction) {
			this.jifenDeduction = jifenDeduction;
		}

		public double getYueDeduction() {
			return yueDeduction;
		}

		public void setYueDeduction(double yueDeduction) {
			this.yueDeduction = yueDeduction;
		}

		public double getVipDiscount() {
			return vipDiscount;
		}

		public void setVipDiscount(double vipDiscount) {
			this.vipDiscount = vipDiscount;
		}

		public double getAmount() {
			return amount;
		}

		public void setAmount(double amount) {
			this.amount = amount;
		}

		public List<String> getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(List<String> imgUrl) {
			this.imgUrl = imgUrl;
		}

		public double getJifenMoney() {
			return jifenMoney;
		}

		public void setJifenMoney(double jifenMoney) {
			this.jifenMoney = jifenMoney;
		}

		public boolean isZhifubao() {
			return isZhifubao;
		}

		/**
		 * The field is isZhifubao but the accessors are isZhifubao/setZhifubao, so the bean
		 * property name is zhifubao. The same pattern holds for the other three payment flags.
		 */
		public void setZhifubao(boolean Zhifubao) {
			isZhifubao = Zhifubao;
		}

		public boolean isWechat() {
			return isWechat;
		}

		public void setWechat(boolean wechat) {
			isWechat = wechat;
		}

		public boolean isYinlian() {
			return isYinlian;
		}

		public void setYinlian(boolean yinlian) {
			isYinlian = yinlian;
		}

		public boolean isDeliveryPay() {
			return isDeliveryPay;
		}

		public void setDeliveryPay(boolean deliveryPay) {
			isDeliveryPay = deliveryPay;
		}
	}

	/**
	 * Settings for discounts and point exchange on a new order. Amounts, counts and percentages
	 * are stored without range checks.
	 */
	public static class ProDiscountInfoEntity {

		private int status;
		private boolean isUsePointExchange;
		private boolean isDiscount;
		private boolean isMallDiscount;
		private int discountPayMethod;
		private boolean canDiscount;
		/**
		 * pointNum is an int, while exchangePointNum below is a double.
		 */
		private int pointNum;
		private double discount;

		private double balance;
		private double exchangeAmount;
		private double exchangePointNum;
		private double pointPercent;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public boolean isUsePointExchange() {
			return isUsePointExchange;
		}

		public void setUsePointExchange(boolean usePointExchange) {
			isUsePointExchange = usePointExchange;
		}

		public boolean isDiscount() {
			return isDiscount;
		}

		/**
		 * Overloaded with setDiscount(double) below. The boolean form sets the isDiscount flag
		 * read by isDiscount(); the double form sets the amount read by getDiscount().
		 */
		public void setDiscount(boolean discount) {
			isDiscount = discount;
		}

		public boolean isMallDiscount() {
			return isMallDiscount;
		}

		public void setMallDiscount(boolean mallDiscount) {
			isMallDiscount = mallDiscount;
		}

		public int getDiscountPayMethod() {
			return discountPayMethod;
		}

		public void setDiscountPayMethod(int discountPayMethod) {
			this.discountPayMethod = discountPayMethod;
		}

		public boolean isCanDiscount() {
			return canDiscount;
		}

		public void setCanDiscount(boolean canDiscount) {
			this.canDiscount = canDiscount;
		}

		public int getPointNum() {
			return pointNum;
		}

		public void setPointNum(int pointNum) {
			this.pointNum = pointNum;
		}

		public double getDiscount() {
			return discount;
		}

		/**
		 * Passing a boolean literal calls the flag setter above instead; only a numeric argument
		 * reaches this one.
		 */
		public void setDiscount(double discount) {
			this.discount = discount;
		}

		public double getBalance() {
			return balance;
		}

		public void setBalance(double balance) {
			this.balance = balance;
		}

		public double getExchangeAmount() {
			return exchangeAmount;
		}

		public void setExchangeAmount(double exchangeAmount) {
			this.exchangeAmount = exchangeAmount;
		}

		public double getExchangePointNum() {
			return exchangePointNum;
		}

		public void setExchangePointNum(double exchangePointNum) {
			this.exchangePointNum = exchangePointNum;
		}

		public double getPointPercent() {
			return pointPercent;
		}

		public void setPointPercent(double pointPercent) {
			this.pointPercent = pointPercent;
		}
	}
}
