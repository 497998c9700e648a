/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): the share entry point.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
            String token, WeiboAuthListener authListener);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
