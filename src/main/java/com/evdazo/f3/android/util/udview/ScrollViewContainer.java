package com.evdazo.f3.android.util.udview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 上下两页的容器(商品详情：上页为商品信息，下页为图文详情)。
 * 第一个子控件在上，第二个在它下面；上页滚到底后继续上拉、下页在顶部时继续下拉，
 * 超过一定距离松手就切换到另一页，否则弹回。切换完成回调 OnSwitchListener(0 上页 / 1 下页)。
 */
public class ScrollViewContainer extends RelativeLayout {

	public interface OnSwitchListener {
		void onReachTopOrBottom(int currentView);
	}

	public static final int FIRST_VIEW = 0;
	public static final int SECOND_VIEW = 1;

	private static final int ANIMATION_DURATION_MS = 300;

	private View mFirstView;
	private View mSecondView;
	private int mViewHeight;
	/** 两页整体向上的偏移，0 为显示上页，mViewHeight 为显示下页 */
	private int mOffset;
	private int mCurrentView = FIRST_VIEW;

	private float mLastY;
	private float mDownX, mDownY;
	private boolean mDragging;
	private final int mTouchSlop;
	private ValueAnimator mAnimator;

	private OnSwitchListener mOnSwitchListener;

	public ScrollViewContainer(Context context) {
		this(context, null);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mOnSwitchListener = listener;
	}

	public void showFirstScrollView() {
		animateTo(FIRST_VIEW);
	}

	public void showSecondScrollView() {
		animateTo(SECOND_VIEW);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() < 2) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		mFirstView = getChildAt(0);
		mSecondView = getChildAt(1);
		mViewHeight = getMeasuredHeight();
		if (mAnimator == null && !mDragging) {
			mOffset = mCurrentView == FIRST_VIEW ? 0 : mViewHeight;
		}
		mFirstView.layout(0, -mOffset, mFirstView.getMeasuredWidth(), mFirstView.getMeasuredHeight() - mOffset);
		mSecondView.layout(0, mFirstView.getMeasuredHeight() - mOffset, mSecondView.getMeasuredWidth(),
				mFirstView.getMeasuredHeight() + mSecondView.getMeasuredHeight() - mOffset);
	}

	private void setOffset(int offset) {
		mOffset = Math.max(0, Math.min(mViewHeight, offset));
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mFirstView == null || mSecondView == null || mAnimator != null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			if (!mDragging) {
				float totalDy = ev.getY() - mDownY;
				if (Math.abs(totalDy) > mTouchSlop && Math.abs(totalDy) > Math.abs(ev.getX() - mDownX)) {
					if (mCurrentView == FIRST_VIEW && totalDy < 0 && !mFirstView.canScrollVertically(1)) {
						mDragging = true;
					} else if (mCurrentView == SECOND_VIEW && totalDy > 0 && !mSecondView.canScrollVertically(-1)) {
						mDragging = true;
					}
					if (mDragging) {
						// 子控件不再处理这次手势
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					}
				}
			}
			if (mDragging) {
				setOffset(mOffset - (int) dy);
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// 拖过五分之一就切换
				int threshold = mViewHeight / 5;
				if (mCurrentView == FIRST_VIEW) {
					animateTo(mOffset > threshold ? SECOND_VIEW : FIRST_VIEW);
				} else {
					animateTo(mViewHeight - mOffset > threshold ? FIRST_VIEW : SECOND_VIEW);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void animateTo(final int view) {
		if (mAnimator != null) {
			ValueAnimator old = mAnimator;
			mAnimator = null;
			old.cancel();
		}
		int target = view == FIRST_VIEW ? 0 : mViewHeight;
		mAnimator = ValueAnimator.ofInt(mOffset, target);
		mAnimator.setDuration(ANIMATION_DURATION_MS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mAnimator != animation) {
					return;
				}
				mAnimator = null;
				boolean changed = mCurrentView != view;
				mCurrentView = view;
				requestLayout();
				if (changed && mOnSwitchListener != null) {
					mOnSwitchListener.onReachTopOrBottom(view);
				}
			}
		});
		mAnimator.start();
	}
}
