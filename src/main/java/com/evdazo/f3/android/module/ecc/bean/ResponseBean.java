package com.evdazo.f3.android.module.ecc.bean;

/**
 * Generic response envelope like BaseResponseBean, except that messageCode is a String.
 */
public class ResponseBean {

    public boolean result;

    public String messageCode;

    public String message;

    public Object data;
}
