/*
 * Shows a two-button dialog from its own layout, sized to the screen width minus 200, and reports
 * each button tap to a DialogClickListener as the tapped view's id. setCallBack must be called
 * before the dialog is shown, because onClick calls the listener directly.
 */
package com.evdazo.f3.android.module.ecb.ecbn;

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
 * 删除弹窗
 */
public class DialogQuitOrder extends Dialog implements View.OnClickListener {

    private TextView quit_ok, confirm_delete;
    private int mid;
    private DialogClickListener mDialogClickListener;

    /**
     * Replaces any earlier listener; only the last one set receives clicks.
     */
    public void setCallBack(DialogClickListener simpleDialogCallBack) {
        mDialogClickListener = simpleDialogCallBack;
    }
    public DialogQuitOrder(Context context) {
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_ecb_quit_order, null);
        quit_ok = (TextView) view.findViewById(R.id.quit_ok);
        confirm_delete = (TextView) view.findViewById(R.id.confirm_delete);

        quit_ok.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Leaves a margin of 100 on each side, e.g. a screen width of 1080 gives a dialog width of
        // 880.
        lp.width = ScreenUtils.getScreenWidth(getContext()) - 200;  //设置宽度
        dialogWindow.setAttributes(lp);
    }

    public void showDialog(){

        show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.quit_ok:
                // quit_ok closes the dialog before notifying; confirm_delete leaves it open, so
                // that listener must dismiss it if needed.
                dismiss();
                mDialogClickListener.onClick(R.id.quit_ok);
                break;
            case R.id.confirm_delete:
                mDialogClickListener.onClick(R.id.confirm_delete);
                break;
            default:
                break;
        }
    }
}
