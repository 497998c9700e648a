/*
 * Holds one member's profile as a serializable value object, with a second set of New_ fields and
 * OriginalMsisdn kept beside the current values. Most string getters turn null into "", so callers
 * can display the values without null checks. getOriginalMsisdn and the New_ getters return the
 * raw field, except getNew_UserName, which lazily fills in a fallback name. getSecurityMobileNum
 * derives a masked number from OriginalMsisdn, and toString prints the profile for logging.
 */
package com.evdazo.f3.android.module.snsc;

import com.evdazo.f3.android.util.base.StringUtil;

import java.io.Serializable;

/**
 * 型友友的成员实体对象
 */

public class YYUser implements Serializable
{
 
 
	/**
	 * Fixed so that serialized copies stay readable while the fields stay compatible; changing it
	 * makes earlier serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = -5139428761527450882L;

	/** id */
	private int id;
	/** 用户姓名 */
	private String userName;
	/** 用户头像 */
	private String userAvatar;
	/** 性别，true是男，false是女 */
	private boolean gender;
	/** 是否是男的*/
	private boolean isMan;
	/**用户马甲填写的手机号*/
	private String msisdn;
	/** 注册城市 */
	private String city;
	/** 注册地址 */
	private String address;
	/** 公司名字 */
	private String company;
	/** 公司职位 */
	private String position;
	/** qq 号 */
	private String qq;
	/** 邮箱地址 */
	private String email;

	/** 是否公开手机号 */
	private boolean ispublic;

	/** 是否是真实用户,true 是 false :否 */
	private boolean isClient;

	/** 用户类型【游客0 马甲1】 */
	private int uType;

	/*
	 * 手机新绑定的手机号,信息
	 */
	/**用户原来的手机号 */
	private String OriginalMsisdn;
	/**新填写的地址 */
	private String New_Address;
	/**新的用户头像 */
	private String New_AvatarImgUrl;
	/** 新的性别 */
	private Integer New_Gender;
	/** 新的是否公开 */
	private boolean New_ispublic;
	/** 新的公开签名 */
	private String New_Signature;
	/**新的名字 */
	private String New_UserName;

	
	


	public String getOriginalMsisdn()
	{
		return OriginalMsisdn;
	}

	public void setOriginalMsisdn(String originalMsisdn)
	{
		OriginalMsisdn = originalMsisdn;
	}

	public String getNew_Address()
	{
		return New_Address;
	}

	public void setNew_Address(String new_Address)
	{
		New_Address = new_Address;
	}

	public String getNew_AvatarImgUrl()
	{
		return New_AvatarImgUrl;
	}

	public void setNew_AvatarImgUrl(String new_AvatarImgUrl)
	{
		New_AvatarImgUrl = new_AvatarImgUrl;
	}

	/**
	 * Boxed, so it stays null until set; unboxing an unset value into an int throws
	 * NullPointerException.
	 */
	public Integer getNew_Gender()
	{
		return New_Gender;
	}

	public void setNew_Gender(Integer new_Gender)
	{
		New_Gender = new_Gender;
	}

	public boolean getNew_ispublic()
	{
		return New_ispublic;
	}

	public void setNew_ispublic(boolean new_ispublic)
	{
		New_ispublic = new_ispublic;
	}

	public String getNew_Signature()
	{
		return New_Signature;
	}

	public void setNew_Signature(String new_Signature)
	{
		New_Signature = new_Signature;
	}

	/**
	 * When the stored name is empty, falls back to the raw msisdn field, or to "佚名" when that is
	 * empty too, and stores the result. Later calls and toString therefore return the filled
	 * value. Example: name null and msisdn "" give "佚名", and a later setMsisdn does not change it
	 * because the field is no longer empty.
	 */
	public String getNew_UserName()
	{
		if(StringUtil.isNullOrEmpty(New_UserName))
		{
			if(!StringUtil.isNullOrEmpty(msisdn))
			{
				New_UserName = msisdn;
			}else {
				New_UserName = "佚名";
			}
			setNew_UserName(New_UserName);
		}
		return New_UserName;
	}

	public void setNew_UserName(String new_UserName )
	{
		New_UserName = new_UserName;
	}

