/*
 * Shows a round progress bar while a zip download runs. The caller gets the bar through
 * getProgressBar and pushes progress into it, and the dialog can be dismissed with the back key.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.base.RoundProgressBar;
import com.evdazo.f3.ec690528.android.R;

/**
 *
 * @description: 下载压缩包时显示的圆形进度对话框
 */
public class DialogDownLoadZip extends Dialog implements View.OnClickListener {

    private RoundProgressBar progressBar;
	private DialogClickListener mDialogClickListener;
	public void setCallBack(DialogClickListener call){
		mDialogClickListener = call;
	}
	public DialogDownLoadZip(Context context) {
		super(context, R.style.dialog);
		init();
	}
	private void init(){
		View view = getLayoutInflater().inflate(R.layout.dialog_download_index_zip,null);
		// The bar comes from the dialog_download_index_zip layout, so the cast needs
		// progress_down_zip in that layout to be a RoundProgressBar.
		progressBar = (RoundProgressBar)view.findViewById(R.id.progress_down_zip);
		setContentView(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);
		// A back press closes the dialog without any callback, so the caller is not told about it
		// through the listener.
		setCancelable(true);
	}

	/**
	 * Returns the bar found in init, or null if the layout had no view with that id.
	 */
	public RoundProgressBar getProgressBar() {
		if(progressBar != null) {
			return progressBar;
		}else {
		    return null;
        }
	}

	public void showDialog(){
		show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
