package com.evdazo.f3.android.corea.ui;

/**
 * 设置列表中的一项
 */
public class SettingItem {

	/** 项目编号，决定点击后的动作 */
	private int itemId;
	/** 图标资源ID */
	private int imgId;
	/** 显示名称 */
	private String name;
	/** 点击打开的网页地址 */
	private String url;
	/** 点击打开的模块设置界面类名 */
	private String enterActivity;

	public SettingItem(int itemId, int imgId, String name) {
		this.itemId = itemId;
		this.imgId = imgId;
		this.name = name;
	}

	public int getItemId() {
		return itemId;
	}

	public int getImgId() {
		return imgId;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEnterActivity() {
		return enterActivity;
	}

	public void setEnterActivity(String enterActivity) {
		this.enterActivity = enterActivity;
	}
}
