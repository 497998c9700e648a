/*
 * One page of order summaries. Each Order carries its codes, shop, price, status codes with their
 * display names, and times. actualPay is a String here, where the detail bean uses a Double.
 */
package com.evdazo.f3.android.module.ecc.bean;

import java.io.Serializable;
import java.util.List;

public class OrderInfoBean {
    public boolean result;
    public int messageCode;
    public String message;
    public Data data;

    public static class Data {
        public List<Order> dataList;

        public int curPage;

        public int totalPage;

        public int pageSize;
    }

    public static class Order implements Serializable {
        public String id;
        public String orderCode;
        public String displayOrderCode;
        public String shopId;
        public String shopName;
        public String orderPrice;
        public String createdOn;
        public int bespeakType;
        public String bespeakTypeName;
        public int payStatus;
        public String payStatusName;
        public int orderStatus;
        public String orderStatusName;
        public String bespeakTime;
        public String actualPay;
        public int isevaluate;

        /**
         * Returns true only when payStatus is 1; every other value reads as unpaid.
         */
        public boolean isPayed() {
            return payStatus == 1;
        }

        /**
         * Returns true only when orderStatus is 2; every other value reads as unused.
         */
        public boolean isUsed() {
            return orderStatus == 2;
        }

    }

}
