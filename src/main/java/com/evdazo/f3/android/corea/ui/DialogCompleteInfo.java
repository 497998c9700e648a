/*
 * Asks the user to complete their profile with a header image and a nickname. Every tap is passed
 * to a DialogClickListener by view id. The caller reacts by feeding images back through
 * setUserHeaderIcon or setUserHeaderBitmapIcon, reading the name with getNickNameEditTextString
 * and toggling the warning with setNickNameInputTip. A text watcher enables the confirm button
 * only while the name field holds text. Only the close button dismisses the dialog itself.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.android.util.udview.CircleImageView;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec690528.android.R;

public class DialogCompleteInfo extends Dialog implements View.OnClickListener {

    private CircleImageView civ_complete_info_hearder;
    private EditTextWithDelete et_complete_nick_name;
    private TextView tv_complete_info_warming;
    /**
     * The header image options are built once per dialog and reused for each remote header load.
     */
    private DisplayImageOptions headerOptions =ImageLoaderOptions.headerImageOptions();
    private DialogClickListener mDialogClickListener;

    public DialogCompleteInfo(Context context) {
        super(context, R.style.dialog);
        init();
    }

    public void setCallBack(DialogClickListener dialogClickListener) {
        this.mDialogClickListener = dialogClickListener;
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_snsc_complete_info, null);
        tv_complete_info_warming = (TextView) view.findViewById(R.id.tv_complete_info_warming);
        // The confirm button is a local variable, and the text watcher below keeps the only
        // reference to it after init.
        TextView tv_complete_info_comfirm = (TextView) view.findViewById(R.id.tv_complete_info_comfirm);
        ImageView iv_close_complete_view = (ImageView) view.findViewById(R.id.iv_close_complete_view);
        ImageView iv_complete_header_edit = (ImageView) view.findViewById(R.id.iv_complete_header_edit);
        civ_complete_info_hearder= (CircleImageView) view.findViewById(R.id.civ_complete_info_hearder);
        et_complete_nick_name= (EditTextWithDelete) view.findViewById(R.id.et_complete_nick_name);

        iv_close_complete_view.setOnClickListener(this);
        civ_complete_info_hearder.setOnClickListener(this);
        iv_complete_header_edit.setOnClickListener(this);
        tv_complete_info_comfirm.setOnClickListener(this);

        et_complete_nick_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The length is checked before trimming, so a name of only spaces still enables
                // confirm; for "  " the button is enabled, but getNickNameEditTextString returns
                // "".
                if (charSequence.length()>0){
                    tv_complete_info_comfirm.setBackgroundResource(R.drawable.framework_usercentre_complete_info_comfirm_bg);
                    tv_complete_info_comfirm.setEnabled(true);
                    tv_complete_info_comfirm.setClickable(true);
                }else{
                    tv_complete_info_comfirm.setBackgroundResource(R.drawable.framework_usercentre_complete_info_comfirm_normal_bg);
                    tv_complete_info_comfirm.setEnabled(false);
                    tv_complete_info_comfirm.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the screen width minus 200 pixels, and the dialog is not cancelable, so the
        // user can leave it only through the close icon.
        lp.width = ScreenUtils.getScreenWidth(getContext()) - 200;
        dialogWindow.setAttributes(lp);
        setCancelable(false);
    }

    /**
     * A null or empty address shows the bundled default logo; otherwise the image loader fetches
     * the image and shows it later in the same view.
     */
    public void setUserHeaderIcon(String headPhotoUrl) {
        if (!StringUtil.isNullOrEmpty(headPhotoUrl)) {
            ImageLoader.getInstance().displayImage(headPhotoUrl, civ_complete_info_hearder, headerOptions);
        }else{
            civ_complete_info_hearder.setImageResource(R.drawable.default_user_logo);
        }
    }

    /**
     * A null bitmap is ignored, and the current header image stays.
     */
    public void setUserHeaderBitmapIcon(Bitmap bitmap) {
        if (bitmap!=null){
            civ_complete_info_hearder.setImageBitmap(bitmap);

        }
    }

    public void setNickNameInputTip(boolean isShow){
        if (isShow){
            tv_complete_info_warming.setVisibility(View.VISIBLE);
        }else{
            tv_complete_info_warming.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the text with leading and trailing spaces removed.
     */
    public String getNickNameEditTextString() {
        return "" + et_complete_nick_name.getText().toString().trim();
    }

    public void showDialog() {
        show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the close icon dismisses before notifying; the other taps just report their id
            // and leave the dialog open for the caller's follow-up.
            case R.id.iv_close_complete_view:
                dismiss();
                mDialogClickListener.onClick(R.id.iv_close_complete_view);
                break;
            case R.id.civ_complete_info_hearder:
                mDialogClickListener.onClick(R.id.civ_complete_info_hearder);
                break;
            case R.id.iv_complete_header_edit:
                mDialogClickListener.onClick(R.id.iv_complete_header_edit);
                break;
            case R.id.tv_complete_info_comfirm:
                mDialogClickListener.onClick(R.id.tv_complete_info_comfirm);
                break;
            case R.id.iv_logo_edit:
                mDialogClickListener.onClick(R.id.iv_logo_edit);
                break;

        }
    }

}
