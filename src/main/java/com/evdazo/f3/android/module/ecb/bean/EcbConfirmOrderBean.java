package com.evdazo.f3.android.module.ecb.bean;

/**
 * 确认订单返回bean
 */
public class EcbConfirmOrderBean {

	private String orderId;
	/**
	 * true 订单已支付完成（余额/积分全额抵扣），false 还需选择支付方式
	 */
	private boolean finish;

	public String getOrderId() {
		return orderId;
	}

	public boolean isFinish() {
		return finish;
	}
}
