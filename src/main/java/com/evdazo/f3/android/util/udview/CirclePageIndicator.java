package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器：画 itemCount 个圆点，当前页(页码 % itemCount)为实心白点。
 * 页数由 setItemCount 指定，不取 ViewPager 适配器的数量(适配器可能是循环的)。
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private float mSpacing;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private int mItemCount;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mSpacing = 8 * density;
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(Color.argb(0x88, 0xff, 0xff, 0xff));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.WHITE);
	}

	/** 圆点个数 */
	public void setItemCount(int count) {
		mItemCount = count;
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	/** 同时把 ViewPager 翻到该页 */
	@Override
	public void setCurrentItem(int item) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPaddingLeft() + getPaddingRight() + mItemCount * 2 * mRadius
				+ Math.max(0, mItemCount - 1) * mSpacing + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mItemCount <= 0) {
			return;
		}
		float total = mItemCount * 2 * mRadius + (mItemCount - 1) * mSpacing;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int current = mCurrentPage % mItemCount;
		for (int i = 0; i < mItemCount; i++) {
			float cx = left + mRadius + i * (2 * mRadius + mSpacing);
			canvas.drawCircle(cx, cy, mRadius, i == current ? mPaintFill : mPaintPageFill);
		}
	}
}
