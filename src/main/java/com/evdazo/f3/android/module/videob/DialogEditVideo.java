/*
 * Shows a dialog styled R.style.dialog that holds a delete option. Tapping it dismisses the dialog
 * and reports R.id.tv_delete to the listener given through setCallBack. The constructor inflates
 * the layout and sizes the window, so showDelete can be called before showDialog.
 */
package com.evdazo.f3.android.module.videob;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690528.android.R;

public class DialogEditVideo extends Dialog implements View.OnClickListener{
	private int mid;
	private TextView tv_delete;
	
	private DialogClickListener mDialogClickListener;
	public void setCallBack(DialogClickListener dialogClickListener){
		mDialogClickListener = dialogClickListener;
	}

	public DialogEditVideo(Context context) {
		super(context, R.style.dialog);
		init();
	}

	
	public void showDialog() {
		show();
	}
	
	
	private void init() {
		 View view = getLayoutInflater().inflate(R.layout.dialog_video_edit,null);
	     tv_delete = (TextView) view.findViewById(R.id.tv_delete);
	     tv_delete.setOnClickListener(this);
		 setContentView(view);
		 Window dialogWindow = getWindow();
         WindowManager.LayoutParams lp = dialogWindow.getAttributes();
         // Width is the screen width minus 200; for example, 1080 gives 880.
         lp.width = ScreenUtils.getScreenWidth(getContext()) - 200; // 宽度
         dialogWindow.setAttributes(lp);
	}
	
	public void showDelete(boolean isShow){
		tv_delete.setVisibility(isShow?View.VISIBLE:View.GONE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			this.dismiss();
			// The listener is called without a null check, so setCallBack must run before the user
			// can tap delete.
			mDialogClickListener.onClick(R.id.tv_delete);
			break;

		default:
			break;
		}
	}

	
}
