/*
 * A Gallery that ignores fling gestures; its three constructors only pass through to Gallery.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 自定义Gallery
 *
 */
public class TTGallery extends Gallery {

    public TTGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTGallery(Context context) {
        super(context);
    }

    public TTGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 重写onFling，关闭左右滑动事件
     *
     * @see android.widget.Gallery#onFling(android.view.MotionEvent,
     * android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }
}
