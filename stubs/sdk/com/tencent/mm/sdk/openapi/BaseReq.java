/*
 * Stand-in for the WeChat SDK (not served by any registry): a request the app sends to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    /** Identifies one request. */
    public String transaction;

    public abstract int getType();
}
