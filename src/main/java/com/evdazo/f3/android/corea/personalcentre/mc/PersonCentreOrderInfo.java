package com.evdazo.f3.android.corea.personalcentre.mc;

/**
 * 个人中心未处理（待确认支付）的消费订单信息（getWaitForConsumeOrder接口）
 * {"code":1,"data":{"count":0,"ids":[],"memberId":""}}
 */
public class PersonCentreOrderInfo {

	private int code;
	private OrderData data;

	public int getCode() {
		return code;
	}

	public OrderData getData() {
		return data;
	}

	public static class OrderData {
		/**
		 * 未处理订单数
		 */
		private int count;
		/**
		 * 未处理订单id
		 */
		private String[] ids;
		/**
		 * 会员id
		 */
		private String memberId;

		public int getCount() {
			return count;
		}

		public String[] getIds() {
			return ids;
		}

		public String getMemberId() {
			return memberId;
		}
	}
}
