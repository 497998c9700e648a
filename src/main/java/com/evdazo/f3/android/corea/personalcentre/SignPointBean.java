/*
 * Holds a sign-in points response: a code and a message at the top level, and a nested data object
 * with today's sign-in state, streak counts and point amounts. The data field is reached through
 * getSignPointTodayBean and setSignPointTodayBean, not getData and setData.
 */
package com.evdazo.f3.android.corea.personalcentre;

public class SignPointBean {

	private String code;
	private String message;
	private SignPointTodayBean data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public SignPointTodayBean getSignPointTodayBean() {
		return data;
	}

	public void setSignPointTodayBean(SignPointTodayBean data) {
		this.data = data;
	}

	/**
	 * This is an inner, non-static class, so creating one needs an enclosing SignPointBean
	 * instance.
	 */
	public class SignPointTodayBean {


		/**
		 * isSignInToday：是否已经签到（boolean） continueSignInDayCount：连续签到天数（int）
		 * continueSignedInTotalDayCount：连续签到总天数（int）
		 * continueSignInPoint：连续签到届时需要获得的积分（int） getSignInPoint：今日获得积分数（int）、
		 * signInPoint：签到日常积分设置（int）、 getContinueSignInPoint：今日获得的连续签到积分（int）、
		 * continueSignedInDayCount 连续签到天数以总签到天数除以连续签到天数的余数

		 */
		private boolean isSignInToday;
		private int continueSignInDayCount;
		private int continueSignedInTotalDayCount;
		private int continueSignInPoint;
		private int getSignInPoint;
		private int signInPoint;
		private int getContinueSignInPoint;
		private int continueSignedInDayCount;

		/**
		 * The accessors drop the "is" from the field name on the setter side, so the field
		 * isSignInToday is written through setSignInToday.
		 */
		public boolean isSignInToday() {
			return isSignInToday;
		}

		public void setSignInToday(boolean signInToday) {
			isSignInToday = signInToday;
		}

		public int getContinueSignInDayCount() {
			return continueSignInDayCount;
		}

		public void setContinueSignInDayCount(int continueSignInDayCount) {
			this.continueSignInDayCount = continueSignInDayCount;
		}

		public int getContinueSignedInTotalDayCount() {
			return continueSignedInTotalDayCount;
		}

		public void setContinueSignedInTotalDayCount(
				int continueSignedInTotalDayCount) {
			this.continueSignedInTotalDayCount = continueSignedInTotalDayCount;
		}

		public int getContinueSignInPoint() {
			return continueSignInPoint;
		}

		public void setContinueSignInPoint(int continueSignInPoint) {
			this.continueSignInPoint = continueSignInPoint;
		}

		/**
		 * The doubled "get" prefix comes from the field itself being named getSignInPoint.
		 */
		public int getGetSignInPoint() {
			return getSignInPoint;
		}

		public void setGetSignInPoint(int getSignInPoint) {
			this.getSignInPoint = getSignInPoint;
		}

		/**
		 * Returns signInPoint, not getSignInPoint; the two field names differ only by the "get"
		 * prefix.
		 */
		public int getSignInPoint() {
			return signInPoint;
		}

		public void setSignInPoint(int signInPoint) {
			this.signInPoint = signInPoint;
		}

		/**
		 * Returns getContinueSignInPoint, which is distinct from continueSignInPoint read by
		 * getContinueSignInPoint above.
		 */
		public int getGetContinueSignInPoint() {
			return getContinueSignInPoint;
		}

		public void setGetContinueSignInPoint(int getContinueSignInPoint) {
			this.getContinueSignInPoint = getContinueSignInPoint;
		}

		/**
		 * Returns continueSignedInDayCount, a separate field from continueSignInDayCount despite
		 * the near-identical name.
		 */
		public int getContinueSignedInDayCount() {
			return continueSignedInDayCount;
		}

		public void setContinueSignedInDayCount(int continueSignedInDayCount) {
			this.continueSignedInDayCount = continueSignedInDayCount;
		}
	}
}
