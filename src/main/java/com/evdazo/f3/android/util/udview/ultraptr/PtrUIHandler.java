/*
 * Callbacks that follow a PtrFrameLayout through reset, prepare, begin and complete. Position
 * updates carry the touch state, a status byte, and the current and previous positions and
 * percentages.
 */
package com.evdazo.f3.android.util.udview.ultraptr;

public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);
    
    void onUIRefreshPrepare(PtrFrameLayout frame);
    
    void onUIRefreshBegin(PtrFrameLayout frame);
    
    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int currentPos,
                           int lastPos, float currentPercent, float lastPercent);
    
}
