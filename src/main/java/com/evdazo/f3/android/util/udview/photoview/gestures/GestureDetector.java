/*
 * Contract for a detector that consumes MotionEvents, reports active scaling and forwards gestures
 * to a listener.
 */
package com.evdazo.f3.android.util.udview.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

}
