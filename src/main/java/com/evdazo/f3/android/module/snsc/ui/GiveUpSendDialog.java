/*
 * A confirmation dialog for leaving an edit. Give-up dismisses it and sends give_up_tv's id to the
 * listener set with setCallBack, which must be set first. Continue only dismisses the dialog, so
 * the listener is never told about it.
 */
package com.evdazo.f3.android.module.snsc.ui;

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
 * 退出编辑提示
 */
public class GiveUpSendDialog extends Dialog implements
        View.OnClickListener {
	
	 private DialogClickListener mDialogClickListener;
	    
	    public void setCallBack(DialogClickListener dialogClickListener){
	    	mDialogClickListener = dialogClickListener;
	    }

    public GiveUpSendDialog(Context context) {
        super(context, R.style.dialog);
        init();
    }

    /**
     * 初始化该Dialog界面
     */
    private void init() {
        View view = getLayoutInflater().inflate(R.layout.framework_dialog_give_up,null);
        TextView giveUpTv = (TextView) view.findViewById(R.id.give_up_tv);
        TextView continueTv = (TextView) view.findViewById(R.id.continue_edit_tv);
        giveUpTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);
        
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 200 px narrower than the screen, e.g. 880 px on a 1080 px screen.
        lp.width = ScreenUtils.getScreenWidth(getContext())-200; // 宽度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.give_up_tv:// 放弃
                dismiss();
                mDialogClickListener.onClick(R.id.give_up_tv);
                break;

            case R.id.continue_edit_tv: //继续编辑
                dismiss();
                break;

            default:
                break;
        }
    }

   
}
