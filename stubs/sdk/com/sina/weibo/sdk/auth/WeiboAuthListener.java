/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): the listener a Weibo authorization answers through
 * (onComplete gets a Bundle with uid, access_token, expires_in).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
