/*
 * A ScrollView that, once setSubViewScolling(true) is called, sends every touch event of the
 * current gesture to a registered child view instead of scrolling itself. It returns to normal on
 * ACTION_UP or ACTION_CANCEL.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class TTScrollView extends ScrollView {

    private boolean subViewScolling;
    /**
     * Must be set through setSubScrollView before the flag is turned on, since dispatchTouchEvent
     * forwards to it.
     */
    private View subScrollView;

    public TTScrollView(Context context) {
        super(context);
        subViewScolling = false;
    }

    public TTScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subViewScolling = false;
    }

    public TTScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        subViewScolling = false;
    }

    public void setSubScrollView(View view) {
        subScrollView = view;
    }

    public void setSubViewScolling(boolean isScroll) {
        subViewScolling = isScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatch = false;
        if (subViewScolling) {
            subScrollView.dispatchTouchEvent(ev);
            switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                subViewScolling = false;
                break;
            default:
                break;
            }
            // Reports the event as handled whatever the child returned, so the gesture's later
            // events keep arriving here.
            dispatch = true;
        } else {
            dispatch = super.dispatchTouchEvent(ev);
        }
        return dispatch;
    }
}
