/*
 * Holds one delivery address and turns an address-list JSON reply into a list of them.
 * parseJsonDate checks result, then builds one bean per element of info through the six-field
 * constructor. The fixed serialVersionUID keeps the serialized form compatible for as long as the
 * fields stay the same.
 */
package com.evdazo.f3.android.module.ecb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcbReceiveGoodsAddressBean implements Serializable {
	
	
	private static final long serialVersionUID = -3757734462723653313L;
	private String name;//收货人姓名
	private String telNum;//收货人电话
	private String address;//收货地址
	private String postCode;//邮政编码
	private String provinceCity;//省市
	private String cityid;//市id
	
	
	/**
	 * Only the five-argument constructor or setDefault sets this flag, so beans from parseJsonDate
	 * always keep false.
	 */
	private boolean isDefault = false;//是否是默认收货地址
	public EcbReceiveGoodsAddressBean() {
	}
	/**
	 * 解析Json数据，产生数组对象
	 * @param obj 解析的Json串对象
	 * @return
	 * @throws Exception
	 */
	public static List<EcbReceiveGoodsAddressBean> parseJsonDate(JSONObject obj) throws Exception {
		EcbReceiveGoodsAddressBean bean;
		List<EcbReceiveGoodsAddressBean> list = new ArrayList<EcbReceiveGoodsAddressBean>();
		// Android's org.json getString turns a boolean true into "true", so both a boolean and a
		// string result pass. Any other value makes the method return null instead of an empty
		// list, so callers must check for null.
		if(obj.getString("result").equals("true")){//是否有数据，true:有数据，false：没有数据
			JSONArray arr = obj.getJSONArray("info");//有数据的数组
			for (int i = 0; i < arr.length(); i++) {
				JSONObject itemObject = arr.getJSONObject(i);// Array的元素
					// All six keys are required; a missing key throws out of the method, and no
					// list is returned.
					bean = new EcbReceiveGoodsAddressBean(itemObject.getString("username"),
										itemObject.getString("mobile"),
										itemObject.getString("address"),
										itemObject.getString("postcode"),
										itemObject.getString("provincecity"),
										itemObject.getString("cityid"));
					list.add(bean);
			}
		}else{
			list = null;
		}		
		return list;
	}
	
	public EcbReceiveGoodsAddressBean(String name, String telNum, String address, String postCode,String provinceCity,String cityid) {
		super();
		this.name = name;
		this.telNum = telNum;
		this.address = address;
		this.postCode = postCode;
		this.provinceCity = provinceCity;
		this.cityid = cityid;
	}
	/**
	 * Leaves provinceCity and cityid null.
	 */
	public EcbReceiveGoodsAddressBean(String name, String telNum, String address, String postCode,boolean isDefault) {
		super();
		this.name = name;
		this.telNum = telNum;
		this.address = address;
		this.postCode = postCode;
		this.isDefault = isDefault;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTelNum() {
		return telNum;
	}
	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPostCode() {
		return postCode;
	}
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	public String getProvinceCity() {
		return provinceCity;
	}
	public void setProvinceCity(String provinceCity) {
		this.provinceCity = provinceCity;
	}
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	/**
	 * Leaves out provinceCity and cityid.
	 */
	@Override
	public String toString() {
		return "EcbReceiveAddress [name=" + name + ", telNum=" + telNum
				+ ", address=" + address + ", postCode=" + postCode
				+ ", isDefault=" + isDefault + "]";
	}
	
}
