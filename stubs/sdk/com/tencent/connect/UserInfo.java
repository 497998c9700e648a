/*
 * Stand-in for the Tencent QQ SDK (not served by any registry): getUserInfo answers the listener
 * with a profile made up locally from the logged-in openid (nickname, empty avatar url).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject values = new JSONObject();
        try {
            String openId = token.getOpenId();
            values.put("ret", 0);
            values.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
            values.put("figureurl_qq_2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }
}
