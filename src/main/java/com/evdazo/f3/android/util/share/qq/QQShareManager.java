/*
 * Shares to QQ through the Tencent SDK. Each call creates a Tencent instance from the QQ key in
 * PreferencesManager. It then sends a bundle whose title and app name are the app name string,
 * whose summary is the given URL and whose target link comes from the share_url resource. The
 * context must be an Activity, because it is cast for shareToQQ.
 */
package com.evdazo.f3.android.util.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

/**
 * @Description QQ分享
 */
public class QQShareManager {

    public static void share(Context context, String url, IUiListener listener) {
        PreferencesManager mPreManager = new PreferencesManager(context);
        Tencent mTencent = Tencent.createInstance(mPreManager.getQQKey(), context);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", context.getString(R.string.Global_AppName));
        params.putString("summary", url);
        params.putString("targetUrl", context.getString(R.string.share_url, "690528"));
        params.putString("appName", context.getString(R.string.Global_AppName));
        mTencent.shareToQQ((Activity) context, params, listener);
    }

}
