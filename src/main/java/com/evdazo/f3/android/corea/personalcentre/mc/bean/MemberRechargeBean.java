package com.evdazo.f3.android.corea.personalcentre.mc.bean;

/**
 * 充值档位（mc_recharge!getInitRechargeInfo）：充值金额及赠送积分
 */
public class MemberRechargeBean {

	/**
	 * 充值档位id（提交订单时作为 rechargePointSetId）
	 */
	private String id;
	/**
	 * 充值金额（元）
	 */
	private String rechargeAmount;
	/**
	 * 赠送积分
	 */
	private int givePoint;

	public String getId() {
		return id;
	}

	/**
	 * 选择列表中显示的文字（html）
	 */
	@Override
	public String toString() {
		String text = "充值<font color='#ff6600'>" + rechargeAmount + "</font>元";
		if (givePoint > 0) {
			text += "，赠送<font color='#ff6600'>" + givePoint + "</font>积分";
		}
		return text;
	}
}
