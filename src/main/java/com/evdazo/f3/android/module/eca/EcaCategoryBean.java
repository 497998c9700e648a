package com.evdazo.f3.android.module.eca;

/**
 * 商城分类
 */
public class EcaCategoryBean {

	private boolean showImg;
	private String categoryID;
	private String categoryName;
	private int parentID;
	private int orderNum;
	private String description;
	private String iconUrl;

	public EcaCategoryBean() {
	}

	public EcaCategoryBean(boolean showImg, String categoryID, String categoryName, int parentID, int orderNum,
			String description, String iconUrl) {
		this.showImg = showImg;
		this.categoryID = categoryID;
		this.categoryName = categoryName;
		this.parentID = parentID;
		this.orderNum = orderNum;
		this.description = description;
		this.iconUrl = iconUrl;
	}

	public boolean isShowImg() {
		return showImg;
	}

	public void setShowImg(boolean showImg) {
		this.showImg = showImg;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
