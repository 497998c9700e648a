package com.evdazo.f3.android.module.ecb;

public class VipPayBean {

	private String notice;
	private boolean isvip;
	private int result;
	private boolean isfinish;

	/**是否已通知购买成功
	 * @return the isfinish
	 */
	public boolean isfinish() {
		return isfinish;
	}

	/**
	 * @param isfinish the isfinish to set
	 */
	public void setIsfinish(boolean isfinish) {
		this.isfinish = isfinish;
	}

	/**提示文字
	 * @return the notice
	 */
	public String getNotice() {
		return notice;
	}

	/**
	 * @param notice
	 *            the notice to set
	 */
	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**是否是VIP
	 * @return the isvip
	 */
	public boolean isvip() {
		return isvip;
	}

	/**
	 * @param isvip
	 *            the isvip to set
	 */
	public void setIsvip(boolean isvip) {
		this.isvip = isvip;
	}

	/**
	 * @return the result
	 */
	public int getResult() {
		return result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(int result) {
		this.result = result;
	}

}
