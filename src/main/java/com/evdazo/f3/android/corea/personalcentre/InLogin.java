/*
 * Login request entity covering two kinds of login. One uses the phone number and password fields;
 * the other uses third-party identity fields (user id, openid, nickname, avatar and platform
 * type). The bean enforces neither: every field is optional, independent and stored as given, so
 * the caller decides which set to fill before the object is sent.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * @ClassName: InLogin.java
 * @Description: 登录请求实体
 */
public class InLogin extends BaseRequest {

    private String IMEI;
    /**
     * ECID
     */
    private String ECID;
    /**
     * 手机号
     */
    private String Msisdn;
    /**
     * 密码(原文)
     */
    private String Password;
    /**
     * 客户端类别(暂为0) 01： 中移动的手机号码 11： 联通的手机号码 21： 电信的手机号码 31： 互为异网的手机号码
     */
    private String ClientType;
    /**
     * 平台 1.WEB 2.STB 3.WAP 4.IOS 5.Android 6.Winp
     */
    private int Platform;
    /**
     * 版本号
     */
    private int Version;

    private String UA;
    /** 用户唯一标识*/
    private String UserId;
    /** openid*/
    private String OpenId;
    /** nickname*/
    private String NickName;
    /** 第三方头像*/
    private String Avatar;
    /** 平台相关标识*/
    private String PlatformType;

    /**
     * The user id is grouped with the third-party identity fields and, like them, has no default.
     */
    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getPlatformType() {
        return PlatformType;
    }

    public void setPlatformType(String platformType) {
        PlatformType = platformType;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String iMEI) {
        IMEI = iMEI;
    }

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

    public String getPassword() {
        return Password;
    }

    /**
     * The field comment says the password travels as entered, so callers should pass the raw text
     * and not transform it first.
     */
    public void setPassword(String password) {
        Password = password;
    }

    public String getClientType() {
        return ClientType;
    }

    /**
     * Client type is a string, so a code such as "01" keeps its leading zero; an int field would
     * turn it into 1.
     */
    public void setClientType(String clientType) {
        ClientType = clientType;
    }

    public int getPlatform() {
        return Platform;
    }

    /**
     * Platform and Version are primitive ints, so any left unset are sent as 0.
     */
    public void setPlatform(int platform) {
        Platform = platform;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public String getUA() {
        return UA;
    }

    public void setUA(String uA) {
        UA = uA;
    }

}
