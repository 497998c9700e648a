package com.evdazo.f3.android.corea.personalcentre.mc.bean;

/**
 * 提交充值订单结果（mc_recharge!submitRechargeOrder）
 */
public class SubmitOrderResultBean {

	/**
	 * 订单id
	 */
	private String orderId;

	public String getOrderId() {
		return orderId;
	}
}
