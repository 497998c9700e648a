/*
 * Pairs a grade name with the right it grants, as two plain strings with getters and setters.
 */
package com.evdazo.f3.android.corea.personalcentre.mc.bean;

public class GradeRightsBean {
	private String gradeName;// 名称
	private String moduleName;// 权益

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getModuleName() {
		return moduleName;
	}
}
