package com.evdazo.f3.android.corea.personalcentre.mc.bean;

/**
 * 会员卡适用店铺分页结果（mc_store!page.action）
 */
public class ShopBean {

	/**
	 * 店铺总数
	 */
	private int totalCount;

	public int getTotalCount() {
		return totalCount;
	}
}
