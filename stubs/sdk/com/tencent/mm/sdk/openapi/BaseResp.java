/*
 * Stand-in for the WeChat SDK (not served by any registry): WeChat's answer to a request, handed to
 * IWXAPIEventHandler.onResp. errCode 0 = success; getType() tells which request it answers
 * (1 = SendAuth, 2 = SendMessageToWX).
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

    public int errCode;
    public String transaction;

    public abstract int getType();
}
