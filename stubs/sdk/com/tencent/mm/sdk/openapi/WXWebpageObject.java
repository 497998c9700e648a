/*
 * Stand-in for the WeChat SDK (not served by any registry): a shared web page.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

    public String webpageUrl;
}
