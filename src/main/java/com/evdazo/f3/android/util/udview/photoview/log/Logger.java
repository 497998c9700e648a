/*
 * Logging contract with verbose, debug, info, warning and error levels. Each level takes a tag and
 * a message, with an optional Throwable, and returns an int, like android.util.Log.
 */
package com.evdazo.f3.android.util.udview.photoview.log;

public interface Logger {

    int v(String tag, String message);

    int v(String tag, String message, Throwable th);

    int d(String tag, String message);

    int d(String tag, String message, Throwable th);

    int i(String tag, String message);

    int i(String tag, String message, Throwable th);

    int w(String tag, String message);

    int w(String tag, String message, Throwable th);

    int e(String tag, String message);

    int e(String tag, String message, Throwable th);

}
