package com.evdazo.f3.android.corea.personalcentre.mc.bean;

import java.util.List;

/**
 * 充值/消费记录分页结果（mc_recharge!listRechargeRecord）
 */
public class OrderHistoryBean {

	private int curPage;
	private int totalPage;
	private List<ItemData> items;

	public int getCurPage() {
		return curPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<ItemData> getItems() {
		return items;
	}

	public static class ItemData {
		/**
		 * 订单id
		 */
		private String id;
		/**
		 * 所在月份
		 */
		private int month;
		/**
		 * 创建时间
		 */
		private String createdOn;
		/**
		 * 流水号
		 */
		private String serialNo;
		/**
		 * 金额，消费为负数
		 */
		private String chargeamount;
		/**
		 * 支付状态 1待确认支付 2已完成
		 */
		private int payStatus;
		/**
		 * 订单类型
		 */
		private String orderType;

		public String getId() {
			return id;
		}

		public int getMonth() {
			return month;
		}

		public String getCreatedOn() {
			return createdOn;
		}

		public String getSerialNo() {
			return serialNo;
		}

		public String getChargeamount() {
			return chargeamount;
		}

		public int getPayStatus() {
			return payStatus;
		}

		public void setPayStatus(int payStatus) {
			this.payStatus = payStatus;
		}

		public String getOrderType() {
			return orderType;
		}
	}
}
