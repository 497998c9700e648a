/*
 * Stand-in for xUtils (not served by any registry): a failed HttpUtils request (network error or a non-2xx
 * status).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
