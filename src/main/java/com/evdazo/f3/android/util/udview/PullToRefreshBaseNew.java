package com.evdazo.f3.android.util.udview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载更多的基础容器。
 * 头部(下拉刷新)与尾部(加载更多)两个 LoadingLayout 由子类放进可刷新的控件里，
 * 本类只负责手势、状态与回调。
 */
public abstract class PullToRefreshBaseNew<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnRefreshListener2 {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    static final int PULL_TO_REFRESH = 0;
    static final int RELEASE_TO_REFRESH = 1;
    static final int REFRESHING = 2;

    /** 手指移动距离与头部伸出距离之比 */
    static final float FRICTION = 2.0f;
    static final int ANIMATION_DURATION_MS = 200;

    private int mState = PULL_TO_REFRESH;
    private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
    /** 当前拖动/刷新的方向：PULL_DOWN_TO_REFRESH 或 PULL_UP_TO_REFRESH */
    private Mode mCurrentMode = Mode.PULL_DOWN_TO_REFRESH;
    private boolean mPullToRefreshEnabled = true;

    private int mTouchSlop;
    private float mLastMotionX, mLastMotionY;
    private boolean mIsBeingDragged = false;

    protected LoadingLayout mHeaderLayout;
    protected LoadingLayout mFooterLayout;
    protected T mRefreshableView;

    private OnRefreshListener mOnRefreshListener;
    private OnRefreshListener2 mOnRefreshListener2;

    public PullToRefreshBaseNew(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBaseNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);

        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 创建可刷新的控件，并把 mHeaderLayout / mFooterLayout 放进去 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 是否已滚到顶部，可以开始下拉 */
    protected abstract boolean isReadyForPullDown();

    /** 是否已滚到底部，可以开始上拉 */
    protected abstract boolean isReadyForPullUp();

