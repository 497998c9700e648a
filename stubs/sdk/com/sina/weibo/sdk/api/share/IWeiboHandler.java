/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): what an activity implements to get Weibo's answer to a
 * share.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
