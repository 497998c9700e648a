/*
 * Stand-in for the Tencent QQ SDK (not served by any registry): the listener through which the
 * QQ calls (login, user info, share) answer.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
