/*
 * Builds ready-made dialogs. Two public overloads funnel into one private getProgressDialog, which
 * takes its text from a string resource, a literal string or a default loading text, and returns
 * the dialog without showing it. getDownProgress makes an unshown 0–100 horizontal bar.
 * askGeolocation shows a prompt and answers a WebView geolocation request through its callback.
 */
package com.evdazo.f3.android.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

/**
 * 
 * 各种Dialog对话框处理类
 */
public class DialogUtils {

	public static ProgressDialog getProgressDialog(Context mContext, int message, boolean canelAble){ 
		// The empty string pairs with the resource id. The id branch never reads it.
		return getProgressDialog(mContext, message, "", canelAble);
	}
	
	public static ProgressDialog getProgressDialog(Context mContext, String message, boolean canelAble){
		// -1 marks that no resource id was given, so the private builder uses the string instead.
		return getProgressDialog(mContext, -1, message, canelAble);
	}
	
	private static ProgressDialog getProgressDialog(Context mContext, int message, String messageStr, boolean canelAble){
		ProgressDialog progressDialog = new ProgressDialog(mContext);
		// A negative id selects text. A null or empty string falls back to the loadingdata string
		// resource.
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
	 * @param cancelable
	 * @return
	 */
	public static  ProgressDialog getDownProgress(Context mContext ,String title,boolean cancelable) {
		ProgressDialog downProgress = new ProgressDialog(mContext);
		// With a maximum of 100, callers pass whole percentages to setProgress.
		downProgress.setMax(100);
		downProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downProgress.setTitle(title);
		downProgress.setCancelable(cancelable);
		return downProgress;
	}

	/**
	 * 询问用户是否允许网页获取位置，取消视为拒绝
	 */
	public static void askGeolocation(Context mContext, final String origin, final GeolocationPermissions.Callback callback) {
		new AlertDialog.Builder(mContext)
				.setMessage(origin + " 请求获取您的位置信息")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The arguments are origin, allow and retain. Passing false for retain
						// means the choice is not remembered, so the page asks again next time.
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling with the back key or a touch outside denies access the same
						// way the negative button does, so the WebView still receives an answer.
						callback.invoke(origin, false, false);
					}
				})
				.show();
	}

}
