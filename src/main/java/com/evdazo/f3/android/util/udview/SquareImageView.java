package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按比例定高的图片：高 = 宽 * ratio(默认 1，即正方形)；
 * setAsHeight(true) 时反过来以高为准，宽 = 高 / ratio。
 */
public class SquareImageView extends ImageView {

	private float mRatio = 1.0f;
	private boolean mAsHeight = false;

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRatio(float ratio) {
		mRatio = ratio;
		requestLayout();
	}

	public void setAsHeight(boolean asHeight) {
		mAsHeight = asHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAsHeight) {
			int height = MeasureSpec.getSize(heightMeasureSpec);
			int width = (int) (height / mRatio);
			setMeasuredDimension(width, height);
		} else {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width * mRatio);
			setMeasuredDimension(width, height);
		}
	}
}
