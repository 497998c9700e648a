/*
 * Response for a single food item, giving its icon, name, price as text and count, with the
 * success flag and message.
 */
package com.evdazo.f3.android.module.ecc.bean;

public class FoodInfoBean {
    public boolean result;
    public int messageCode;
    public String message;
    public Data data;

    public static class Data {
        public String icon;
        public String name;
        public String price;
        public int count;
    }
}
