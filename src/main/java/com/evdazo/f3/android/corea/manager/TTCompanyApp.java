package com.evdazo.f3.android.corea.manager;

/**
 * 企业应用(表 t_com_app)
 */
public class TTCompanyApp {

	/** 应用标识 */
	private int id;
	/** 应用名称 */
	private String appName;
	/** 介绍 */
	private String introduce;
	/** 图标地址 */
	private String iconKey;
	/** 状态 */
	private int status;
	/** 版本号 */
	private int version;
	/** 排序 */
	private int order;
	/** 本地类型(模块ID)，0为网页 */
	private String nativeType;
	/** 接口地址 */
	private String interfaceUrl;
	/** 模块ID */
	private int moduleId;
	/** 模块类型 */
	private String moduleType;
	/** 网页地址 */
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getIconKey() {
		return iconKey;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getNativeType() {
		return nativeType;
	}

	public void setNativeType(String nativeType) {
		this.nativeType = nativeType;
	}

	public String getInterfaceUrl() {
		return interfaceUrl;
	}

	public void setInterfaceUrl(String interfaceUrl) {
		this.interfaceUrl = interfaceUrl;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
