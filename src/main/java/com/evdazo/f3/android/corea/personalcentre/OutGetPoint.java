/*
 * Holds the points response: the base fields plus a "data" object with the deduction amount, point
 * totals, per-channel share point values, per-channel today flags and the balance. Amounts are
 * stored as strings, so callers must parse them, while the today flags are kept as ints. Only
 * getPointNum changes what it returns; every other getter passes its value through unchanged.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class OutGetPoint extends BaseResponse {

	/**
	 * The JSON key "data" is bound to this field by the annotation.
	 */
	@JSONField(name="data")
	private OutGetPointBean bean;

	public OutGetPointBean getBean() {
		return bean;
	}

	public void setBean(OutGetPointBean bean) {
		this.bean = bean;
	}
	public class OutGetPointBean{
		/**
		 * Kept as a string exactly as received; nothing here converts it to a number.
		 */
		private String DeductionAmount;
		private String PointNum;
		private String SharePoint;
		/**
		 * 分享微博送的积分值
		 */
		private String ShareWeiBoPointNum;
		/**
		 * 分享微信送的积分值
		 */
		private String ShareWeiXinPointNum;
		/**
		 * 分享微信朋友圈送的积分值
		 */
		private String ShareWeiXinFriendsPointNum;
		private String ShareQqPointNum;
		/**
		 * Raw int flags, one per share channel, returned as received with no mapping to boolean.
		 */
		private int isTodayShareQq;
		private int isTodayShareWeiBo;
		private int isTodayShareWeiXin;
		private int isTodayShareWeiXinFriends;
		/**
		 * 当前积分余额
		 */
		private String Banlance;
		public int getIsTodayShareQq() {
			return isTodayShareQq;
		}
		public void setIsTodayShareQq(int isTodayShareQq) {
			this.isTodayShareQq = isTodayShareQq;
		}
		public String getShareQqPointNum() {
			return ShareQqPointNum;
		}
		public void setShareQqPointNum(String shareQqPointNum) {
			ShareQqPointNum = shareQqPointNum;
		}
		public String getSharePoint() {
			return SharePoint;
		}
		public void setSharePoint(String sharePoint) {
			SharePoint = sharePoint;
		}
		public String getDeductionAmount() {
			return DeductionAmount;
		}
		public void setDeductionAmount(String deductionAmount) {
			DeductionAmount = deductionAmount;
		}
		public String getPointNum() {
			// A missing value comes back as "0", while the other string getters here can return
			// null.
			return PointNum == null ? "0" : PointNum;
		}
		public void setPointNum(String pointNum) {
			PointNum = pointNum;
		}

		public String getShareWeiBoPointNum() {
			return ShareWeiBoPointNum;
		}
		public void setShareWeiBoPointNum(String shareWeiBoPointNum) {
			ShareWeiBoPointNum = shareWeiBoPointNum;
		}
		public String getShareWeiXinPointNum() {
			return ShareWeiXinPointNum;
		}
		public void setShareWeiXinPointNum(String shareWeiXinPointNum) {
			ShareWeiXinPointNum = shareWeiXinPointNum;
		}
		public String getShareWeiXinFriendsPointNum() {
			return ShareWeiXinFriendsPointNum;
		}
		public void setShareWeiXinFriendsPointNum(String shareWeiXinFriendsPointNum) {
			ShareWeiXinFriendsPointNum = shareWeiXinFriendsPointNum;
		}
		public int getIsTodayShareWeiBo() {
			return isTodayShareWeiBo;
		}
		public void setIsTodayShareWeiBo(int isTodayShareWeiBo) {
			this.isTodayShareWeiBo = isTodayShareWeiBo;
		}
		public int getIsTodayShareWeiXin() {
			return isTodayShareWeiXin;
		}
		public void setIsTodayShareWeiXin(int isTodayShareWeiXin) {
			this.isTodayShareWeiXin = isTodayShareWeiXin;
		}
		public int getIsTodayShareWeiXinFriends() {
			return isTodayShareWeiXinFriends;
		}
		public void setIsTodayShareWeiXinFriends(int isTodayShareWeiXinFriends) {
			this.isTodayShareWeiXinFriends = isTodayShareWeiXinFriends;
		}
		public String getBanlance() {
			return Banlance;
		}
		public void setBanlance(String banlance) {
			Banlance = banlance;
		}
	}
}
