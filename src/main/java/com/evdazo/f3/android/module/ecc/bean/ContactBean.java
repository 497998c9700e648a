/*
 * Serializable reservation contact details that turn into the JSON request parameters for a
 * booking.
 */
package com.evdazo.f3.android.module.ecc.bean;

import com.evdazo.f3.android.util.async_http.JsonRequestParams;

import java.io.Serializable;

public class ContactBean implements Serializable {

    public String client;
    public String shopId;
    public String userId;
    public String shopName;
    public String bespeakTime;
    public String bespeakPersonCount;
    public String contactType;
    public String contactName;
    public String orderRemark;
    public String shopAddress;
    public String contactTel;
    public String tableType;

    /**
     * Sends a fixed ecid, and the client key is always set to android, so the client field is not
     * read. shopAddress is not sent. Every other field is put under a key of its own name.
     */
    public JsonRequestParams getJsonRequestParams() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("ecid", "690528");
        params.put("client", "android");
        params.put("shopId", shopId);
        params.put("userId", userId);
        params.put("shopName", shopName);
        params.put("bespeakTime", bespeakTime);
        params.put("bespeakPersonCount", bespeakPersonCount);
        params.put("contactType", contactType);
        params.put("contactName", contactName);
        params.put("contactTel", contactTel);
        params.put("orderRemark", orderRemark);
        params.put("tableType",tableType);
        return params;
    }
}
