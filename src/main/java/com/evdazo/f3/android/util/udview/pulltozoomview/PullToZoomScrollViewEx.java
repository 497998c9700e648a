package com.evdazo.f3.android.util.udview.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大头部的 ScrollView：ScrollView 里依次是头部容器(放 zoomView)和内容 View。
 * 滚到顶后继续下拉，头部容器变高、zoomView 跟着拉伸；松手后弹回原高度。
 * 上滑时头部有视差效果(比内容滚得慢)。
 */
public class PullToZoomScrollViewEx extends LinearLayout implements IPullToZoom<ScrollView> {

    private static final float FRICTION = 2.0f;
    private static final int ANIMATION_DURATION_MS = 200;

    private final InternalScrollView mRootView;
    private final LinearLayout mRootContainer;
    private final FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    private View mContentView;
    private int mHeaderHeight;

    private boolean isZoomEnabled = true;
    private boolean isParallax = true;
    private boolean isZooming = false;
    private boolean isHideHeader = false;

    private final int mTouchSlop;
    private float mInitialMotionY, mInitialMotionX, mLastMotionY;
    private boolean mIsBeingDragged = false;
    private ValueAnimator mAnimator;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mRootView = new InternalScrollView(context);
        mRootView.setFillViewport(true);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addView(mRootContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRootView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 头部会被拉伸的部分，铺满头部容器 */
    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        mHeaderContainer.addView(mZoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 头部下面的内容 */
    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        mRootContainer.addView(mContentView);
    }

    /** 头部容器的大小，height 即头部的原始高度 */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        mHeaderContainer.setLayoutParams(layoutParams);
        mHeaderHeight = layoutParams.height;
    }

    @Override
    public ScrollView getPullRootView() {
        return mRootView;
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public void handleStyledAttributes(TypedArray localTypedArray) {
        // 没有自定义属性
    }

    @Override
    public boolean isParallax() {
        return isParallax;
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    public boolean isHideHeader() {
        return isHideHeader;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return isZoomEnabled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderHeight <= 0) {
            mHeaderHeight = mHeaderContainer.getHeight();
        }
    }

    private boolean isReadyForPullStart() {
        return mRootView.getScrollY() == 0;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToZoomEnabled() || isHideHeader() || mHeaderHeight <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mInitialMotionY = mLastMotionY = event.getY();
            mInitialMotionX = event.getX();
            mIsBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mIsBeingDragged && isReadyForPullStart()) {
                float dy = event.getY() - mInitialMotionY;
                float dx = event.getX() - mInitialMotionX;
                if (dy > mTouchSlop && dy > Math.abs(dx)) {
                    mIsBeingDragged = true;
                    mLastMotionY = event.getY();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsBeingDragged = false;
            break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsBeingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            int pulled = Math.round((event.getY() - mInitialMotionY) / FRICTION);
            isZooming = pulled > 0;
            setHeaderHeight(mHeaderHeight + Math.max(0, pulled));
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsBeingDragged = false;
            smoothScrollToTop();
            return true;
        }
        return true;
    }

    /** 头部弹回原高度 */
    private void smoothScrollToTop() {
        mAnimator = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
        mAnimator.setDuration(ANIMATION_DURATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
        isZooming = false;
    }

    private class InternalScrollView extends ScrollView {

        InternalScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // 视差：头部内容只随滚动移动一半
            if (isParallax() && mZoomView != null) {
                if (t > 0 && t < mHeaderHeight) {
                    mHeaderContainer.scrollTo(0, -(int) (t * 0.5f));
                } else if (mHeaderContainer.getScrollY() != 0) {
                    mHeaderContainer.scrollTo(0, 0);
                }
            }
        }
    }
}
