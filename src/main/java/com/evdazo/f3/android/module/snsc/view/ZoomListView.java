package com.evdazo.f3.android.module.snsc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 下拉时头部图片放大，松手后恢复的ListView
 */
public class ZoomListView extends ListView {

	private ImageView mImageView;
	/** 头部图片原始高度 */
	private int mImageViewHeight;

	public ZoomListView(Context context) {
		super(context);
	}

	public ZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置可放大的头部图片(需在图片完成布局后调用)
	 */
	public void setParallaxImageView(ImageView imageView) {
		mImageView = imageView;
		mImageViewHeight = imageView.getHeight();
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		if (mImageView != null && isTouchEvent && deltaY < 0) {
			// 到顶部后继续下拉：放大头部图片
			ViewGroup.LayoutParams params = mImageView.getLayoutParams();
			params.height = mImageView.getHeight() - deltaY / 2;
			mImageView.setLayoutParams(params);
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
				scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mImageView != null && mImageView.getHeight() > mImageViewHeight) {
			// 松手后恢复原始高度
			ValueAnimator animator = ValueAnimator.ofInt(mImageView.getHeight(), mImageViewHeight);
			animator.setDuration(300);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewGroup.LayoutParams params = mImageView.getLayoutParams();
					params.height = (Integer) animation.getAnimatedValue();
					mImageView.setLayoutParams(params);
				}
			});
			animator.start();
		}
		return super.onTouchEvent(ev);
	}
}