    /** 头部或尾部的高度改变后，让它保持在可见位置 */
    protected abstract void keepLoadingLayoutVisible(boolean header);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2 listener) {
        mOnRefreshListener2 = listener;
    }

    public final OnRefreshListener getOnRefreshListener() {
        return mOnRefreshListener;
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        mPullToRefreshEnabled = enable;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setSubText(label);
    }

    public final boolean isRefreshing() {
        return mState == REFRESHING;
    }

    /** 显示正在刷新的头部(不回调监听)，平滑滚出 */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** 显示正在刷新的头部(不回调监听) */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            mCurrentMode = Mode.PULL_DOWN_TO_REFRESH;
            setRefreshingInternal(doScroll);
        }
    }

    /** 刷新结束，收起头部/尾部 */
    public final void onRefreshComplete() {
        if (mState != PULL_TO_REFRESH) {
            mState = PULL_TO_REFRESH;
            mHeaderLayout.reset();
            mFooterLayout.reset();
            mHeaderLayout.smoothTo(0);
            mFooterLayout.smoothTo(0);
        }
    }

    private void setRefreshingInternal(boolean doScroll) {
        mState = REFRESHING;
        LoadingLayout layout = currentLayout();
        layout.refreshing();
        if (doScroll) {
            layout.smoothTo(layout.getContentHeight());
        } else {
            layout.setVisibleHeight(layout.getContentHeight());
        }
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == Mode.PULL_UP_TO_REFRESH ? mFooterLayout : mHeaderLayout;
    }

    private boolean canPullDown() {
        return mMode == Mode.PULL_DOWN_TO_REFRESH || mMode == Mode.BOTH;
    }

    private boolean canPullUp() {
        return mMode == Mode.PULL_UP_TO_REFRESH || mMode == Mode.BOTH;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled) {
            return false;
        }
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mLastMotionX = event.getX();
            mLastMotionY = event.getY();
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            // 刷新中不再开始另一个方向的拖动
            final float dy = event.getY() - mLastMotionY;
            final float dx = event.getX() - mLastMotionX;
            if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                if (dy > 0 && canPullDown() && isReadyForPullDown()
                        && !(isRefreshing() && mCurrentMode != Mode.PULL_DOWN_TO_REFRESH)) {
                    mCurrentMode = Mode.PULL_DOWN_TO_REFRESH;
                    mIsBeingDragged = true;
                } else if (dy < 0 && canPullUp() && isReadyForPullUp()
                        && !(isRefreshing() && mCurrentMode != Mode.PULL_UP_TO_REFRESH)) {
                    mCurrentMode = Mode.PULL_UP_TO_REFRESH;
                    mIsBeingDragged = true;
                }
                mLastMotionY = event.getY();
                mLastMotionX = event.getX();
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled || !mIsBeingDragged) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE: {
            final float dy = event.getY() - mLastMotionY;
            mLastMotionY = event.getY();
            LoadingLayout layout = currentLayout();
            layout.stopAnimation();
            int delta = Math.round((mCurrentMode == Mode.PULL_DOWN_TO_REFRESH ? dy : -dy) / FRICTION);
            int height = Math.max(0, layout.getVisibleHeight() + delta);
            layout.setVisibleHeight(height);
            keepLoadingLayoutVisible(layout == mHeaderLayout);
            if (!isRefreshing()) {
                if (height >= layout.getContentHeight()) {
                    if (mState != RELEASE_TO_REFRESH) {
                        mState = RELEASE_TO_REFRESH;
                        layout.releaseToRefresh();
                    }
                } else if (mState != PULL_TO_REFRESH) {
                    mState = PULL_TO_REFRESH;
                    layout.pullToRefresh();
                }
            }
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsBeingDragged = false;
            if (mState == RELEASE_TO_REFRESH) {
                setRefreshingInternal(true);
                if (null != mOnRefreshListener) {
                    mOnRefreshListener.onRefresh();
                } else if (null != mOnRefreshListener2) {
                    if (mCurrentMode == Mode.PULL_DOWN_TO_REFRESH) {
                        mOnRefreshListener2.onPullDownToRefresh();
                    } else {
                        mOnRefreshListener2.onPullUpToRefresh();
                    }
                }
            } else {
                LoadingLayout layout = currentLayout();
                layout.smoothTo(isRefreshing() ? layout.getContentHeight() : 0);
            }
            return true;
        }
        return true;
    }

    /**
     * 刷新头/尾：一个高度可变的外层，里面是固定高度的进度条和文字。
     * 外层高度为 0 时完全隐藏。
     */
    protected static class LoadingLayout extends LinearLayout {

        private final boolean mIsHeader;
        private final int mContentHeight;
        private final ProgressBar mProgressBar;
        private final TextView mText;
        private final TextView mSubText;
        private ValueAnimator mAnimator;

        LoadingLayout(Context context, boolean isHeader) {
            super(context);
            mIsHeader = isHeader;
            setOrientation(VERTICAL);
            // 头部从下往上露出，尾部从上往下露出
            setGravity(isHeader ? Gravity.BOTTOM : Gravity.TOP);
            mContentHeight = dp(60);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(HORIZONTAL);
            content.setGravity(Gravity.CENTER);

            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(View.GONE);
            LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(dp(20), dp(20));
            pbParams.rightMargin = dp(10);
            content.addView(mProgressBar, pbParams);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            mText = new TextView(context);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mText.setTextColor(Color.rgb(0x66, 0x66, 0x66));
            texts.addView(mText);
            mSubText = new TextView(context);
            mSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mSubText.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            mSubText.setVisibility(View.GONE);
            texts.addView(mSubText);
            content.addView(texts);

            addView(content, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mContentHeight));
            reset();
        }

        private int dp(float value) {
            return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
        }

        int getContentHeight() {
            return mContentHeight;
        }

        int getVisibleHeight() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            return lp == null ? 0 : Math.max(0, lp.height);
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }

        void stopAnimation() {
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
        }

        void smoothTo(int height) {
            stopAnimation();
            mAnimator = ValueAnimator.ofInt(getVisibleHeight(), height);
            mAnimator.setDuration(ANIMATION_DURATION_MS);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }

        void setSubText(CharSequence label) {
            mSubText.setText(label);
            mSubText.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
        }

        void reset() {
            mProgressBar.setVisibility(View.GONE);
            mText.setText(mIsHeader ? "下拉刷新" : "上拉加载更多");
        }

        void pullToRefresh() {
            mText.setText(mIsHeader ? "下拉刷新" : "上拉加载更多");
        }

        void releaseToRefresh() {
            mText.setText(mIsHeader ? "松开刷新" : "松开加载更多");
        }

        void refreshing() {
            mProgressBar.setVisibility(View.VISIBLE);
            mText.setText(mIsHeader ? "正在刷新..." : "正在加载...");
        }
    }
}
