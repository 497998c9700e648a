/*
 * Plain address record, all in Strings: country, province, city, district, street and number, plus
 * direction and distance.
 */
package com.evdazo.f3.android.module.ecc.bean;

public class LocalAddressBean {

    public String city;
    public String direction;
    public String distance;
    public String district;
    public String province;
    public String street;
    public String street_number;
    public String country_code;
    public String country;
}
