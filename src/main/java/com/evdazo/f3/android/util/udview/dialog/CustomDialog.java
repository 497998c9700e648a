package com.evdazo.f3.android.util.udview.dialog;

import android.content.Context;

import com.evdazo.f3.android.util.udview.LoadingDialogOld;
import com.evdazo.f3.ec690528.android.R;

/**
 * 带提示文字的加载对话框
 */
public class CustomDialog extends LoadingDialogOld {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * @param cancelable 返回键能否取消
	 * @param message    提示文字，为空时只显示进度条
	 */
	public static CustomDialog createDialog(Context context, boolean cancelable, String message) {
		CustomDialog dialog = new CustomDialog(context, R.style.LoadingDialog);
		dialog.setCancelable(cancelable);
		dialog.setMessage(message);
		return dialog;
	}
}
