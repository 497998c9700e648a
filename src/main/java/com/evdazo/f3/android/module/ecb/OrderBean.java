/*
 * Holds one order for the order screens, built either from the server's order JSON or from plain
 * values. The JSON constructor needs every key it reads, because the getString, getInt, getBoolean
 * and getDouble calls throw on a missing or mistyped key and the constructor passes that on.
 * getOrderPrice picks between the order amount and proprice according to the discount value, and
 * toString includes only the basic fields.
 */
package com.evdazo.f3.android.module.ecb;

import com.evdazo.f3.android.util.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderBean {

	private String productCount;
	private String orderPhone;
	private String orderId;
	private String orderPrice;
	private String orderTime;
	private List<String> orderIcons;
	private int orderState;
	private boolean jifenflag;
	private boolean yueflag;
	private String proprice;
	private double discount;//这个表示折扣
	private boolean isdiscount;

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getProprice() {
		return proprice;
	}

	public void setProprice(String proprice) {
		this.proprice = proprice;
	}

	/**
	 * orderPrice and amount are both read from the amount key, so they start equal. Icons are
	 * taken in order from each imglist entry's imgurl; an empty imglist gives an empty list.
	 */
	public OrderBean(JSONObject bean) throws Exception {
		productCount = bean.getString("productcount");
		orderPhone = bean.getString("phone");
		orderId = bean.getString("orderid");
		orderPrice = bean.getString("amount");
		orderTime = bean.getString("ordertime");
		orderState = bean.getInt("status");
		jifenflag = bean.getBoolean("jifenflag");
		yueflag = bean.getBoolean("yueflag");
		proprice = bean.getString("proprice");
		discount = bean.getDouble("discount");
		isdiscount = bean.getBoolean("isdiscount");
		amount = bean.getString("amount");
		
		JSONArray array = bean.getJSONArray("imglist");

		orderIcons = new ArrayList<String>();

		for (int i = 0; i < array.length(); i++) {
			JSONObject pob = array.getJSONObject(i);
			orderIcons.add(pob.getString("imgurl"));
		}
		LogManager.d("OrderBean--->" + toString());
	}

	public String getProductCount() {
		return productCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	public String getOrderPhone() {
		return orderPhone;
	}

	public void setOrderPhone(String orderPhone) {
		this.orderPhone = orderPhone;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Any discount below 1e-9, including 0 or a negative value, returns orderPrice; otherwise
	 * proprice is returned. E.g. with discount 0 and amount 100 it returns 100; with discount 0.8
	 * it returns whatever proprice holds. isdiscount plays no part.
	 */
	public String getOrderPrice() {
		// 无折扣时返回订单金额，否则返回折后价
		if (discount < 0.000000001f) {
			return orderPrice;
		}
		return proprice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getOrderTime() {

		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public List<String> getOrderIcons() {
		return orderIcons;
	}

	public void setOrderIcons(List<String> orderIcons) {
		this.orderIcons = orderIcons;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public boolean isJifenflag() {
		return jifenflag;
	}

	public void setJifenflag(boolean jifenflag) {
		this.jifenflag = jifenflag;
	}

	public boolean isYueflag() {
		return yueflag;
	}

	public void setYueflag(boolean yueflag) {
		this.yueflag = yueflag;
	}

	/**
	 * Filled from the same amount key as orderPrice but stored separately; setOrderPrice does not
	 * change it.
	 */
	private String amount;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		return "OrderBean [productCount=" + productCount + ", orderPhone=" + orderPhone + ", orderId=" + orderId + ", orderPrice=" + orderPrice + ", orderTime=" + orderTime + ", orderIcons=" + orderIcons
				+ ", orderState=" + orderState + "]";
	}

	/**
	 * Leaves discount at 0, the flags false, and proprice and amount null, so getOrderPrice
	 * returns the orderPrice given here.
	 */
	public OrderBean(String productCount, String orderPhone, String orderId, String orderPrice, String orderTime, List<String> orderIcons, int orderState) {
		super();
		this.productCount = productCount;
		this.orderPhone = orderPhone;
		this.orderId = orderId;
		this.orderPrice = orderPrice;
		this.orderTime = orderTime;
		this.orderIcons = orderIcons;
		this.orderState = orderState;
	}

	public boolean isdiscount() {
		return isdiscount;
	}

	public void setIsdiscount(boolean isdiscount) {
		this.isdiscount = isdiscount;
	}

}
