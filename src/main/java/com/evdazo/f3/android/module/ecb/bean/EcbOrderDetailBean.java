/*
 * Groups the detail of one order into three parts: a delivery address, a payment and deduction
 * summary, and a list of product lines of type EcbProductDetailBean. The nested classes are
 * static, so each can be created and filled without an outer instance. Nothing here computes or
 * checks amounts; every money field is a double stored exactly as set. Unlike its product lines,
 * this class and its nested entities do not implement Serializable.
 */
package com.evdazo.f3.android.module.ecb.bean;

import java.util.List;

/**
 * 
 * 订单详情bean
 * 
 */
public class EcbOrderDetailBean {

	private AddressEntity address;
	private OrderDeductionEntity orderDeduction;
	/**
	 * Null until setProInfo is called; the list reference is stored and returned as given.
	 */
	private List<EcbProductDetailBean> proInfo;

	public void setAddress(AddressEntity address) {
		this.address = address;
	}

	public void setOrderDeduction(OrderDeductionEntity orderDeduction) {
		this.orderDeduction = orderDeduction;
	}

	public void setProInfo(List<EcbProductDetailBean> proInfo) {
		this.proInfo = proInfo;
	}

	public AddressEntity getAddress() {
		return address;
	}

	public OrderDeductionEntity getOrderDeduction() {
		return orderDeduction;
	}

	public List<EcbProductDetailBean> getProInfo() {
		return proInfo;
	}

	public static class AddressEntity {

		/**
		 * Kept as a String, unlike the int id in EcbAddressListBean.
		 */
		private String id;
		private String userName;
		private String userMobile;
		private String city;

		/**
		 * This address entity keeps a cityId, which the address in EcbOrderInitBean does not.
		 */
		private String cityId;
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

		public void setCityId(String cityId) {
			this.cityId = cityId;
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

		public String getCityId() {
			return cityId;
		}

		public String getUserAddress() {
			return userAddress;
		}
	}

	/**
	 * Payment method, amounts and status of one order. No relation between orderMoney, feright,
	 * the deductions and amount is enforced here.
	 */
	public static class OrderDeductionEntity {

		/**
		 * PayType and Description start with capitals, while their accessors follow the lower-case
		 * names payType and description. Field-based and accessor-based mapping therefore see
		 * different names.
		 */
		private int PayType;
		private String Description;
		private double feright;
		private double orderMoney;
		private double amount;
		private int status;
		/**
		 * Kept as a String and never parsed here.
		 */
		private String orderTime;
		private double pointDeduction;
		private double balance;
		private double vipDeduction;

		public int getPayType() {
			return PayType;
		}

		public void setPayType(int payType) {
			PayType = payType;
		}

		public String getDescription() {
			return Description;
		}

		public void setDescription(String description) {
			Description = description;
		}

		public double getOrderMoney() {
			return orderMoney;
		}

		public void setOrderMoney(double orderMoney) {
			this.orderMoney = orderMoney;
		}

		public double getFeright() {
			return feright;
		}

		public void setFeright(double feright) {
			this.feright = feright;
		}

		public double getPointDeduction() {
			return pointDeduction;
		}

		public void setPointDeduction(double pointDeduction) {
			this.pointDeduction = pointDeduction;
		}

		public double getBalance() {
			return balance;
		}

		public void setBalance(double balance) {
			this.balance = balance;
		}

		public double getVipDeduction() {
			return vipDeduction;
		}

		public void setVipDeduction(double vipDeduction) {
			this.vipDeduction = vipDeduction;
		}

		public double getAmount() {
			return amount;
		}

		public void setAmount(double amount) {
			this.amount = amount;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(String orderTime) {
			this.orderTime = orderTime;
		}
	}
}
