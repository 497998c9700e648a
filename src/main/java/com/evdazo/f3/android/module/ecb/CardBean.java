package com.evdazo.f3.android.module.ecb;

/**
 * 购物车中一行的选择状态
 */
public class CardBean {
	private int id;
	private boolean select;
	private int productid;
	private int propertyid;
	private int count;
	private double price;

	public void setId(int id) {
		this.id = id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public int getPropertyid() {
		return propertyid;
	}

	public void setPropertyid(int propertyid) {
		this.propertyid = propertyid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	@Override
	public String toString() {
		return "CardBean [id=" + id + ", select=" + select + ", productid=" + productid + ", propertyid="
				+ propertyid + ", count=" + count + ", price=" + price + "]";
	}
}
