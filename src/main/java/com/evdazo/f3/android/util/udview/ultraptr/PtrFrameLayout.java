package com.evdazo.f3.android.util.udview.ultraptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 下拉刷新的外层布局，PtrHandler / PtrUIHandler 的回调以它为参数
 */
public class PtrFrameLayout extends FrameLayout {

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
