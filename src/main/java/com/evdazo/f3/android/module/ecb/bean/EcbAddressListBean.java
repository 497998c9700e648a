/*
 * Holds one saved address entry. Each getter and setter stores or returns its field unchanged,
 * with no checks. It is Serializable, so it can be placed in an Intent or Bundle. The id is an int
 * here, while the address entities in the order beans keep ids as strings. isDefault is an int;
 * the values it may take are not defined in this class.
 */
package com.evdazo.f3.android.module.ecb.bean;

import java.io.Serializable;

/**
 * 
 * 地址列表bean
 * 
 */
public class EcbAddressListBean implements Serializable {

	/**
	 * Numeric id, 0 until setId is called.
	 */
	private int id;
	private String msisdn;

	private String userId;
	private String userName;
	private String userMobile;
	private String city;
	private String cityId;
	private String address;
	/**
	 * Stored as an int, not a boolean; any non-boolean value passes through as given.
	 */
	private int isDefault;

	public void setId(int Id) {
		this.id = Id;
	}

	public void setMsisdn(String Msisdn) {
		this.msisdn = Msisdn;
	}

	public void setUserId(String UserId) {
		this.userId = UserId;
	}

	public void setUserName(String UserName) {
		this.userName = UserName;
	}

	public void setUserMobile(String UserMobile) {
		this.userMobile = UserMobile;
	}

	public void setCity(String City) {
		this.city = City;
	}

	public void setCityId(String CityId) {
		this.cityId = CityId;
	}

	public void setAddress(String Address) {
		this.address = Address;
	}

	public void setIsDefault(int IsDefault) {
		this.isDefault = IsDefault;
	}

	public int getId() {
		return id;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getUserId() {
		return userId;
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

	public String getAddress() {
		return address;
	}

	public int getIsDefault() {
		return isDefault;
	}

}
