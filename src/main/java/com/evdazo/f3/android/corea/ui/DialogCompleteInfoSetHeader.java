/*
 * A full-width dialog pinned to the bottom of the screen that offers three text buttons: cancel,
 * take a photo, or pick a picture. Each tap dismisses the dialog first and then hands the tapped
 * view's id to the DialogClickListener set through setCallBack. The back key cannot close the
 * dialog, so the user always leaves through one of the three buttons. setCallBack must be called
 * before the dialog is shown, because onClick calls the listener directly.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690528.android.R;

public class DialogCompleteInfoSetHeader extends Dialog implements View.OnClickListener{

	private TextView tv_cancel_set_header,tv_take_photo_icon,tv_select_header_picture;
	private DialogClickListener mDialogClickListener;
	public void setCallBack(DialogClickListener call){
		mDialogClickListener = call;
	}
	public DialogCompleteInfoSetHeader(Context context) {
		super(context, R.style.dialog);
		init();
	}
	private void init(){
		View view = getLayoutInflater().inflate(R.layout.dialog_snsc_complete_info_set_header,null);
		tv_cancel_set_header = (TextView) view.findViewById(R.id.tv_cancel_set_header);
		tv_take_photo_icon = (TextView) view.findViewById(R.id.tv_take_photo_icon);
		tv_select_header_picture = (TextView) view.findViewById(R.id.tv_select_header_picture);
		
		tv_cancel_set_header.setOnClickListener(this);
		tv_take_photo_icon.setOnClickListener(this);
		tv_select_header_picture.setOnClickListener(this);
		setContentView(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ScreenUtils.getScreenWidth(getContext());
		// The height is 180 dp turned into device pixels, while the width is the full screen
		// width, so the sheet keeps the same physical height on any density.
		lp.height = ScreenUtils.dip2px(getContext(), 180);
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.setNickNamedialogWindowAnim);
		// Because the dialog cannot be cancelled, back presses are ignored and the listener is
		// always told which button closed it.
		setCancelable(false);
	}
	public void showDialog(){
		show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_set_header:
			// The dialog is dismissed before the listener runs, so the listener can open a camera
			// or picker screen without this dialog still on top.
			dismiss();
			mDialogClickListener.onClick(R.id.tv_cancel_set_header);
			break;
		case R.id.tv_take_photo_icon:
			dismiss(); 
			mDialogClickListener.onClick(R.id.tv_take_photo_icon);
			break;
		case R.id.tv_select_header_picture:
			dismiss();
			mDialogClickListener.onClick(R.id.tv_select_header_picture);
			break;
		default:
			break;
		}
	}
	

}
