/*
 * Response carrying a single url, with the success flag and a String message code.
 */
package com.evdazo.f3.android.module.ecc.bean;

public class MapUrlBean {

    public String messageCode;

    public boolean result;

    public String message;

    public String url;
}