	/**
	 * Sets only the base profile; OriginalMsisdn, isMan and every New_ field keep Java defaults
	 * (null or false).
	 */
	public YYUser(int id, String userName, String userAvatar, boolean gender,
			String msisdn, String city, String address, String company,
			String position, String qq, String email, boolean isClient,
			int uType, boolean ispublic)
	{
		this.id = id;
		this.userName = userName;
		this.userAvatar = userAvatar;
		this.gender = gender;		
		this.msisdn = msisdn;
		this.city = city;
		this.address = address;
		this.company = company;
		this.position = position;
		this.qq = qq;
		this.email = email;
		this.isClient = isClient;
		this.uType = uType;
		this.ispublic = ispublic;
	}

	public boolean getIspublic()
	{
		return ispublic;
	}

	public void setIspublic(boolean ispublic)
	{
		this.ispublic = ispublic;
	}

	/**
	 * Leaves every field at its default; the null-guarded getters still return "" for the strings.
	 */
	public YYUser()
	{
		super();
	}

	public String getPosition()
	{
		return position == null ? "" : position;
	}

	public void setPosition(String position)
	{
		this.position = position;
	}

	public String getQq()
	{
		return qq == null ? "" : qq;
	}

	public void setQq(String qq)
	{
		this.qq = qq;
	}

	public String getEmail()
	{
		return email == null ? "" : email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public boolean isGender()
	{
		return gender;
	}

	public void setGender(boolean gender)
	{
		this.gender = gender;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getMsisdn()
	{
		// Returns "" for a null number, while getNew_UserName tests the raw field instead.
		return msisdn == null ? "" : msisdn;
	}

	/**
	 * Masks OriginalMsisdn, not msisdn, and only when isPublice is false and the value has exactly
	 * 11 characters. The first five and last two characters are kept around four asterisks, so
	 * "abcdefghijk" becomes "abcde****jk" and the length stays 11. Any other length is returned as
	 * is, and null stays null.
	 */
	public String getSecurityMobileNum(boolean isPublice)
	{
		String security_MOBILE_NUM = OriginalMsisdn;
		if (security_MOBILE_NUM!= null)
		{
			if (!isPublice&&security_MOBILE_NUM.length() == 11)
			{
				String prefix = security_MOBILE_NUM.substring(0, 5);
				String postfix = security_MOBILE_NUM.substring(security_MOBILE_NUM
						.length() - 2, security_MOBILE_NUM.length());
				security_MOBILE_NUM = prefix + "****" + postfix;
			}
		}

		return security_MOBILE_NUM;
	}
	public void setMsisdn(String msisdn)
	{
		this.msisdn = msisdn;
	}

	public String getUserName()
	{
		return userName == null ? "" : userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUserAvatar()
	{
		return userAvatar == null ? "" : userAvatar;
	}

	public void setUserAvatar(String userAvatar)
	{
		this.userAvatar = userAvatar;
	}

	public String getCity()
	{
		return city == null ? "" : city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getCompany()
	{
		return company == null ? "" : company;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}

	public String getAddress()
	{
		return address == null ? "" : address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public int getuType()
	{
		return uType;
	}

	public void setuType(int uType)
	{
		this.uType = uType;
	}

	public boolean isClient()
	{
		return isClient;
	}

	public void setClient(boolean isClient)
	{
		this.isClient = isClient;
	}

	/**
	 * Leaves out OriginalMsisdn and reads the fields directly rather than through the getters, so
	 * unset strings print as null.
	 */
	@Override
	public String toString()
	{
		return "YYUser [id=" + id + ", userName=" + userName
				+ ", userAvatar=" + userAvatar + ", gender=" + gender
				+ ", isMan=" + isMan + ", msisdn=" + msisdn + ", city="
				+ city + ", address=" + address + ", company=" + company
				+ ", position=" + position + ", qq=" + qq + ", email="
				+ email + ", ispublic=" + ispublic + ", isClient="
				+ isClient + ", uType=" + uType + ", New_Address="
				+ New_Address + ", New_AvatarImgUrl=" + New_AvatarImgUrl
				+ ", New_Gender=" + New_Gender + ", New_ispublic="
				+ New_ispublic + ", New_Signature=" + New_Signature
				+ ", New_UserName=" + New_UserName + "]";
	}
	 
	
	

}
