/*
 * A fixed-width two-button dialog (cancel and confirm) that only reports the tapped button's id to
 * the listener from setCallBack. Neither button closes the dialog, so the listener has to call
 * dismiss.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690528.android.R;

public class DialogCompletePhone extends Dialog implements View.OnClickListener {

    private TextView tv_bind_cancel,tv_bind_comfirm;
	private DialogClickListener mDialogClickListener;
	public void setCallBack(DialogClickListener call){
		mDialogClickListener = call;
	}
	public DialogCompletePhone(Context context) {
		super(context, R.style.dialog);
		init();
	}
	private void init(){
		View view = getLayoutInflater().inflate(R.layout.dialog_complete_phone,null);
		tv_bind_cancel = (TextView) view.findViewById(R.id.tv_bind_cancel);
		tv_bind_comfirm = (TextView) view.findViewById(R.id.tv_bind_comfirm);
		
		tv_bind_cancel.setOnClickListener(this);
		tv_bind_comfirm.setOnClickListener(this);
		setContentView(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The 200 is raw pixels, not dp; on a 1080 px wide screen the dialog is 880 px wide.
		lp.width = ScreenUtils.getScreenWidth(getContext()) - 200;
		dialogWindow.setAttributes(lp);
	}
	public void showDialog(){
		// Both non-cancel flags are set only here, so opening the dialog with a plain show() keeps
		// Dialog's default cancel behaviour.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		show();
	}
	@Override
	public void onClick(View v) {
		// No case dismisses the dialog; it stays open until the callback closes it.
		switch (v.getId()) {
		case R.id.tv_bind_cancel:
			mDialogClickListener.onClick(R.id.tv_bind_cancel);
			break;
		case R.id.tv_bind_comfirm:
			mDialogClickListener.onClick(R.id.tv_bind_comfirm);
			break;
		default:
			break;
		}
	}
	

}
