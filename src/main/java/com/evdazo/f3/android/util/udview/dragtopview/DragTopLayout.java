package com.evdazo.f3.android.util.udview.dragtopview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可拖动收起/展开顶部的布局：第一个子控件是顶部，第二个子控件是内容，内容盖在顶部下面，
 * 上拉把内容推到最上面(收起顶部)，下拉露出顶部。
 * 内容里的列表没滚到顶时应 setTouchMode(false)，让列表自己滚动(见 AttachUtil)。
 */
public class DragTopLayout extends FrameLayout {

	private static final int ANIMATION_DURATION_MS = 250;

	private View mTopView;
	private View mDragContentView;
	private int mTopViewHeight;
	/** 内容的顶部位置：mTopViewHeight 为展开，0 为收起 */
	private int mContentTop;
	private boolean mOpened = true;
	private boolean mTouchMode = true;

	private final int mTouchSlop;
	private float mDownX, mDownY, mLastY;
	private boolean mDragging;
	private ValueAnimator mAnimator;

	public DragTopLayout(Context context) {
		this(context, null);
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 是否响应拖动；内容里的列表在顶部时为 true */
	public void setTouchMode(boolean shouldIntercept) {
		mTouchMode = shouldIntercept;
	}

	public void openTopView(boolean anim) {
		mOpened = true;
		moveContentTo(mTopViewHeight, anim);
	}

	public void closeTopView(boolean anim) {
		mOpened = false;
		moveContentTo(0, anim);
	}

	private void moveContentTo(int top, boolean anim) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (!anim) {
			setContentTop(top);
			return;
		}
		mAnimator = ValueAnimator.ofInt(mContentTop, top);
		mAnimator.setDuration(ANIMATION_DURATION_MS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setContentTop((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mAnimator == animation) {
					mAnimator = null;
				}
			}
		});
		mAnimator.start();
	}

	private void setContentTop(int top) {
		mContentTop = Math.max(0, Math.min(mTopViewHeight, top));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() < 2) {
			return;
		}
		mTopView = getChildAt(0);
		mDragContentView = getChildAt(1);
		// 内容在收起时要铺满整个布局
		mDragContentView.measure(
				MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mTopView == null || mDragContentView == null) {
			return;
		}
		int height = mTopView.getMeasuredHeight();
		if (height != mTopViewHeight) {
			mTopViewHeight = height;
			if (mAnimator == null && !mDragging) {
				mContentTop = mOpened ? mTopViewHeight : 0;
			}
		}
		mDragContentView.layout(0, mContentTop, mDragContentView.getMeasuredWidth(),
				mContentTop + mDragContentView.getMeasuredHeight());
	}

	/** 按下或移动时判断是否开始拖动：竖向移动超过阈值，且顶部还能往该方向展开/收起 */
	private void checkStartDrag(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastY = mDownY;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (!mDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
				if ((dy > 0 && mContentTop < mTopViewHeight) || (dy < 0 && mContentTop > 0)) {
					mDragging = true;
					mLastY = ev.getY();
				}
			}
			break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mTouchMode || mAnimator != null) {
			return false;
		}
		checkStartDrag(ev);
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTouchMode || mAnimator != null) {
			return super.onTouchEvent(ev);
		}
		if (!mDragging) {
			checkStartDrag(ev);
			// 子控件没接收的按下也由这里接收，以便开始拖动
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			setContentTop(mContentTop + (int) (ev.getY() - mLastY));
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// 停在哪一半就展开/收起到哪边
			if (mContentTop > mTopViewHeight / 2) {
				openTopView(true);
			} else {
				closeTopView(true);
			}
			break;
		}
		return true;
	}
}
