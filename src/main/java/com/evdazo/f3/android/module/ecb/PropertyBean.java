/*
 * Holds one selectable option of a product, with its id, name, stock, description, sale price and
 * original price, and is built directly from a server JSON object. It is Serializable so it can
 * travel in an Intent or Bundle. The constructor requires every key: a missing key throws
 * JSONException.
 */
package com.evdazo.f3.android.module.ecb;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyBean implements Serializable {

	private static final long serialVersionUID = -2098923228524879417L;
	
	private int propertyid;// 属性id
	private String propertyname;// 属性名
	private int stockcount;// 库存
	private String spec;// 属性描述
	private Double saleprice;//属性售价
	private Double primeprice;//属性原价
	
	public int getPropertyid() {
		return propertyid;
	}
	public void setPropertyid(int propertyid) {
		this.propertyid = propertyid;
	}
	public String getPropertyname() {
		return propertyname;
	}
	public void setPropertyname(String propertyname) {
		this.propertyname = propertyname;
	}
	public int getStockcount() {
		return stockcount;
	}
	public void setStockcount(int stockcount) {
		this.stockcount = stockcount;
	}
	public String getSpec() {
		return spec;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}

	public Double getSalePrice() {
		return saleprice;
	}
	
	public void setSalePrice(Double saleprice) {
		this.saleprice = saleprice;
	}
	public Double getPrimePrice()
	{
		return primeprice;
	}
	public void setPrimePrice(Double primeprice) {
		this.primeprice = primeprice;
	}
	/**
	 * Prices arrive as strings and are parsed with Double.valueOf, so "19.90" becomes 19.9. A
	 * non-numeric value throws NumberFormatException, which is not a JSONException.
	 */
	public PropertyBean(JSONObject jObj) throws JSONException {
		this.propertyid = jObj.getInt("propertyid");
		this.stockcount = jObj.getInt("stockcount");
		this.propertyname = jObj.getString("propertyname");
		this.saleprice = Double.valueOf(jObj.getString("saleprice"));
		this.primeprice = Double.valueOf(jObj.getString("primeprice"));
		this.spec = jObj.getString("spec");
	}

}
