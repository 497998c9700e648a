/*
 * Response to saving an order, returning the new order's id and code and an int hasAllPay value.
 */
package com.evdazo.f3.android.module.ecc.bean;

public class SaveOrderMealBean {

    public boolean result;

    public int messageCode;

    public String message;

    public Data data;

    public static class Data{
        public String orderId;

        public String orderCode;

        public int hasAllPay;
    }
}
