/*
 * Shop entry for a home list, with its location fields held as Strings. distance is a boxed
 * Double, so it can be null.
 */
package com.evdazo.f3.android.module.ecc.bean;

public class HomeShopDataBean {

    public String id;
    public String ecid;

    public String shopName;

    public String shopAddress;

    public String shopLogo;

    public String consumeCount;

     public String lng;
    public String lat;

    public String city;

    public String province;

    public String area;

    public String address;

    public Double distance;
}
