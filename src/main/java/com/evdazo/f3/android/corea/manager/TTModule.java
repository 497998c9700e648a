/*
 * Plain data holder for one module entry: an id, name, package and entry string, plus a setting
 * type, items, entry and order, each with a getter and setter and no validation or derived state.
 */
package com.evdazo.f3.android.corea.manager;

public class TTModule {

	private int moduleID;

	private String moduleName;

	private String modulePackage;

	private String moduleEnter;

	private int settingType;

	private String settingItems;

	private String settingEnter;

	/**
	 * Stored as given; nothing here sorts by it or checks its range.
	 */
	private int settingOrder;

	public int getModuleID() {
		return moduleID;
	}

	public void setModuleID(int moduleID) {
		this.moduleID = moduleID;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModulePackage() {
		return modulePackage;
	}

	public void setModulePackage(String modulePackage) {
		this.modulePackage = modulePackage;
	}

	public String getModuleEnter() {
		return moduleEnter;
	}

	public void setModuleEnter(String moduleEnter) {
		this.moduleEnter = moduleEnter;
	}

	public int getSettingType() {
		return settingType;
	}

	public void setSettingType(int settingType) {
		this.settingType = settingType;
	}

	public String getSettingItems() {
		return settingItems;
	}

	/**
	 * The parameter is named settingItmes but is stored into settingItems as is, so
	 * getSettingItems returns exactly this string, null included.
	 */
	public void setSettingItems(String settingItmes) {
		this.settingItems = settingItmes;
	}

	public String getSettingEnter() {
		return settingEnter;
	}

	public void setSettingEnter(String settingEnter) {
		this.settingEnter = settingEnter;
	}

	public int getSettingOrder() {
		return settingOrder;
	}

	public void setSettingOrder(int settingOrder) {
		this.settingOrder = settingOrder;
	}
}
