/*
 * Base fragment whose entire view is a PullToRefreshListView built in code, with the fragment
 * registered as its refresh listener. The pull callbacks are empty here, so subclasses override
 * them to fetch data. It stores the current and total page, and every change to either one resets
 * the list's mode: pull-down only on the last page, both directions otherwise.
 */
package com.evdazo.f3.android.module.ecc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec690528.android.R;

public class PtrListFragment extends Fragment implements PullToRefreshBaseNew.OnRefreshListener2 {

	private PullToRefreshListView mPtrListView;
	private LinearLayout mOrderNullLayout;
	
	/**
	 * Both start at 1; the mode is only changed when one of the setters runs.
	 */
	private int mCurrentPage = 1;
	private int mTotalPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		
		// All other methods use mPtrListView, so they depend on onCreateView having run first; the
		// subclass calls them from onViewCreated, which comes after it.
		mPtrListView = new PullToRefreshListView(getActivity());
		mPtrListView.setBackgroundResource(R.color.ecc_bg);
		mPtrListView.setOnRefreshListener(this);
		
		init();
		
		return mPtrListView;
	}

	private void init() {
		TTListView actualListView = mPtrListView.getRefreshableView();
		actualListView.setDivider(null);
		// With the divider drawable removed, the divider height only leaves a 20-pixel gap between
		// rows.
		actualListView.setDividerHeight(20);
				
		actualListView.setVerticalFadingEdgeEnabled(false);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		TTListView actualListView = mPtrListView.getRefreshableView();
		actualListView.setOnItemClickListener(listener);
	}
	
	public PullToRefreshListView getListView() {
		return mPtrListView;
	}
	
	public void refreshComplete() {
		mPtrListView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh() {		
		
	}

	@Override
	public void onPullUpToRefresh() {		
		
	}
	
	public void startRefresh() {
		mPtrListView.setRefreshing(true);
	}
	
	public void finishRefresh() {
		mPtrListView.onRefreshComplete();
	}
	
	public void setListViewAdapter(ListAdapter adapter) {
		TTListView actualListView = mPtrListView.getRefreshableView();
		actualListView.setAdapter(adapter);
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		checkHasMore();
	}
	
	private void checkHasMore() {
		// Example: current 3 and total 3 allows only pull-down; current 1 and total 4 allows both.
		// A total of 0 also gives pull-down only.
		if (mCurrentPage >= mTotalPage) {	
			mPtrListView.setMode(PullToRefreshBaseNew.Mode.PULL_DOWN_TO_REFRESH);
		} else {
			mPtrListView.setMode(PullToRefreshBaseNew.Mode.BOTH);
		}
	}

	public int getTotalPage() {
		return mTotalPage;
	}

	public void setTotalPage(int totalPage) {
		mTotalPage = totalPage;
		checkHasMore();
	}
	
}
