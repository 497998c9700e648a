/*
 * Extends ListView with a paging footer that asks for the next page when the user scrolls to the
 * bottom, or when the footer is tapped after a failure. The host supplies an OnLoadListener and
 * calls initPage with the current and total page counts. It must answer every loadMore callback
 * with onLoadSuccess or onLoadFail, because mIsLoading blocks further automatic loads until then.
 * reset returns to page 1 of 1 with auto loading off, which hides the spinner.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.ec690528.android.R;

public class AutoLoadListView extends ListView {

	private View mFooterView;
	private ProgressBar mProgressbar;
	private TextView mTextView;

	private int mCurrentPage = 1;
	private int mTotalPage = 1;
	private boolean mIsAutoLoad = false;
	private boolean mIsLoading = false;

	private OnLoadListener mOnLoadListener;

	public AutoLoadListView(Context context) {
		this(context, null);
	}

	public AutoLoadListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mFooterView = LayoutInflater.from(getContext()).inflate(
				R.layout.framework_auto_load_list_view_footer, null);

		mProgressbar = ((ProgressBar) mFooterView
				.findViewById(R.id.footer_pb));

		mTextView = ((TextView) mFooterView
				.findViewById(R.id.footer_tv));

		// Added as a non-selectable footer, so it counts in totalItemCount and reaching it
		// triggers the scroll check below.
		this.addFooterView(mFooterView, null, false);
		
		mFooterView.setClickable(false);
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMore();
			}
		});

		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Skips while auto loading is off, while a request is pending, or when the list
				// reports no items.
				if (!mIsAutoLoad || mIsLoading || totalItemCount == 0)
					return;

				// True when the last visible position is the footer, meaning the list is scrolled
				// to its end.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (hasMorePage()) {
						loadMore();
					}
				}
			}
		});
		
		reset();
		
	}
	
	public void initPage(int current, int total) {
		this.mCurrentPage = current;
		this.mTotalPage = total;
		this.mIsAutoLoad = true;
		this.uiOnSuccess();
	}
	
	public void reset() { 
		this.mCurrentPage = 1;
		this.mTotalPage = 1;
		this.mIsAutoLoad = false;
		this.mIsLoading = false;
		this.uiOnSuccess();
	}

	private void loadMore() {
		mFooterView.setClickable(false);
		mIsLoading = true;
		mTextView.setText(R.string.loadingdata);
		// mOnLoadListener must be set before this runs; it receives the page count as it stands
		// before the increment done in onLoadSuccess.
		mOnLoadListener.loadMore(mCurrentPage, mTotalPage);
	}
	
	public void onLoadSuccess() {
		mIsLoading = false;
		// Example: after initPage(1, 3), two successes move mCurrentPage to 3, hasMorePage turns
		// false and the footer goes blank.
		mCurrentPage++;
		uiOnSuccess();
	}
	
	private void uiOnSuccess() {
		if (hasMorePage()) { 
			mFooterView.setClickable(false);
			mProgressbar.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.loadingdata);
		} else {
			mFooterView.setClickable(false);
			mProgressbar.setVisibility(View.GONE);
			mTextView.setText("");
		}
	}
	
	public void onLoadFail() {
		// A clickable footer lets a tap call loadMore again; mIsLoading stays true, so scrolling
		// alone will not retry.
		mFooterView.setClickable(true);
		mProgressbar.setVisibility(View.GONE);
		mTextView.setText(R.string.load_fail);
	}
	
	private boolean hasMorePage() {
		return mCurrentPage < mTotalPage && mTotalPage != 0;
	}
	
	public int getmCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * These setters change the paging state without refreshing the footer, whereas initPage does
	 * both.
	 */
	public void setmCurrentPage(int mCurrentPage) {
		this.mCurrentPage = mCurrentPage;
	}

	public int getmTotalPage() {
		return mTotalPage;
	}

	public void setmTotalPage(int mTotalPage) {
		this.mTotalPage = mTotalPage;
	}

	public boolean ismIsAutoLoad() {
		return mIsAutoLoad;
	}

	public void setmIsAutoLoad(boolean mIsAutoLoad) {
		this.mIsAutoLoad = mIsAutoLoad;
	}

	public interface OnLoadListener {
		void loadMore(int currentPage, int totalPage);
	}

	public OnLoadListener getmOnLoadListener() {
		return mOnLoadListener;
	}

	public void setmOnLoadListener(OnLoadListener mOnLoadListener) {
		this.mOnLoadListener = mOnLoadListener;
	}


}
