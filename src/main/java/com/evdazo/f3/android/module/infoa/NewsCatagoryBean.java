/*
 * Holds one news category (ID, name, sort order and default flag) plus a click flag. Instances are
 * built from server JSON or database rows, and compareTo orders them by orderNum.
 */
package com.evdazo.f3.android.module.infoa;

public class NewsCatagoryBean implements  Comparable{
	private String categoryID;
	private String categoryName;
	private int orderNum;
	private boolean defaultFlag;
	/**
	 * Click state lives only in memory: the constructor does not set it, toString leaves it out
	 * and NewsCatagoryManager.getCV does not store it.
	 */
	private boolean isClickFlag;
	public boolean isClickFlag() {
		return isClickFlag;
	}

	public void setClickFlag(boolean isClickFlag) {
		this.isClickFlag = isClickFlag;
	}

	public NewsCatagoryBean(){
		
	}
	

	public NewsCatagoryBean(String categoryID, String categoryName,
			int orderNum, boolean defaultFlag) {
		super();
		this.categoryID = categoryID;
		this.categoryName = categoryName;
		this.orderNum = orderNum;
		this.defaultFlag = defaultFlag;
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

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public boolean getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	@Override
	public String toString() {
		return "NewsCatagoryBean [categoryID=" + categoryID + ", categoryName="
				+ categoryName + ", orderNum=" + orderNum + ", defaultFlag="
				+ defaultFlag + "]";
	}

	// 按 orderNum 降序排列
	@Override
	public int compareTo(Object arg0) {
		// Returns 1 when the other bean's orderNum is larger, so larger values sort first: beans
		// with 3 and 7 sort as 7, then 3. An argument that is not a NewsCatagoryBean compares as
		// equal.
		try{
			if(arg0 instanceof NewsCatagoryBean){
				if(((NewsCatagoryBean) arg0).getOrderNum()>this.orderNum){
					return 1;
				}
				else if(((NewsCatagoryBean) arg0).getOrderNum()<this.orderNum){
					return -1;
				}
				else 
					return 0;
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return 0;
	}
	
	
}
