/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): single sign-on. There is no Weibo app:
 * authorizeClientSso answers the listener (on the main thread, as the Weibo app would) with a
 * uid and access token made up locally from the app key.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboStandIn;

public class SsoHandler {

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorizeClientSso(final WeiboAuthListener listener) {
        final Bundle values = WeiboStandIn.authorize(authInfo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * The answer was already handed to the listener, so an activity result carries nothing.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
