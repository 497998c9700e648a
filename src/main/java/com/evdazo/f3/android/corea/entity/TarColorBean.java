/*
 * Holds two ints named as navigation-bar and tab-bar background colours and a string for a title
 * image. Each has a plain setter that does no checking, so unset ints read 0 and the string reads
 * null.
 */
package com.evdazo.f3.android.corea.entity;

public class TarColorBean {
	private int aviBarBackgroundColor;

	private String naviBarTitleImg;

	private int tabbarBackgroundColor;

	public int getAviBarBackgroundColor() {
		return aviBarBackgroundColor;
	}

	public void setAviBarBackgroundColor(int aviBarBackgroundColor) {
		this.aviBarBackgroundColor = aviBarBackgroundColor;
	}

	public String getNaviBarTitleImg() {
		return naviBarTitleImg;
	}

	public void setNaviBarTitleImg(String naviBarTitleImg) {
		this.naviBarTitleImg = naviBarTitleImg;
	}

	public int getTabbarBackgroundColor() {
		return tabbarBackgroundColor;
	}

	public void setTabbarBackgroundColor(int tabbarBackgroundColor) {
		this.tabbarBackgroundColor = tabbarBackgroundColor;
	}
}
