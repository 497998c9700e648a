package com.evdazo.f3.android.module.pushcentre;

/**
 * 通讯录联系人
 */
public class TTContactInfo {
	public String contactName;
	public String userNumber;
	public boolean isChecked;
}
