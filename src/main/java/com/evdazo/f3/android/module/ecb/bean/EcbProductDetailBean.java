/*
 * Holds one product line of an order and is used as the list element in EcbOrderDetailBean. It is
 * Serializable, so a line can travel in an Intent or Bundle. Accessors store and return values
 * unchanged, and imgUrl is a single String here, not a list.
 */
package com.evdazo.f3.android.module.ecb.bean;

import java.io.Serializable;

/**
 * 
 * 产品详情bean
 * 
 */
public class EcbProductDetailBean implements Serializable {

	private String proName;
	private String proSpec;
	/**
	 * Unit price as a double; any total for the line is not computed here.
	 */
	private double proPrice;
	private int count;
	private boolean jifenFlag;
	private String imgUrl;

	public void setProName(String ProName) {
		this.proName = ProName;
	}

	public void setProSpec(String ProSpec) {
		this.proSpec = ProSpec;
	}

	public void setProPrice(double ProPrice) {
		this.proPrice = ProPrice;
	}

	public void setCount(int Count) {
		this.count = Count;
	}

	public void setJifenFlag(boolean jifenFlag) {
		this.jifenFlag = jifenFlag;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getProName() {
		return proName;
	}

	public String getProSpec() {
		return proSpec;
	}

	public double getProPrice() {
		return proPrice;
	}

	public int getCount() {
		return count;
	}

	public boolean isJifenFlag() {
		return jifenFlag;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
