/*
 * Holds one row shown by EcaFavoritesAdapter, either a collected product or an order: strings for
 * name, prices, icon URL and add time, plus a numeric id and a hasMore flag. The constructor used
 * decides the kind. The first leaves orderID null, which the adapter draws as a collect row with a
 * prime price; the second sets orderID without a prime price, which makes an order row. The
 * activity reads id to find the smallest one when asking for the next page, and takes hasMore from
 * the last bean of a page to decide whether the footer stays visible.
 */
package com.evdazo.f3.android.module.eca;

public class EcaFavoritesBean {
	private String productID;

	private String orderID;

	private String productName;

	private String primePrice;

	private String salesPrice;

	private String iconUrl;

	private String addTime;

	/**
	 * Compared across the loaded rows to find the smallest value, which becomes SinceID for the
	 * next page request.
	 */
	private int id;

	private boolean hasMore;

	public EcaFavoritesBean() {
		super();
	}

	/**
	 * Collect-row constructor: orderID stays null, so the adapter uses the collect layout.
	 */
	public EcaFavoritesBean(boolean hasMore, String productID, String productName, String primePrice, String salesPrice, String iconUrl ,String addTime,int id) {
		this.hasMore = hasMore;
		this.productID = productID;
		this.productName = productName;
		this.primePrice = primePrice;
		this.salesPrice = salesPrice;
		this.iconUrl = iconUrl;
		this.addTime = addTime;
		this.id = id;
	}
	/**
	 * Order-row constructor: primePrice stays null, and the non-null orderID makes the adapter use
	 * the order layout.
	 */
	public EcaFavoritesBean(int id, boolean hasMore, String productID ,String orderID , String productName ,String salesPrice ,String iconUrl,String addTime) {
		this.id = id;
		this.hasMore = hasMore;
		this.productID = productID;
		this.orderID = orderID;
		this.productName = productName;
		this.salesPrice = salesPrice;
		this.iconUrl = iconUrl;
		this.addTime = addTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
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

	@Override
	public String toString() {
		return "EcaFavoritesBean [productID=" + productID + ", orderID="
				+ orderID + ", productName=" + productName + ", primePrice="
				+ primePrice + ", salesPrice=" + salesPrice + ", iconUrl="
				+ iconUrl + ", addTime=" + addTime + ", id=" + id
				+ ", hasMore=" + hasMore + "]";
	}
}
