/*
 * Serializable dish entry holding identity, category, name, image URL, stock and status as
 * strings. price is a double, and count starts at 0.
 */
package com.evdazo.f3.android.module.ecc.bean;

import java.io.Serializable;

public class DishBean implements Serializable {
    public String useCountDish;
    public int count = 0;
    public double price;
    public String useCountCate;
    public String dishId;
    public String cateId;
    public String dishesName;
    public String dishesCode;
    public String cateName;
    public String attachUrl;
    public String status;
    public String stock;
}
