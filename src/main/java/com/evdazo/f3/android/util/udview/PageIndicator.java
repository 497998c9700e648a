package com.evdazo.f3.android.util.udview;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{
	public void setViewPager(ViewPager pager);

	public void setViewPager(ViewPager pager, int moveToPosition);
	
	public void setCurrentItem(int position);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();
}
