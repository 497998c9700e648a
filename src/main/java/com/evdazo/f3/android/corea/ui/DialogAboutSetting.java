/*
 * Shows an "about" panel across the bottom of the screen with a fixed value and a close button.
 * The layout and window attributes are applied in the constructor, so showDialog needs no further
 * setup, and the panel closes only through that button.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690528.android.R;

public class DialogAboutSetting extends Dialog implements View.OnClickListener{
    private TextView tv_cancel_close;
    private TextView ecid_tv;

    public DialogAboutSetting(Context context) {
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_about_setting, null);
        tv_cancel_close = (TextView) view.findViewById(R.id.tv_cancel_close);
        ecid_tv = (TextView) view.findViewById(R.id.ecid_tv);
        // This value is fixed in code and does not come from any setting.
        ecid_tv.setText("690528");
        tv_cancel_close.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The panel is full screen width and 110 dp tall, converted to pixels for this device, and
        // anchored to the bottom. Because it is not cancelable, Back or an outside tap does not
        // close it.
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
        switch (v.getId()) {
            case R.id.tv_cancel_close:
                dismiss();
                break;
        }
    }
}
