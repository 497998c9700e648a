/*
 * Content contract for a PtrFrameLayout: it checks whether a refresh may start and receives its
 * start.
 */
package com.evdazo.f3.android.util.udview.ultraptr;

import android.view.View;

public interface PtrHandler {

    void onRefreshBegin(PtrFrameLayout frame);

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);
}
