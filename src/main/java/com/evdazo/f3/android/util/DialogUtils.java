package com.evdazo.f3.android.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

/**
 * 
 * 各种Dialog对话框处理类
 */
public class DialogUtils {

	public static ProgressDialog getProgressDialog(Context mContext, int message, boolean canelAble){ 
		return getProgressDialog(mContext, message, "", canelAble);
	}
	
	public static ProgressDialog getProgressDialog(Context mContext, String message, boolean canelAble){
		return getProgressDialog(mContext, -1, message, canelAble);
	}
	
	private static ProgressDialog getProgressDialog(Context mContext, int message, String messageStr, boolean canelAble){
		ProgressDialog progressDialog = new ProgressDialog(mContext);
		if(message < 0) {
			if(StringUtil.isNullOrEmpty(messageStr)) {
				progressDialog.setMessage(mContext.getString(R.string.loadingdata));
			} else {
				progressDialog.setMessage(messageStr);
			}
		} else {
			progressDialog.setMessage(mContext.getResources().getText(message));
		}
		
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(canelAble);
		return progressDialog;
	}
	/**
	 * 
	 * <p>Description:获取一个带进度条的加载进度ProgressDialog  <p>
	 * @param mContext
	 * @param title
	 * @param boolen
	 * @return
	 */
	public static  ProgressDialog getDownProgress(Context mContext ,String title,boolean boolen) {
		ProgressDialog downProgress = new ProgressDialog(mContext);
		downProgress.setMax(100);
		downProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downProgress.setTitle(title);
		downProgress.setCancelable(boolen);
		return downProgress;
	}
	

}
