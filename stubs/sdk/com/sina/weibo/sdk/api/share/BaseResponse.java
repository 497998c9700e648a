/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): Weibo's answer to a share request (errCode 0 = shared).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String transaction;
}
