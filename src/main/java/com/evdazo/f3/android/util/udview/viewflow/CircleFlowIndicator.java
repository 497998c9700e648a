package com.evdazo.f3.android.util.udview.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器：圆点个数为 ViewFlow 的 mSideBuffer(轮播的实际页数)，
 * 实心白点随滑动位置移动。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mSpacing;
	private ViewFlow mViewFlow;
	/** 当前位置(页为单位，可带小数) */
	private float mPosition;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mSpacing = 8 * density;
		mPaintInactive.setStyle(Paint.Style.FILL);
		mPaintInactive.setColor(Color.argb(0x88, 0xff, 0xff, 0xff));
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(Color.WHITE);
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getmSideBuffer();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		int count = getCount();
		if (count > 0) {
			mPosition = position % count;
		}
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		int count = getCount();
		if (count > 0 && mViewFlow.getWidth() > 0) {
			mPosition = ((float) h / mViewFlow.getWidth()) % count;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(0, count - 1) * mSpacing + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float step = 2 * mRadius + mSpacing;
		float total = count * 2 * mRadius + (count - 1) * mSpacing;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + mRadius + i * step, cy, mRadius, mPaintInactive);
		}
		canvas.drawCircle(left + mRadius + mPosition * step, cy, mRadius, mPaintActive);
	}
}
