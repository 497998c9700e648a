/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): the share request sent to Weibo.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

    /** Identifies one request. */
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
