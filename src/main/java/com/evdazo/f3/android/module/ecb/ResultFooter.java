/*
 * Wraps a list footer that switches between a "loading" row and a "tap to load more" row. The root
 * view is what gets attached to the list. hide and show toggle only the inner content, so the
 * footer can be hidden without removing it from the list. showLoading and showGetMore make the
 * content visible, then show exactly one of the two rows.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evdazo.f3.ec690528.android.R;

public class ResultFooter {

	private View mFooterView;
	private LinearLayout llLoading;
	private LinearLayout llGetMore;
	private View mContent;

	public ResultFooter(Context mContext) {
		mFooterView = LayoutInflater.from(mContext).inflate(R.layout.module_ecb_list_result_footer, null,
				false);
		mContent = mFooterView.findViewById(R.id.footer_content);
		llLoading = (LinearLayout) mContent.findViewById(R.id.ll_footer_loading);
		llGetMore = (LinearLayout) mContent.findViewById(R.id.ll_footer_getmore);
	}

	public View getView() {
		return mFooterView;
	}

	public View getContent() {
		return mContent;
	}

	public void hide() {
		mContent.setVisibility(View.GONE);
	}

	public void show() {
		mContent.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示“加载中”
	 */
	public void showLoading()
	{
		show();
		llLoading.setVisibility(View.VISIBLE);
		llGetMore.setVisibility(View.GONE);
	}

	/**
	 * 显示“点击加载更多”
	 */
	public void showGetMore()
	{
		show();
		llLoading.setVisibility(View.GONE);
		llGetMore.setVisibility(View.VISIBLE);
	}
}
