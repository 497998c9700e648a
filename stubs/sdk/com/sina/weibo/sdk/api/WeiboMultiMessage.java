/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): a Weibo share message (text and picture).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
