/*
 * Dialog that asks for a link and a title for it. It inflates dialog_circle_add_link with two text
 * fields and cancel and confirm buttons, and sizes the window to the screen width minus 200
 * pixels. Each button click passes its view id to the DialogClickListener set through setCallBack,
 * and the caller then reads the entered values with getShareLink and getShareLinkTitle.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690528.android.R;

public class CircleAddLinkDialog extends Dialog implements View.OnClickListener {
    private TextView tv_bind_cancel, tv_bind_comfirm;
    private EditText et_share_link, et_share_link_title;

    private DialogClickListener mDialogClickListener;

    /**
     * Must be set before showing, because onClick calls the listener without checking for null.
     */
    public void setCallBack(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    public CircleAddLinkDialog(Context context) {
        super(context, R.style.dialog);


        init();


    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_circle_add_link, null);
        tv_bind_cancel = (TextView) view.findViewById(R.id.tv_bind_cancel);
        tv_bind_comfirm = (TextView) view.findViewById(R.id.tv_bind_comfirm);

        et_share_link = (EditText) view.findViewById(R.id.et_share_link);
        et_share_link_title = (EditText) view.findViewById(R.id.et_share_link_title);
        tv_bind_cancel.setOnClickListener(this);
        tv_bind_comfirm.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // On a 720-pixel-wide screen this gives a 520-pixel dialog.
        int width = ScreenUtils.getScreenWidth(getContext()) - 200;
        lp.width = width;
        dialogWindow.setAttributes(lp);
    }

    public void showDialog() {
        show();
    }

    /**
     * Returns the link field's text with leading and trailing whitespace removed, or an empty
     * string if the field is missing from the layout. No check is made that the text is a valid
     * URL.
     */
    public String getShareLink() {
        String temp = "";
        if (et_share_link != null) {
            temp = et_share_link.getText().toString().trim();
        }
        return temp;
    }

    /**
     * Applies the same trimming and empty-string default as getShareLink, to the title field.
     */
    public String getShareLinkTitle() {
        String temp = "";
        if (et_share_link_title != null) {
            temp = et_share_link_title.getText().toString().trim();
        }
        return temp;
    }

    @Override
    public void onClick(View v) {
        // Only the view id is passed on. The dialog neither dismisses itself nor reads the fields
        // here, so both are left to the listener.
        switch (v.getId()) {
            case R.id.tv_bind_cancel:
                mDialogClickListener.onClick(R.id.tv_bind_cancel);
                break;
            case R.id.tv_bind_comfirm:
                mDialogClickListener.onClick(R.id.tv_bind_comfirm);
                break;
        }
    }


}
