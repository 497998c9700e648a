/*
 * Callbacks a host activity receives when the input bar sends content.
 */
package com.evdazo.f3.android.corea.ui.msginput;

public interface OnMsgListener {
    public void onSend(String msg);
    public void onSend(String msg, String[] imagePaths);
}
