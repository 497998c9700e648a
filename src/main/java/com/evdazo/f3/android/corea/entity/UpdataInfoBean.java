/*
 * Holds three strings, Ecid, templateID and version. Each has a plain getter and a setter that
 * does no checking, so any field never set reads null.
 */
package com.evdazo.f3.android.corea.entity;

public class UpdataInfoBean {
	private String Ecid;

	private String templateID;

	private String version;

	public String getEcid() {
		return Ecid;
	}

	public void setEcid(String ecid) {
		Ecid = ecid;
	}

	public String getTemplateID() {
		return templateID;
	}

	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
