/*
 * A RelativeLayout that works as a cart drawer, animating between a collapsed and an expanded
 * height. It reshapes both itself and its list child, and slides a price view's left margin the
 * opposite way. Once inflation finishes, the child views are looked up and init() reads the
 * bounds. A click on cart_btn, or closeDrawer() while the drawer is open, starts ScrollRunnable.
 * The runnable reposts itself on the view's queue every 16 ms until 200 ms have passed. The
 * listener learns the target state when each animation starts.
 */
package com.evdazo.f3.android.module.ecc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690528.android.R;

public class CartPopUp extends RelativeLayout implements View.OnClickListener
{

	public CartPopUp(Context context)
	{
		super(context);
	}

	public CartPopUp(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CartPopUp(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private void init()
	{
		// Integer math multiplies before dividing, so a 1920 px screen gives 1920*3/5 = 1152.
		mMaxHeight = ScreenUtils.getScreenHeight(getContext()) * 3 / 5;
		mMinHeight = ScreenUtils.dip2px(getContext(), 60);

		LayoutParams params = (LayoutParams) mPriceView.getLayoutParams();
		// The margin from the inflated layout is the collapsed position, so this must run after
		// mPriceView is found.
		mPriceMaxMarginLeft = params.leftMargin;
		mPriceMinMarginLeft = ScreenUtils.dip2px(getContext(), 10);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		mScrollRunnable = new ScrollRunnable();
		mCartView = findViewById(R.id.cart_btn);
		mPriceView = findViewById(R.id.total_money_tv);
		mContentView = findViewById(R.id.cart_list_lv);
		mCartView.setOnClickListener(this);
		// None of the constructors call init(), because it reads mPriceView's layout params and
		// those exist only after inflation.
		init();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cart_btn:
				mScrollRunnable.start();
				break;
		}
	}

	public void closeDrawer()
	{
		// Ignored while closed. While an animation is running, start() ignores the call too.
		if (mScrollRunnable.mIsDrawerOpen)
			mScrollRunnable.start();
	}

	public void setOnChangedListener(OnDrawerStateChanged l)
	{
		mOnChangedListener = l;
	}

	public interface OnDrawerStateChanged
	{

		public void onChanged(boolean isOpen);
	}

	private class ScrollRunnable implements Runnable
	{
		/**
		 * Repost interval of about one frame at 60 fps.
		 */
		private static final long DELAY_TIME = 16;
		long mStartTime;
		long mPeriodTime;
		/**
		 * True when idle. start() checks it so that a second click during an animation does
		 * nothing.
		 */
		boolean mIsFinish = true;
		/**
		 * Flips only in the final frame, so during an animation it still holds the state the
		 * drawer is leaving.
		 */
		private boolean mIsDrawerOpen = false;

		@Override
		public void run()
		{
			// Elapsed milliseconds since start() drive a linear interpolation over mPeriodTime.
			long timeTake = System.currentTimeMillis() - mStartTime;
			long nextHeight;
			long nextMarginLeft;
			if (mIsDrawerOpen)
			{

				if (timeTake > mPeriodTime)
				{

					nextHeight = mMinHeight;
					nextMarginLeft = mPriceMaxMarginLeft;
					mIsDrawerOpen = false;
					mIsFinish = true;
				}
				else
				{
					// Closing shrinks from max to min. With max 1152, min 180, period 200 and 100
					// ms elapsed, (972*100)/200 = 486, so the height is 666.
					nextHeight = (mMaxHeight - mMinHeight) * timeTake / mPeriodTime;
					nextHeight = mMaxHeight - nextHeight;
					// The price margin grows back toward its layout value as the drawer closes.
					nextMarginLeft = (mPriceMaxMarginLeft - mPriceMinMarginLeft) * timeTake / mPeriodTime;
					nextMarginLeft += mPriceMinMarginLeft;
				}

			}
			else
			{

				if (timeTake > mPeriodTime)
				{
					nextHeight = mMaxHeight;
					nextMarginLeft = mPriceMinMarginLeft;
					mIsFinish = true;
					mIsDrawerOpen = true;

				}
				else
				{
					// Opening grows from min to max while the price margin shrinks toward 10 dp.
					nextHeight = (mMaxHeight - mMinHeight) * timeTake / mPeriodTime;
					nextHeight += mMinHeight;
					nextMarginLeft = (mPriceMaxMarginLeft - mPriceMinMarginLeft) * timeTake / mPeriodTime;
					nextMarginLeft = mPriceMaxMarginLeft - nextMarginLeft;

				}
			}


			// The list and the drawer itself get the same height each frame.
			LayoutParams contentParams = (LayoutParams) mContentView.getLayoutParams();
			contentParams.height = (int) nextHeight;
			mContentView.setLayoutParams(contentParams);

			LayoutParams popUpParams = (LayoutParams) getLayoutParams();
			popUpParams.height = (int) nextHeight;
			CartPopUp.this.setLayoutParams(popUpParams);


			LayoutParams priceParams = (LayoutParams) mPriceView.getLayoutParams();
			priceParams.leftMargin = (int) nextMarginLeft;
			mPriceView.setLayoutParams(priceParams);

			CartPopUp.this.invalidate();
			// The final frame writes the exact endpoints and sets mIsFinish, which stops the
			// reposting.
			if (!mIsFinish)
			{
				CartPopUp.this.postDelayed(this, DELAY_TIME);
			}
		}

		/**
		 * mPeriodTime is reset to 200 ms on every start. The listener receives !mIsDrawerOpen, the
		 * state being entered, before the first frame runs.
		 */
		void start()
		{
			if (mIsFinish)
			{
				mIsFinish = false;
				mPeriodTime = 200;
				mStartTime = System.currentTimeMillis();
				CartPopUp.this.postDelayed(this, DELAY_TIME);
				if (mOnChangedListener != null)
					mOnChangedListener.onChanged(!mIsDrawerOpen);
			}
		}
	}

	private OnDrawerStateChanged mOnChangedListener;
	private ScrollRunnable mScrollRunnable;
	private View mCartView;
	private View mPriceView, mContentView;
	private int mMaxHeight;
	private int mMinHeight;
	private int mPriceMinMarginLeft;
	private int mPriceMaxMarginLeft;
}
