/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): shared by the stand-in's SSO and
 * share classes; makes up, locally from the app key, the values a successful authorization
 * returns (uid, access_token, expires_in). Not part of the SDK's surface used by the app.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public final class WeiboStandIn {

    private WeiboStandIn() {
    }

    public static Bundle authorize(AuthInfo authInfo) {
        String uid = String.valueOf(1000000000L + Math.abs((long) (authInfo.getAppKey() + "/uid").hashCode()) % 9000000000L);
        Bundle values = new Bundle();
        values.putString(Oauth2AccessToken.KEY_UID, uid);
        values.putString(Oauth2AccessToken.KEY_ACCESS_TOKEN,
                "2.00" + Long.toHexString(Math.abs((long) (uid + "/" + System.nanoTime()).hashCode())) + uid);
        values.putString(Oauth2AccessToken.KEY_EXPIRES_IN, "157679999");
        return values;
    }
}
