/*
 * Holds the card number, card name, card set id and phone number for one membership card, with a
 * getter and setter for each.
 */
package com.evdazo.f3.android.corea.personalcentre.mc.bean;

public class GetCartBean {
	/**
	 * 卡号
	 */
	private String cardno;
	/**
	 * 卡名称
	 */
	private String membername;
	/**
	 * cardsetid
	 */
	private String cardsetid;
	
	/**
	 * 手机号码
	 */
	private String phone;

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCardsetid() {
		return cardsetid;
	}
	public void setCardsetid(String cardsetid) {
		this.cardsetid = cardsetid;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public String getMembername() {
		return membername;
	}
	public void setMembername(String membername) {
		this.membername = membername;
	}
	
}
