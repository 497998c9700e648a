package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;

import com.evdazo.f3.android.util.udview.roundimage.RoundedImageView;

/**
 * 圆形图片(头像)：图片居中裁剪后画在圆内
 */
public class CircleImageView extends RoundedImageView {

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCircle = true;
	}
}
