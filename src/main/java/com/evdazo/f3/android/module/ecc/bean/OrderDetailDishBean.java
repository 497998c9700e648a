/*
 * One page of the dishes in an order, each with an id, name, price as text and count.
 * OrderDetailAdapter displays these Dish items.
 */
package com.evdazo.f3.android.module.ecc.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailDishBean {
    public boolean result;
    public int messageCode;
    public String message;
    public Data data;

    public static class Data {
        public List<Dish> dataList;
        public int curPage;
        public int totalPage;
        public int pageSize;
    }

    public static class Dish implements Serializable {
        public String dishesId;
        public String dishesName;
        public String dishesPrice;
        public int dishesCount;
    }
}
