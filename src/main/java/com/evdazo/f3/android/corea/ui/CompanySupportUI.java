/*
 * Shows a company support page in a TTWebView, with a progress bar that appears while a page
 * loads. CustomWebViewClient's loading callback toggles the bar, and the page is loaded once in
 * onCreate.
 */
package com.evdazo.f3.android.corea.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690528.android.R;

public class CompanySupportUI  extends UI{
	private TTWebView  mWebView;
	private ProgressBar mLoadingPb;
	private String url="www.support.example";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_company_support_view);
		 super.onCreate(savedInstanceState); 
		initView();
	}
	private void initIntent(){
  			url =this.getIntent().getStringExtra("url");
	}
	private void initView() {
		mWebView=(TTWebView) findViewById(R.id.company_support_info_wb);
		mLoadingPb=(ProgressBar) findViewById(R.id.compant_loading_pb);
		CustomWebViewClient webViewClient=new CustomWebViewClient(this);
		webViewClient.setOnLoadingListener(new CustomWebViewClient.IOnLoadingListener() {
			
			@Override
			public void onLoading(int type) {
				// Type 1 shows the progress bar and 0 hides it; any other value leaves it
				// unchanged.
				switch(type)
				{
				case 1:
					mLoadingPb.setVisibility(View.VISIBLE);
					break;
				case 0:
					mLoadingPb.setVisibility(View.GONE);
					break;
				}
			}
		});
		mWebView.setWebViewClient(webViewClient);
		tbSetBarTitleText(getString(R.string.company_info));
		mWebView.loadUrl("http://" + url);
	}

}
