/*
 * Single abstract hook; each subclass supplies the action that doScollCallBack runs.
 */
package com.evdazo.f3.android.util.udview.viewflow;

public abstract  class ScrollCallBack {

    public abstract void doScollCallBack();
}
