/*
 * Bundles a product's id, price text, name and image URL into a Serializable value object with
 * public fields.
 */
package com.evdazo.f3.android.module.snsc.entity;

import java.io.Serializable;

public class ShareGoodsInfoBean implements Serializable {


    public int productid;
    public String salesPrice;
    public String productName;

    //商品图
    public String imgUrl;

    /**
     * There is no no-argument constructor, so every instance needs all four values.
     */
    public ShareGoodsInfoBean(int productid, String salesPrice, String productName, String imgUrl) {
        this.productid = productid;
        this.salesPrice = salesPrice;
        this.productName = productName;
        this.imgUrl = imgUrl;
    }

}
