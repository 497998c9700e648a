/*
 * Stand-in for the WeChat SDK (not served by any registry): the message a share sends (a web page with title,
 * description and thumbnail).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
