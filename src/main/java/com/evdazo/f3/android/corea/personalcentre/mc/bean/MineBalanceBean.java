/*
 * Holds a member's balance, total consumption and total recharge as Strings. No arithmetic or
 * formatting happens here, so callers get the values exactly as they were set.
 */
package com.evdazo.f3.android.corea.personalcentre.mc.bean;

public class MineBalanceBean {

	/**
	 * 累计消费
	 */
	private String totalConsume;
	/**
	 * 余额
	 */
	private String balance;
	/**
	 * 累计充值
	 */
	private String totalRecharge;

	public String getTotalConsume() {
		return totalConsume;
	}

	public void setTotalConsume(String totalConsume) {
		this.totalConsume = totalConsume;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getTotalRecharge() {
		return totalRecharge;
	}

	public void setTotalRecharge(String totalRecharge) {
		this.totalRecharge = totalRecharge;
	}
	
}
