package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;

import com.evdazo.f3.android.util.udview.photoview.PhotoView;

/**
 * 可用手势缩放、拖动的图片(与 PhotoView 相同)
 */
public class TouchImageView extends PhotoView {

	public TouchImageView(Context context) {
		super(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
