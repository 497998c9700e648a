package com.evdazo.f3.android.util.udview.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 横向翻页的轮播控件(AdapterView)。
 * 当前项左右各加载 mSideBuffer 个 View，左右滑动或 snapToScreen 翻页；
 * 可定时自动翻到下一页(startAutoFlowTimer)。
 * 适配器可以是“无限”的(getCount 很大、position % 实际数量)，此时把 mSideBuffer 设为实际数量，
 * 指示器按它画圆点，标题按 position % 标题数取。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 页面切换回调 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private final LinkedList<View> mLoadedViews = new LinkedList<View>();
	private int mCurrentBufferIndex;
	private int mCurrentAdapterIndex;
	private int mSideBuffer = 2;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private float mLastMotionY;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private int mCurrentScreen;
	private int mNextScreen = INVALID_SCREEN;
	private boolean mFirstLayout = true;
	private Adapter mAdapter;
	private AdapterDataSetObserver mDataSetObserver;
	private FlowIndicator mIndicator;
	private ScrollCallBack mScrollCallBack;

	private TextView mText;
	private List<String> mTopList;

	private long mTimeSpan = 3000;
	private boolean mAutoFlow = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (getChildCount() > mCurrentScreen + 1) {
				snapToScreen(mCurrentScreen + 1);
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** 当前项左右各加载的 View 数；无限适配器时即实际的页数 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		if (mAdapter != null) {
			resetFocus();
		}
	}

	public int getmSideBuffer() {
		return mSideBuffer;
	}

	/** 当前页在已加载 View 中的下标 */
	public int getmCurrentScreen() {
		return mCurrentScreen;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mAutoFlowRunnable);
		mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeCallbacks(mAutoFlowRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			mHandler.removeCallbacks(mAutoFlowRunnable);
			mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mAutoFlowRunnable);
		super.onDetachedFromWindow();
	}

	/** 显示当前页标题的 TextView(标题由 setTopList 给出) */
	public void setText(TextView text) {
		mText = text;
	}

	public void setTopList(List<String> topList) {
		mTopList = topList;
	}

	public void setScollCallBack(ScrollCallBack scrollCallBack) {
		mScrollCallBack = scrollCallBack;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		if (mFirstLayout && width > 0) {
			mScroller.startScroll(0, 0, mCurrentScreen * width, 0, 0);
			mFirstLayout = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		final int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_SCROLLING) {
			return true;
		}
		return handleTouch(ev, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		handleTouch(ev, true);
		return true;
	}

	/**
	 * 拦截与处理共用：横向移动超过阈值开始拖动，松手时按速度或位置翻页。
	 */
	private boolean handleTouch(MotionEvent ev, boolean fromTouch) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final float x = ev.getX();
		final float y = ev.getY();

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mLastMotionY = y;
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			// 手指按下时暂停自动翻页
			mHandler.removeCallbacks(mAutoFlowRunnable);
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			final int yDiff = (int) Math.abs(y - mLastMotionY);
			if (mTouchState != TOUCH_STATE_SCROLLING && xDiff > mTouchSlop && xDiff > yDiff) {
				mTouchState = TOUCH_STATE_SCROLLING;
				// 让外层(列表头部/ScrollView)把后续事件直接交给本控件
				if (mScrollCallBack != null) {
					mScrollCallBack.doScollCallBack();
				}
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				final int scrollX = getScrollX();
				if (deltaX < 0 && scrollX > 0) {
					scrollBy(Math.max(-scrollX, deltaX), 0);
				} else if (deltaX > 0 && getChildCount() > 0) {
					final int availableToScroll = getChildAt(getChildCount() - 1).getRight()
							- scrollX - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					snapToDestination();
				}
			}
			endTouch();
			break;

		case MotionEvent.ACTION_CANCEL:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				snapToDestination();
			}
			endTouch();
			break;
		}
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	private void endTouch() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mTouchState = TOUCH_STATE_REST;
		if (mAutoFlow) {
			mHandler.removeCallbacks(mAutoFlowRunnable);
			mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h + (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth(), v, oldh, oldv);
		}
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		if (screenWidth == 0) {
			return;
		}
		snapToScreen((getScrollX() + (screenWidth / 2)) / screenWidth);
	}

	/** 平滑翻到已加载 View 中的第 whichScreen 个 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		final int newX = whichScreen * getWidth();
		final int delta = newX - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
			mNextScreen = INVALID_SCREEN;
			postViewSwitched(mCurrentScreen - mCurrentBufferIndex);
		}
	}

	/** 不带动画地显示已加载 View 中的第 indexInBuffer 个 */
	private void setVisibleView(int indexInBuffer, boolean uiThread) {
		mCurrentScreen = Math.max(0, Math.min(indexInBuffer, getChildCount() - 1));
		int dx = (mCurrentScreen * getWidth()) - mScroller.getCurrX();
		mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), dx, 0, 0);
		if (dx == 0) {
			onScrollChanged(mScroller.getCurrX() + dx, mScroller.getCurrY(),
					mScroller.getCurrX() + dx, mScroller.getCurrY());
		}
		if (uiThread) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		if (mAdapter == null || mAdapter.getCount() == 0) {
			recycleViews();
			requestLayout();
			return;
		}
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return (mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null);
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	/** 跳到适配器的第 position 项(不带动画)，两边重新加载 */
	@Override
	public void setSelection(int position) {
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		if (mAdapter == null) {
			return;
		}
		recycleViews();
		if (mAdapter.getCount() == 0) {
			return;
		}
		position = Math.max(position, 0);
		position = Math.min(position, mAdapter.getCount() - 1);

		View currentView = makeAndAddView(position, true, null);
		mLoadedViews.addLast(currentView);
		for (int offset = 1; mSideBuffer - offset >= 0; offset++) {
			int leftIndex = position - offset;
			int rightIndex = position + offset;
			if (leftIndex >= 0) {
				mLoadedViews.addFirst(makeAndAddView(leftIndex, false, null));
			}
			if (rightIndex < mAdapter.getCount()) {
				mLoadedViews.addLast(makeAndAddView(rightIndex, true, null));
			}
		}
		mCurrentBufferIndex = mLoadedViews.indexOf(currentView);
		mCurrentAdapterIndex = position;

		requestLayout();
		setVisibleView(mCurrentBufferIndex, false);
		notifySwitched(currentView);
	}

	private void resetFocus() {
		setSelection(mCurrentAdapterIndex);
	}

	private void recycleViews() {
		mLoadedViews.clear();
		removeAllViewsInLayout();
	}

	/**
	 * 翻页结束后让当前项重新居中：向右翻则丢掉最左边的 View、在右边补一个，向左相反。
	 */
	private void postViewSwitched(int direction) {
		if (direction == 0) {
			return;
		}
		if (Math.abs(direction) > 1) {
			setSelection(mCurrentAdapterIndex + direction);
			return;
		}
		if (direction > 0) {
			mCurrentAdapterIndex++;
			mCurrentBufferIndex++;
			View recycled = null;
			if (mCurrentAdapterIndex > mSideBuffer) {
				recycled = mLoadedViews.removeFirst();
				detachViewFromParent(recycled);
				mCurrentBufferIndex--;
			}
			int newIndex = mCurrentAdapterIndex + mSideBuffer;
			if (newIndex < mAdapter.getCount()) {
				mLoadedViews.addLast(makeAndAddView(newIndex, true, recycled));
			}
		} else {
			mCurrentAdapterIndex--;
			mCurrentBufferIndex--;
			View recycled = null;
			if (mAdapter.getCount() - 1 - mCurrentAdapterIndex > mSideBuffer) {
				recycled = mLoadedViews.removeLast();
				detachViewFromParent(recycled);
			}
			int newIndex = mCurrentAdapterIndex - mSideBuffer;
			if (newIndex > -1) {
				mLoadedViews.addFirst(makeAndAddView(newIndex, false, recycled));
				mCurrentBufferIndex++;
			}
		}
		requestLayout();
		setVisibleView(mCurrentBufferIndex, true);
		notifySwitched(mLoadedViews.get(mCurrentBufferIndex));
	}

	private void notifySwitched(View view) {
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mCurrentAdapterIndex);
		}
		if (mText != null && mTopList != null && mTopList.size() > 0) {
			mText.setText(mTopList.get(mCurrentAdapterIndex % mTopList.size()));
		}
	}

	private View setupChild(View child, boolean addToEnd, boolean recycle) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		if (recycle) {
			attachViewToParent(child, (addToEnd ? -1 : 0), p);
		} else {
			addViewInLayout(child, (addToEnd ? -1 : 0), p, true);
		}
		return child;
	}

	private View makeAndAddView(int position, boolean addToEnd, View convertView) {
		View view = mAdapter.getView(position, convertView, this);
		if (convertView != null && view != convertView) {
			removeDetachedView(convertView, false);
		}
		return setupChild(view, addToEnd, convertView != null && view == convertView);
	}

	private class AdapterDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			resetFocus();
		}
	}
}
