/*
 * Extends ListView with a mode that sends a whole touch gesture to the most recently added header
 * view. It also adds a handler-driven smooth scroll of the list's own scroll offset.
 * setHeaderScolling(true) turns the mode on. dispatchTouchEvent then forwards each event to the
 * stored header until ACTION_UP or ACTION_CANCEL turns the mode off. smoothScrollTo stops any
 * earlier SmoothScrollRunnable before it starts a new one.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;

public class TTListView extends ListView {

    /**
     * Set from outside and cleared by dispatchTouchEvent at the end of a gesture. A header must be
     * added first, because events are forwarded to scollHeaderView.
     */
    private boolean headerScolling;
    private View scollHeaderView;

	public TTListView(Context context) {
		super(context);
        headerScolling = false;
	}

	public TTListView(Context context, AttributeSet attrs) {
		super(context, attrs);
        headerScolling = false;
	}

	public TTListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        headerScolling = false;
	}

    public void setHeaderScolling(boolean isScoll) {
        headerScolling = isScoll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // Each header added through this overload replaces the stored one, so only the last one
        // receives rerouted touches.
        scollHeaderView = v;
        super.addHeaderView(v, data, isSelectable);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatch = false;
        if (headerScolling) {
            // While rerouting, the list itself gets no event and the header's return value is
            // ignored. True is returned below so the gesture stays claimed here.
            scollHeaderView.dispatchTouchEvent(ev);
            switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing on UP or CANCEL lets the next gesture reach the list normally.
                headerScolling = false;
                break;
            default:
                break;
            }
            dispatch = true;
        } else {
            dispatch = super.dispatchTouchEvent(ev);
        }
        return dispatch;
    }

    private final Handler mHandler = new Handler();
    private SmoothScrollRunnable mCurrentSmoothScrollRunnable;
    protected final void smoothScrollTo(int y) {

        if (null != mCurrentSmoothScrollRunnable) {
            mCurrentSmoothScrollRunnable.stop();
        }

        // No runnable is made when the list is already at y, so mCurrentSmoothScrollRunnable may
        // still hold an earlier, stopped one.
        if (this.getScrollY() != y) {
            mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(mHandler, this.getScrollY(), y);
            post(mCurrentSmoothScrollRunnable);
        }
    }
    
    final class SmoothScrollRunnable implements Runnable {
        static final int ANIMATION_DURATION_MS = 190;
        /**
         * Integer division gives 16, which is used as the delay in milliseconds between frames.
         */
        static final int ANIMATION_FPS = 1000 / 60;

        private final Interpolator mInterpolator;
        private final int mScrollToY;
        private final int mScrollFromY;
        private final Handler mHandler;

        private boolean mContinueRunning = true;
        private long mStartTime = -1;
        private int mCurrentY = -1;

        public SmoothScrollRunnable(Handler handler, int fromY, int toY) {
            mHandler = handler;
            mScrollFromY = fromY;
            mScrollToY = toY;
            mInterpolator = (Interpolator) new AccelerateDecelerateInterpolator();
        }

        public void run() {

            // The first run only records the start time, so movement begins on the next frame.
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            } else {
                // Elapsed time is scaled to thousandths of ANIMATION_DURATION_MS and clamped to
                // 0..1000. For example, 95 ms gives 500, and the interpolator maps 0.5 to 0.5.
                // Scrolling from 0 to 200 then gives deltaY -100 and mCurrentY 100.
                long normalizedTime = (System.currentTimeMillis() - mStartTime) * 1000 / ANIMATION_DURATION_MS;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaY = Math.round((mScrollFromY - mScrollToY)
                        * mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY - deltaY;
                scrollTo(0, mCurrentY);
            }

            // At 1000 the interpolation is 1, so mCurrentY equals the target and reposting ends.
            // stop() clears mContinueRunning, so a run that is already queued does not repost
            // itself.
            if (mContinueRunning && mScrollToY != mCurrentY) {
                mHandler.postDelayed(this, ANIMATION_FPS);
            }
        }

        public void stop() {
            mContinueRunning = false;
            mHandler.removeCallbacks(this);
        }
    }
}
