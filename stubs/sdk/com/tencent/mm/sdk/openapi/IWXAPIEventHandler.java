/*
 * Stand-in for the WeChat SDK (not served by any registry): what the app's wxapi.WXEntryActivity implements to get
 * WeChat's requests and answers.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
