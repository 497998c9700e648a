/*
 * Holds a short name and a display name as two strings, read and written only through plain
 * getters and setters.
 */
package com.evdazo.f3.android.corea.entity;

public class AthaurityBean {

	private String ShortName;

	private String ShowName;

	public String getShowName() {
		return ShowName;
	}

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String shortName) {
		ShortName = shortName;
	}

	public void setShowName(String showName) {
		ShowName = showName;
	}

}
