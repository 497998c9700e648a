/*
 * Help walkthrough in which a ViewPager shows three image pages built in setHelp, followed by one
 * blank page. Swiping onto that blank page, pressing back, or tapping the enter button or
 * help_btn_sure all call exitHelp, which finishes the activity. The adapter counts one page more
 * than the list and supplies the blank page as an unattached LinearLayout, which is how the
 * swipe-to-exit works.
 */
package com.evdazo.f3.android.corea.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

public class SettingHelpUI extends UI{

    @Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.setting_help_pager) ;
		setHelp() ;
		
	}
   
	@Override
	public void initUIData() {
		super.initUIData();
		
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK )
		{
			exitHelp() ;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    public void exitHelp() {
			// Any exception thrown by finish is printed rather than propagated.
			try { 
		    finish();
		    } catch (Exception e) {
				e.printStackTrace();
			}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    };

	@Override
	public void onClick(View v) {
		// Exceptions in the id dispatch are logged, and super.onClick still runs afterwards.
		try{
			/**
			 * 获得点击的view的ID
			 */
			int id = v.getId();
			switch (id) {
			case R.id.help_btn_sure :
				exitHelp() ;
			    break;
			case R.id.help_btn_enter:
                exitHelp() ;
				break;
			} 
			
		}catch(Exception e){
			/**
			 * 打印错误日志
			 */
			LogManager.logEx(e);
		}
		super.onClick(v);
	}
	
	ViewPager mViewPager ;
	List<View> list ;
	MyPagerAdapter adapter ;
	/**
	 * Index of the last selected page; it equals list.size() only on the trailing blank page.
	 */
	int currentTabId = 0 ;
	public void setHelp ()
	{
		mViewPager = (ViewPager )findViewById(R.id.home_viewpager) ;
		
		list = new ArrayList<View>();
		View item1 = LayoutInflater.from(this).inflate(R.layout.setting_help_pager_item, null) ;
		ImageView view1 = (ImageView ) item1.findViewById(R.id.help_item_img) ;
		view1.setImageResource(R.drawable.framework_help1);
		list.add(item1) ;
		
		View item2 = LayoutInflater.from(this).inflate(R.layout.setting_help_pager_item, null) ;
		ImageView view2 = (ImageView ) item2.findViewById(R.id.help_item_img) ;
		view2.setImageResource(R.drawable.framework_help2);
		list.add(item2) ;
		
		View item3 = LayoutInflater.from(this).inflate(R.layout.setting_help_pager_item, null) ;
		ImageView view3 = (ImageView ) item3.findViewById(R.id.help_item_img) ;
		view3.setImageResource(R.drawable.framework_help3);
		
		// Only the third page makes its enter button visible and clickable.
		View btnEnter = item3.findViewById(R.id.help_btn_enter) ;
		btnEnter.setVisibility(View.VISIBLE);
		btnEnter.setOnClickListener(this);
		list.add(item3) ;
		
		adapter = new MyPagerAdapter(list) ;
		
		mViewPager.setAdapter(adapter);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				currentTabId = position ;
				// Example: with three images, selecting position 3 lands on the blank page and
				// closes the help.
				if (currentTabId == list.size() )
				{
					exitHelp() ;
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int pstate) {
				
			}
		});
	}
	
	public class MyPagerAdapter extends PagerAdapter
	{
		List<View> mList ;
		
		public MyPagerAdapter (List<View > list )
		{
			this.mList = list ;
		}
		
		@Override
		public int getCount() {
			// One extra position beyond the list provides the blank exit page, e.g. 4 pages for 3
			// images.
			return mList.size()+1;
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			// The blank page was never added to the container, so there is nothing to remove for
			// it.
			if( position<mList.size() )
			{
				((ViewPager)container).removeView(mList.get(position));
			}
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			Object result ;
			if( position<mList.size() )
			{
				((ViewPager)container).addView(mList.get(position),0);
				result = mList.get(position) ;
			}
			else 
			{
				// Returned without being added to the pager, so the blank page shows no content;
				// isViewFromObject matches it by identity.
				result = new LinearLayout(SettingHelpUI.this) ;
			}
			return result ;
		}
		
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}
		
	}
}
