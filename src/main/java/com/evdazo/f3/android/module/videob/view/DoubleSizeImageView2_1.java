package com.evdazo.f3.android.module.videob.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evdazo.f3.android.util.udview.SquareImageView;

/**
 * 宽高比 2:1 的图片(高 = 宽 / 2)
 */
public class DoubleSizeImageView2_1 extends SquareImageView {

	public DoubleSizeImageView2_1(Context context) {
		super(context);
		setRatio(0.5f);
	}

	public DoubleSizeImageView2_1(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRatio(0.5f);
	}
}
