/*
 * Stand-in for xUtils (not served by any registry): a successful response; {@code result} is the body.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
