package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自动轮播的 ViewPager：显示到窗口后每隔一段时间翻到下一页，最后一页之后回到第一页。
 * 单击页面回调 OnPageClickListener。
 */
public class AutoScrollViewPager extends ViewPager {

	public interface OnPageClickListener {
		void onPageClick(AutoScrollViewPager pager, int position);
	}

	/** 默认翻页间隔 */
	private static final long DEFAULT_INTERVAL = 3000;

	private long mInterval = DEFAULT_INTERVAL;
	private boolean mAutoScroll = true;
	/** 到最后一页后回到第一页时是否带动画 */
	private boolean mBorderAnimation = false;
	private boolean mStopScrollWhenTouch = true;
	private boolean mStoppedByTouch = false;

	private OnPageClickListener mOnPageClickListener;
	private float mDownX, mDownY;
	private final int mTouchSlop;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		mOnPageClickListener = listener;
	}

	public void setBorderAnimation(boolean borderAnimation) {
		mBorderAnimation = borderAnimation;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		mStopScrollWhenTouch = stopScrollWhenTouch;
	}

	/** 停止自动轮播(之后触摸也不会再启动) */
	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mScrollRunnable);
	}

	private void startTimer() {
		mHandler.removeCallbacks(mScrollRunnable);
		mHandler.postDelayed(mScrollRunnable, mInterval);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			setCurrentItem(0, mBorderAnimation);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScrollRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			if (mStopScrollWhenTouch && mAutoScroll) {
				mStoppedByTouch = true;
				mHandler.removeCallbacks(mScrollRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mOnPageClickListener != null && getAdapter() != null && getAdapter().getCount() > 0
					&& Math.abs(ev.getX() - mDownX) < mTouchSlop
					&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				mOnPageClickListener.onPageClick(this, getCurrentItem());
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			if (mStoppedByTouch) {
				mStoppedByTouch = false;
				if (mAutoScroll) {
					startTimer();
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
