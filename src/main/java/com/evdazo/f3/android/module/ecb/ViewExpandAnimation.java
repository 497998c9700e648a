package com.evdazo.f3.android.module.ecb;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开/收起动画：隐藏的视图从0拉伸到其高度并显示，显示的视图收缩到0后隐藏
 */
public class ViewExpandAnimation extends Animation {
	private static final int DURATION = 300;
	private View mAnimationView;
	private ViewGroup.LayoutParams mViewLayoutParams;
	private int mHeight;
	private boolean mExpand;

	public ViewExpandAnimation(View view) {
		setDuration(DURATION);
		mAnimationView = view;
		mViewLayoutParams = view.getLayoutParams();
		mHeight = mViewLayoutParams.height > 0 ? mViewLayoutParams.height : view.getHeight();
		mExpand = view.getVisibility() != View.VISIBLE;
		if (mExpand) {
			if (mHeight <= 0) {
				mHeight = measureHeight(view);
			}
			mViewLayoutParams.height = 0;
			view.setVisibility(View.VISIBLE);
		}
	}

	private static int measureHeight(View view) {
		int width = 0;
		if (view.getParent() instanceof View) {
			View parent = (View) view.getParent();
			width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
		}
		int widthSpec = width > 0
				? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			float ratio = mExpand ? interpolatedTime : 1.0f - interpolatedTime;
			mViewLayoutParams.height = (int) (mHeight * ratio);
		} else {
			mViewLayoutParams.height = mHeight;
			if (!mExpand) {
				mAnimationView.setVisibility(View.GONE);
			}
		}
		mAnimationView.requestLayout();
	}
}
