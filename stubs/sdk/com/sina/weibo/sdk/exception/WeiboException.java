/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): an error of a Weibo call.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
