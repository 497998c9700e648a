package com.evdazo.f3.android.module.ecb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单中的商品
 */
public class ProductBean {
	private String productname;
	private String price;
	private int count;
	private boolean jifenflag;// 积分换购

	public ProductBean(JSONObject jObj) throws JSONException {
		productname = jObj.getString("productname");
		price = jObj.getString("price");
		count = jObj.getInt("count");
		jifenflag = jObj.optBoolean("jifenflag");
	}

	public String getProductname() {
		return productname;
	}

	public String getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	public boolean isJifenflag() {
		return jifenflag;
	}
}
