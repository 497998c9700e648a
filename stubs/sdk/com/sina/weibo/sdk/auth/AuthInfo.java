/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): the app key, redirect url and scope an authorization
 * asks for.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    String getAppKey() {
        return appKey;
    }

}
