/*
 * Shows a swipeable gallery of images given as a list of URL strings. Callers start it through
 * goScanImage, which puts the list in the launching Intent. onCreate reads the list back and looks
 * up the pager, indicator, banner background and root layout. loadData then wires a
 * ScanImageAdapter and the page indicator to the pager, or shows a default image on the root
 * layout when there is no list.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

public class ScanImageUI extends UI{
	
	private static final String URL_EXTRA = "url_extra";
	
	private ViewPager mViewPager;
	private CirclePageIndicator pageIndicator;
	private ScanImageAdapter pageAdapter;
	
	private ImageView ivBannerBg;
	/**
	 * Null when the activity was started without the URL_EXTRA list; loadData branches on this.
	 */
	private List<String> urlList;
	int currentIndex = 0;
	private View layoutView;

	
	/**
	 * The context must be able to start an activity; the list travels as a string-array-list extra
	 * under URL_EXTRA.
	 */
	public static void goScanImage(Context cxt, ArrayList<String> url){
		Intent i = new Intent(cxt,ScanImageUI.class);
		i.putStringArrayListExtra(URL_EXTRA, url);
		cxt.startActivity(i);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_scanimage);
        super.onCreate(savedInstanceState);
        
        initUrlList();
		
		initViews();
		loadData();
    }

	private void loadData() {
		if (urlList != null) {
			layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
			pageAdapter = new ScanImageAdapter(this, urlList);
			mViewPager.setAdapter(pageAdapter);

			pageIndicator.setViewPager(mViewPager);

			// Example: a single URL gives one page, so the indicator and its banner background are
			// hidden; two or more URLs show them.
			if (urlList.size() <= 1) {

				ivBannerBg.setVisibility(View.GONE);
				pageIndicator.setVisibility(View.GONE);
			}

			else {

				ivBannerBg.setVisibility(View.VISIBLE);
				pageIndicator.setVisibility(View.VISIBLE);
			}

			pageIndicator.setItemCount(urlList.size());

			if (mViewPager.getCurrentItem() == 0) {

			}
		}
		else{
		layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.framework_scanimage_default_img));
		}
	}
	
	private void initUrlList(){
		urlList = getIntent().getStringArrayListExtra(URL_EXTRA);
	}
	
	private void initViews(){
		  mViewPager = (ViewPager) findViewById(R.id.viewPager);
		  pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		  ivBannerBg = (ImageView) findViewById(R.id.iv_banner_bg);
		  layoutView = findViewById(R.id.layout);
		
	}
	
    
}
