/*
 * Full-screen dialog offering an update action and a cancel control, with child sizes computed
 * from the screen size at construction. Both clickable views report to the one listener set
 * through setOnClickListener, so the caller tells them apart by view id. dissMissCancle hides the
 * cancel view.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690528.android.R;

public class SelectUpdataDialog extends Dialog implements View.OnClickListener{

	ImageView mIvBg ;
	/**
	 * Receives clicks from both the update text and the cancel view.
	 */
	View.OnClickListener mOnClickListener ;
	View IvCancle;
	public SelectUpdataDialog(Context context) {
		super(context,R.style.dialog);
		init();
	}
	private void init ()
	{
		setContentView(R.layout.dialog_select_updata) ;
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(getContext()); 
		lp.height = ScreenUtils.getScreenHeight(getContext());; 
		dialogWindow.setAttributes(lp);
		mIvBg = (ImageView )findViewById(R.id.dialog_select_bg) ;
		
		
		ViewGroup.LayoutParams layoutParams = mIvBg.getLayoutParams() ;
		int height = ScreenUtils.getScreenHeight(getContext());
		int width = ScreenUtils.getScreenWidth(getContext());
		layoutParams.width = width-width/4 ;
		layoutParams.height = height -height/2 ;
		mIvBg.setLayoutParams(layoutParams);
		
		TextView mTvUpdata = (TextView ) findViewById(R.id.dialog_select_tv_updata) ;
		ViewGroup.LayoutParams mTvUpdataParams = mTvUpdata.getLayoutParams() ;
		mTvUpdataParams.width = layoutParams.width / 2 ;
		mTvUpdataParams.height = mTvUpdataParams.width / 5 ;
		mTvUpdata.setLayoutParams(mTvUpdataParams);
		
		View line = findViewById(R.id.dialog_select_updata_line) ;
		ViewGroup.LayoutParams layoutParams2 = line.getLayoutParams() ;
		layoutParams2.height = height/4 ;
		line.setLayoutParams(layoutParams2);
		
		IvCancle = findViewById(R.id.dialog_select_updata_cancle) ;
		RelativeLayout.LayoutParams layoutParams1 = (android.widget.RelativeLayout.LayoutParams) IvCancle.getLayoutParams() ;
		// The top margin is half the width from the cancel view's layout params. If that width is
		// WRAP_CONTENT (-2) or MATCH_PARENT (-1), integer division gives -1 or 0.
		layoutParams1.topMargin = layoutParams1.width / 2 ;
		IvCancle.setLayoutParams(layoutParams1);
		
		mTvUpdata.setOnClickListener(this);
		IvCancle.setOnClickListener(this);
	}
	public void setOnClickListener (View.OnClickListener l )
	{
		this.mOnClickListener = l ;
	}
	
	/**
	 * Clicks are dropped while no listener has been set.
	 */
	@Override
	public void onClick(View v) {
		if (mOnClickListener != null)
		{
			mOnClickListener.onClick(v);
		}
		
	}
	
	public void dissMissCancle ()
	{
		IvCancle.setVisibility(View.GONE);
	}

}
