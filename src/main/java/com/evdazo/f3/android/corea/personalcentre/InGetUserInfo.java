/*
 * Request entity for fetching user information. It has the same fields as InGetPoint (ECID, phone
 * number, user id and platform), each filled by a setter and read by a getter. Platform stays 0
 * until setPlatform is called. The documented codes run from 1 to 6; for example, 5 means Android.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * @ClassName: InGetUserInfo.java
 * @Description: 获取用户手机信息请求实体
 */
public class InGetUserInfo extends BaseRequest {

    /**
     * ECID
     */
    private String ECID;
    /**
     * 手机号
     */
    private String Msisdn;
    /**
     * 用户ID
     */
    private String UserId;
    /**
     * 平台 1.WEB 2.STB 3.WAP 4.IOS 5.Android 6.Winp
     */
    private int Platform;

    public String getECID() {
        return ECID;
    }

    public void setECID(String eCID) {
        ECID = eCID;
    }

    public String getMsisdn() {
        return Msisdn;
    }

    public void setMsisdn(String msisdn) {
        Msisdn = msisdn;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getPlatform() {
        return Platform;
    }

    public void setPlatform(int platform) {
        Platform = platform;
    }

}
