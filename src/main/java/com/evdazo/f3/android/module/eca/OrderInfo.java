/*
 * Serializable holder for one order's form data: the item bought, the user's name, address, zip
 * code and phone number, free-text remarks and the order number. Every field starts null and
 * changes only through its plain setter.
 */
package com.evdazo.f3.android.module.eca;

import java.io.Serializable;

public class OrderInfo implements Serializable
{
	/**
	 * Fixed so serialized instances still read back after compatible edits to the class;
	 * serializing succeeds only if ecaItem is null or its class is serializable too.
	 */
	private static final long serialVersionUID = -5132654930095431613L;

	private String userRemarks;

	private EcaDetailBean ecaItem;

	private String userName;

	private String userAddress;

	private String userZipCode;

	private String userPhoneNum;
	
	private String orderNum;
	

	public String getUserRemarks()
	{
		return userRemarks;
	}

	public void setUserRemarks(String userRemarks)
	{
		this.userRemarks = userRemarks;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUserAddress()
	{
		return userAddress;
	}

	public void setUserAddress(String userAddress)
	{
		this.userAddress = userAddress;
	}

	public String getUserZipCode()
	{
		return userZipCode;
	}

	public void setUserZipCode(String userZipCode)
	{
		this.userZipCode = userZipCode;
	}

	public String getUserPhoneNum()
	{
		return userPhoneNum;
	}

	public void setUserPhoneNum(String userPhoneNum)
	{
		this.userPhoneNum = userPhoneNum;
	}

	public EcaDetailBean getEcaItem()
	{
		return ecaItem;
	}

	public void setEcaItem(EcaDetailBean ecaItem)
	{
		this.ecaItem = ecaItem;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	public String getOrderNum()
	{
		return orderNum;
	}

	public void setOrderNum(String orderNum)
	{
		this.orderNum = orderNum;
	}
	

}
