/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): the token an authorization returns (uid, access token,
 * expiry), read from the Bundle handed to WeiboAuthListener.onComplete.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    static final String KEY_UID = "uid";
    static final String KEY_ACCESS_TOKEN = "access_token";
    static final String KEY_EXPIRES_IN = "expires_in";

    private String uid;
    private String token;
    /** Expiry time in ms; 0 when not known. */
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.uid = values.getString(KEY_UID, "");
        accessToken.token = values.getString(KEY_ACCESS_TOKEN, "");
        String expiresIn = values.getString(KEY_EXPIRES_IN);
        if (!TextUtils.isEmpty(expiresIn)) {
            accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
