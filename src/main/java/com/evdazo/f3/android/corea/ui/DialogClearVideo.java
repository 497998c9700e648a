/*
 * Asks the user to confirm clearing the video list. Both buttons report their id to the listener
 * set through setCallBack. Cancel also dismisses the dialog, and confirm leaves it open for the
 * caller to close.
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

public class DialogClearVideo extends Dialog implements View.OnClickListener {
    private int mid;
    private TextView quit_ok, confirm_delete;
    private DialogClickListener mDialogClickListener;

    public void setCallBack(DialogClickListener dialogClickListener) {
        this.mDialogClickListener = dialogClickListener;
    }

    public DialogClearVideo(Context context) {
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_clear_video_list, null);
        quit_ok = (TextView) view.findViewById(R.id.quit_ok);
        confirm_delete = (TextView) view.findViewById(R.id.confirm_delete);
        quit_ok.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the screen width minus 200 pixels, and the dialog is not cancelable, so it
        // closes only through its buttons or the caller.
        lp.width = ScreenUtils.getScreenWidth(getContext()) - 200;
        setCancelable(false);
        dialogWindow.setAttributes(lp);
    }

    /*
   *显示dialog
    */
    public void showDialog() {
        show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel dismisses and then notifies the listener, so the listener must be set even
            // when the user only cancels.
            case R.id.quit_ok:
                dismiss();
                mDialogClickListener.onClick(R.id.quit_ok);
                break;
            case R.id.confirm_delete:
                mDialogClickListener.onClick(R.id.confirm_delete);
                break;
        }
    }

}
