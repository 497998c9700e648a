/*
 * Shows a bottom panel with two actions, close and show history messages. Each tap dismisses the
 * panel and then passes the tapped view's id to the DialogClickListener set through setCallBack,
 * so the caller decides what to do.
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

public class DialogCircleShowHistoryMsg extends Dialog implements View.OnClickListener {

    private TextView tv_cancel_close;
    private TextView tv_show_history_msg;
    private DialogClickListener mDialogClickListener;

    /**
     * Must be called before the user can tap, because onClick calls the listener without a null
     * check.
     */
    public void setCallBack(DialogClickListener dialogClickListener){
        this.mDialogClickListener=dialogClickListener;
    }


    public DialogCircleShowHistoryMsg(Context context) {
        super(context, R.style.dialog);
        init();
    }

    /**
     * Builds the same kind of window as the about panel: full width, 110 dp tall, at the bottom
     * and not cancelable.
     */
    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_circle_show_msg, null);
        tv_cancel_close = (TextView) view.findViewById(R.id.tv_cancel_close);
        tv_show_history_msg = (TextView) view.findViewById(R.id.tv_show_history_msg);
        tv_cancel_close.setOnClickListener(this);
        tv_show_history_msg.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(getContext());
        lp.height = ScreenUtils.dip2px(getContext(), 110F);
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.setNickNamedialogWindowAnim);
        setCancelable(false);
    }



    /*
      *显示dialog
       */
    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        // Both cases dismiss first and then report their own view id, so the listener acts after
        // the panel has closed.
        switch (v.getId()) {
            case R.id.tv_cancel_close:
                dismiss();
                mDialogClickListener.onClick(R.id.tv_cancel_close);
                break;
            case R.id.tv_show_history_msg:
                dismiss();
                mDialogClickListener.onClick(R.id.tv_show_history_msg);
                break;

        }
    }
}
