package com.evdazo.f3.android.util.udview;

import android.app.ProgressDialog;
import android.content.Context;

import com.evdazo.f3.android.util.DialogUtils;

/**
 * 加载提示：show(Context) 显示，close() 关闭；没显示过时 close() 什么也不做。
 */
public class LoadingDialog {

	private ProgressDialog mDialog;

	public LoadingDialog() {
	}

	public void show(Context context) {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		mDialog = DialogUtils.getProgressDialog(context, "", true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	public void close() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}
}
