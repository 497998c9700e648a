/*
 * Stand-in for the Tencent QQ SDK (not served by any registry): the session a QQ login leaves
 * behind (app id, openid, access token).
 */
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    private final String openId;
    private final String accessToken;

    public QQToken(String appId, String openId, String accessToken) {
        this.appId = appId;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }
}
