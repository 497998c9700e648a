/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): creates the share API. There is no Weibo app:
 * sendRequest first authorizes when no token is given (answering the WeiboAuthListener with a token
 * made up locally from the app key), then hands the "shared" answer back to the calling activity
 * the way the Weibo app returns to it: by starting it again (single top, so onNewIntent) with the
 * answer in the intent; handleWeiboResponse turns that intent into a BaseResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboStandIn;

public class WeiboShareSDK {

    private static final String EXTRA_ERR_CODE = "weibo_stand_in_err_code";
    private static final String EXTRA_TRANSACTION = "weibo_stand_in_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInApi();
    }

    private static class StandInApi implements IWeiboShareAPI {

        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean sendRequest(final Activity activity, final SendMultiMessageToWeiboRequest request,
                final AuthInfo authInfo, final String token, final WeiboAuthListener authListener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(token)) {
                        authListener.onComplete(WeiboStandIn.authorize(authInfo));
                    }
                    Intent answer = new Intent(activity, activity.getClass());
                    answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    answer.putExtra(EXTRA_ERR_CODE, 0);
                    answer.putExtra(EXTRA_TRANSACTION, request.transaction);
                    activity.startActivity(answer);
                }
            });
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse answer = new BaseResponse();
            answer.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            answer.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            response.onResponse(answer);
            return true;
        }
    }
}
