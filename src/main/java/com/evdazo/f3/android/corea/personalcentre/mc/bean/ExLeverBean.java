/*
 * Describes one membership level: its id, name, discount, and an int flag for whether the discount
 * is supported. It has only getters and setters.
 */
package com.evdazo.f3.android.corea.personalcentre.mc.bean;

public class ExLeverBean {
	private String levelId;// 等级ID
	/**
	 * An int flag, not a boolean; the values it may take are not checked here.
	 */
	private int discountShow;// 折扣是否支持
	private String name;// 等级名
	/**
	 * Defaults to 0.0 when never set.
	 */
	private double discount;// 折扣

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public void setDiscountShow(int discountShow) {
		this.discountShow = discountShow;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getLevelId() {
		return levelId;
	}

	public int getDiscountShow() {
		return discountShow;
	}

	public String getName() {
		return name;
	}

	public double getDiscount() {
		return discount;
	}
}
