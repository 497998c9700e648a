/*
 * Pairs a product ID with a carousel image URL. EcaCarouselManager parses these from the Info
 * array, and EcaCategoryCarouselAdapter uses them to load the image and open the product.
 */
package com.evdazo.f3.android.module.eca;

public class EcaCarouselBean {

	private String productID;
	private String carouselUrl;

	public EcaCarouselBean() {
	}

	public EcaCarouselBean(String productID, String carouselUrl) {
		this.productID = productID;
		this.carouselUrl = carouselUrl;

	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getCarouselUrl() {
		return carouselUrl;
	}

	public void setCarouselUrl(String carouselUrl) {
		this.carouselUrl = carouselUrl;
	}

	@Override
	public String toString() {
		return "EcaCarouselBean [productID=" + productID + ", carouselUrl=" + carouselUrl + "]";
	}
}
