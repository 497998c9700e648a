/*
 * Builds a non-cancelable confirmation dialog from a layout, with a settable message and two
 * buttons whose clicks are passed on as view ids to a DialogClickListener. The constructor
 * inflates and sizes the window at once, so setCallBack must be called before any button is
 * clicked. Only quit_ok dismisses the dialog itself, while confirm_delete leaves closing to the
 * listener.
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
 * 显示申请圈子申请通过的对话框
 */
public class DialogShowAddCircle extends Dialog implements View.OnClickListener {

	private int mid;
	private TextView quit_ok,tvContent;
	private TextView confirm_delete;

	public void setCallBack(DialogClickListener dialogClickListener) {
		mDialogClickListener = dialogClickListener;
	}

	private DialogClickListener mDialogClickListener;

	public DialogShowAddCircle(Context context) {
		super(context, R.style.dialog);
		init();
	}

	// 初始化
	private void init() {
		View view = getLayoutInflater().inflate(R.layout.dialog_snsc_add_circle, null);
		quit_ok = (TextView) view.findViewById(R.id.quit_ok);
		confirm_delete = (TextView) view.findViewById(R.id.confirm_delete);
		tvContent = (TextView) view.findViewById(R.id.delete_s);
		quit_ok.setOnClickListener(this);
		confirm_delete.setOnClickListener(this);
		setContentView(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is the screen width minus 200 pixels, so a 1080-wide screen gives an 880-wide
		// dialog; height comes from the style and layout.
		lp.width = ScreenUtils.getScreenWidth(getContext()) - 200; // 宽度
		this.setCancelable(false); // 使用户不可以通过按下BACK按钮取消对话框
		dialogWindow.setAttributes(lp);
	}

	public void setContentText(String content) {
		if (tvContent != null) {
			tvContent.setText(content);
		}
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
			// dismiss runs before the callback, so the listener already sees the dialog closed.
			mDialogClickListener.onClick(R.id.quit_ok);
			break;
		case R.id.confirm_delete:
			mDialogClickListener.onClick(R.id.confirm_delete);
			break;
		}
	}
}
