/*
 * Holds one product as the server delivers it, with IDs and prices kept as strings. The two
 * constructors differ only in their last field: one fills addTime, the other the hasMore flag.
 * Whichever field the chosen constructor skips stays null or false. EcaProductManager uses the
 * hasMore form and stamps every bean from one reply with that reply's HasMore value. Getters and
 * setters expose each field, and toString prints all nine for logging.
 */
package com.evdazo.f3.android.module.eca;

public class EcaProductBean {

	/**
	 * This is the category the product was requested under; the manager passes it in rather than
	 * reading it from each product.
	 */
	private String categoryID;
	private String productName;
	private String productID;
	/**
	 * Both prices are stored as text, and the adapter prints them verbatim, so no numeric
	 * formatting or rounding takes place.
	 */
	private String primePrice;
	private String salesPrice;
	private String iconUrl;
	private String orderNum;
	private String addTime;
	/**
	 * This is a page-level flag stored on each item; every bean built from one server reply
	 * carries the same value.
	 */
	private boolean hasMore;

	/**
	 * In both constructors productID comes before productName among the parameters, the reverse of
	 * the field order, so call sites must keep that order.
	 */
	public EcaProductBean(String categoryID, String productID,
			String productName, String primePrice, String salesPrice,
			String iconUrl, String orderNum, String addTime)
	{
		this.categoryID = categoryID;
		this.productName = productName;
		this.productID = productID;
		this.primePrice = primePrice;
		this.salesPrice = salesPrice;
		this.iconUrl = iconUrl;
		this.orderNum = orderNum;
		this.addTime = addTime;
	}
	
	public EcaProductBean(String categoryID, String productID,
			String productName, String primePrice, String salesPrice,
			String iconUrl, String orderNum, boolean hasMore)
	{
		this.categoryID = categoryID;
		this.productName = productName;
		this.productID = productID;
		this.primePrice = primePrice;
		this.salesPrice = salesPrice;
		this.iconUrl = iconUrl;
		this.orderNum = orderNum;
		this.hasMore = hasMore;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getPrimePrice() {
		return primePrice;
	}

	public void setPrimePrice(String primePrice) {
		this.primePrice = primePrice;
	}

	public String getSalesPrice() {
		return salesPrice;
	}

	public void setSalesPrice(String salesPrice) {
		this.salesPrice = salesPrice;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	
	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * All nine fields are printed, including the one the chosen constructor left unset.
	 */
	@Override
	public String toString()
	{
		return "EcaProductBean [categoryID=" + categoryID + ", productName="
				+ productName + ", productID=" + productID + ", primePrice="
				+ primePrice + ", salesPrice=" + salesPrice + ", iconUrl="
				+ iconUrl + ", orderNum=" + orderNum + ", addTime=" + addTime
				+ ", hasMore=" + hasMore + "]";
	}
	

}
