/*
 * Shows a confirmation dialog for leaving a circle, built from its own layout in the constructor
 * and sized to the screen width minus 200 pixels. Button clicks are passed on as view ids to the
 * DialogClickListener given through setCallBack, which must be set before any click; quit_ok
 * closes the dialog first, while confirm_delete leaves it open for the listener to handle.
 */
package com.evdazo.f3.android.module.snsc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690528.android.R;

/**
 * 显示退出圈子对话框
 *
 */
public class ExitCircleDialog extends Dialog implements View.OnClickListener {

	private int mid;
	private TextView quit_ok;
	private TextView confirm_delete;

	public void setCallBack(DialogClickListener dialogClickListener) {
		mDialogClickListener = dialogClickListener;
	}

	private DialogClickListener mDialogClickListener;

	public ExitCircleDialog(Context context) {
		super(context, R.style.dialog);
		init();
	}

	// 初始化
	private void init() {
		View view = getLayoutInflater().inflate(R.layout.dialog_snssc_exit_circle, null);
		quit_ok = (TextView) view.findViewById(R.id.quit_ok);
		confirm_delete = (TextView) view.findViewById(R.id.confirm_delete);
		quit_ok.setOnClickListener(this);
		confirm_delete.setOnClickListener(this);
		setContentView(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(getContext()) - 200; // 宽度
		// No setCancelable(false) call is made here, so the default Dialog behavior of cancelling
		// on Back applies.
		dialogWindow.setAttributes(lp);
	}

	// 显示对话框
	public void showDialog() {
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quit_ok:
			this.dismiss();
			mDialogClickListener.onClick(R.id.quit_ok);
			break;
		case R.id.confirm_delete:
			mDialogClickListener.onClick(R.id.confirm_delete);
			break;
		}
	}
}
