/*
 * Modal dialog with a give-up option and a continue-editing option. Both dismiss it; only give-up
 * reports back, calling the registered DialogClickListener with the give-up view id.
 */
package com.evdazo.f3.android.module.ecc;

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
 * Dialog asking the user whether to give up or continue editing.
 */
public class GiveUpSendDialog extends Dialog implements View.OnClickListener {

    private DialogClickListener mDialogClickListener;

    /**
     * Must be set before the give-up option is tapped, since onClick calls the listener without a
     * null check.
     */
    public void setCallBack(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    public GiveUpSendDialog(Context context) {
        super(context, R.style.dialog);
        init();
    }

    // pop up dialog init
    private void init() {
        // set view
        View view = getLayoutInflater().inflate(R.layout.framework_dialog_give_up, null);

        TextView giveUpTv = (TextView) view.findViewById(R.id.give_up_tv);
        TextView continueTv = (TextView) view.findViewById(R.id.continue_edit_tv);

        giveUpTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);

        setContentView(view);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the screen width minus 200 pixels.
        lp.width = ScreenUtils.getScreenWidth(getContext()) - 200;
        dialogWindow.setAttributes(lp);
    }

    // when the dialog`s button click.
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.give_up_tv:
                // Dismissed first, then the listener is told which option was chosen.
                dismiss();
                mDialogClickListener.onClick(R.id.give_up_tv);
                break;
            case R.id.continue_edit_tv:
                dismiss();
                break;
        }
    }
}
