/*
 * Generic response envelope with a success flag, an untyped payload, a message and an int message
 * code.
 */
package com.evdazo.f3.android.module.ecc.bean;

public final class BaseResponseBean {
    public boolean result;
    public Object data;
    public String message;
    public int messageCode;
}
