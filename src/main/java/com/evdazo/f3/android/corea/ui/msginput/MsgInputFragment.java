/*
 * Runs the message input bar: a text box with an emoji panel, a send button and a picture button,
 * reporting sends to the host activity through OnMsgListener, which the host must implement.
 * Before text goes out, the stored profile name is checked; if it is empty or equals the stored
 * msisdn, a complete-info dialog opens instead of sending. From that dialog the user can set an
 * avatar by camera or gallery, then crop it, upload it and submit it with a new nickname. mUri
 * carries the image file between the chained activity results, and mHeaderTempIconUrl carries the
 * uploaded icon URL from the upload to the profile update.
 */
package com.evdazo.f3.android.corea.ui.msginput;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.personalcentre.InUpdateUserInfo;
import com.evdazo.f3.android.corea.personalcentre.OutUploadPic;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfo;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfoSetHeader;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Task_finder;
import com.evdazo.f3.android.util.TextViewDoneHelper;
import com.evdazo.f3.android.util.Utils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MsgInputFragment extends BaseFragment {
    private View mFaceDetailView;
    private FaceEditText mFaceEt;
    private ViewPager mViewPager;
    private OnMsgListener mOnMsgListener;
    private Button sendBtn;
    private PreferencesManager manager;
    private DialogCompleteInfo mCompleteInfoDialog;
    private DialogCompleteInfoSetHeader mSetHeaderDialog;
    private String mTempSendMeg;
    /**
     * Icon URL returned by the last successful upload. Empty means there is no new avatar: it is
     * cleared when the dialog is closed or an upload fails, and it is only sent with the profile
     * update when it is non-empty.
     */
    private String mHeaderTempIconUrl = "";
    /**
     * File target shared by the camera capture and the crop output. It is saved in instance state
     * because launching the camera can recreate this fragment before the result arrives.
     */
    private Uri mUri;
    private MsgInputFragment mMsgInputFragment;
    /**
     * These three request codes tell onActivityResult which step of the avatar flow has returned.
     */
    private static final int COMPLETE_INFO_HEADER_PICK_PHOTO = 106; // 设置用户头像用相册选图
    private static final int COMPLETE_INFO_HEADER_TAKE_PHOTO = 105;// 设置用户头像用拍照
    private static final int CROP_PHOTO = 107; // 裁剪结果
    private String mHeaderImgName;
    private ImageButton ib_sendPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be an App.
        manager = ((App) getActivity().getApplicationContext()).getPreferencesManager();
        // Restore the capture or crop target, so that a result arriving after recreation still
        // finds its file.
        if (savedInstanceState != null) {
            mUri = savedInstanceState.getParcelable("mUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mUri", mUri);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement OnMsgListener.
        mOnMsgListener = (OnMsgListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.framework_msg_input_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sendBtn = (Button) view.findViewById(R.id.send_btn);
        // Clicks on the three buttons are routed to this fragment's onClick below.
        sendBtn.setOnClickListener(this);
        view.findViewById(R.id.send_face_btn).setOnClickListener(this);
        ib_sendPic = (ImageButton) view.findViewById(R.id.send_pic_btn);
        ib_sendPic.setOnClickListener(this);

        mFaceDetailView = view.findViewById(R.id.faces_fl);

        FaceAdapter adapter = new FaceAdapter(getActivity());
        adapter.setOnItemClick(mOnFaceClick);

        mViewPager = (ViewPager) view.findViewById(R.id.faces_vp);
        mViewPager.setAdapter(adapter);
        final CirclePageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        pageIndicator.setViewPager(mViewPager);
        pageIndicator.setCurrentItem(0);
        // The indicator shows one dot per page of the emoji adapter.
        pageIndicator.setItemCount(adapter.getCount());

        mFaceEt = (FaceEditText) view.findViewById(R.id.msg_et);
        mFaceEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text box brings the keyboard back and hides the emoji panel.
                switchInput(false);
            }
        });
        // The watcher enables or disables the send button as the trimmed text changes.
        mFaceEt.addTextChangedListener(new PMTextWatcher(mFaceEt));
        TextViewDoneHelper.bind(sendBtn, mFaceEt);
    }

    public void requestFocus() {
        mFaceEt.requestFocus();
        switchInput(false);
    }

    public void showSendPicBtn(boolean show) {
        ib_sendPic.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isFaceShowing() {
        return mFaceDetailView.getVisibility() == View.VISIBLE;
    }


    public void setInputHint(String hintStr) {
        mFaceEt.setHint(hintStr);
    }

    /**
     * With true, the panel is shown after a 32 ms delay and the keyboard is hidden. With false,
     * the keyboard opens and the panel hides at once.
     */
    public void switchInput(boolean isShowFace) {
        if (isShowFace) {
            showFaceDetailView();
            Utils.hideSoftKeybord(getActivity(), mFaceEt);
        } else {
            Utils.openKeyBoard(getActivity(), mFaceEt);
            hideFaceDetailView();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String msg;
        switch (v.getId()) {
            case R.id.send_pic_btn:
                // The picture button calls the two-argument onSend with nulls, leaving the image
                // choice to the listener.
                mOnMsgListener.onSend(null, null);
                break;
            case R.id.send_face_btn:
                // Toggles between the two inputs: if the panel is showing, switch to the keyboard,
                // otherwise to the panel.
                switchInput(mFaceDetailView.getVisibility() != View.VISIBLE);
                break;

            case R.id.send_btn:
                msg = mFaceEt.getText().toString();
                // Empty text does nothing. The text is not trimmed here; whitespace-only input is
                // instead blocked by the watcher making the button unclickable.
                if (!TextUtils.isEmpty(msg)) {
                    String currName = manager.getUserCentreName(manager.getUserNewId());
                    String msisdn = manager.getUserCentreMsisdn(manager.getUserNewId());

                    // A profile counts as incomplete when it has no name or its name is still the
                    // phone number. In that case the complete-info dialog opens and nothing is
                    // sent.
                    if (StringUtil.isNullOrEmpty(currName) || currName.equals(msisdn)) {
                        showCompleteInfoDailog(mFaceEt, msg);
                        return;
                    }

                    sendMessage(msg);
                }
                break;

            default:
                break;
        }
    }

    public void hideFaceDetailView() {
        mFaceDetailView.setVisibility(View.GONE);
    }

    public void hideFaceAndKeyBoard() {
        hideFaceDetailView();
        Utils.hideSoftKeybord(getContext(), mFaceEt);
    }

    private void showFaceDetailView() {
        // The panel appears 32 ms later, so the keyboard hide requested right after this call goes
        // first.
        mFaceDetailView.postDelayed(mShowFaceDetailRunnable, 32);
    }

    private Runnable mShowFaceDetailRunnable = new Runnable() {
        @Override
        public void run() {
            mFaceDetailView.setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener mOnFaceClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Each emoji view's tag holds its index into FaceIcon.IconList; negative icon IDs are
            // not inserted.
            int index = Integer.valueOf(v.getTag().toString());
            int faceID = FaceIcon.IconList.elementAt(index).intValue();
            if (faceID >= 0)
                mFaceEt.insertIcon(faceID);
        };
    };

    public FaceEditText getInputEditText() {
        return mFaceEt;
    }

    public void sendMessage(String content) {
        // The box is cleared before the listener is told, so the text is gone even if the listener
        // does nothing with it.
        mFaceEt.setText("");
        mOnMsgListener.onSend(content);
    }

    public void showCompleteInfoDailog(FaceEditText mMsgEditText, String sendMessage) {
        mTempSendMeg = sendMessage;
        mCompleteInfoDialog = new DialogCompleteInfo(getActivity());
        // The dialog starts with the currently stored avatar URL.
        mCompleteInfoDialog.setUserHeaderIcon(manager.getUserHeadPhotourl(manager.getUserNewId()));
        mCompleteInfoDialog.setCallBack(mCompleteInfoDialogClickListener);
        mCompleteInfoDialog.showDialog();
    }

    // 完成信息set
    private DialogClickListener mCompleteInfoDialogClickListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.iv_close_complete_view: // 关闭
                    // Closing the dialog drops any uploaded but unsubmitted avatar URL.
                    mHeaderTempIconUrl = "";
                    break;
                case R.id.civ_complete_info_hearder:// 点击头像
                    showSetHeaderDailog();
                    break;
                case R.id.iv_complete_header_edit:// 编辑头像
                    showSetHeaderDailog();
                    break;
                case R.id.tv_complete_info_comfirm:// 确认修改资料
                    String nickName = mCompleteInfoDialog.getNickNameEditTextString();
                    // The "" + prefix turns a null stored name into the text "null". An unchanged
                    // nickname shows the input tip and sends no request.
                    String tempNickName = "" + manager.getUserCentreName(manager.getUserNewId());
                    if (tempNickName.equals(nickName)) {
                        mCompleteInfoDialog.setNickNameInputTip(true);
                        return;
                    }
                    updateHeaderIconAndNickName(nickName);
                    break;
            }
        }
    };

    private void showSetHeaderDailog() {
        mSetHeaderDialog = new DialogCompleteInfoSetHeader(getActivity());
        mSetHeaderDialog.setCallBack(mSetHeaderDialogClickListener);
        mSetHeaderDialog.showDialog();
    }

    // 完成信息头像设置界面set
    private DialogClickListener mSetHeaderDialogClickListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.tv_take_photo_icon: // 拍照照片
                    // The picker dialog is dismissed right after the camera or gallery activity is
                    // launched.
                    takeHeaderIconPhoto(COMPLETE_INFO_HEADER_TAKE_PHOTO);
                    mSetHeaderDialog.dismiss();
                    break;
                case R.id.tv_select_header_picture: // 选取本地相册照片
                    pickHeaderPhoto();
                    mSetHeaderDialog.dismiss();
                    break;

                case R.id.tv_cancel_set_header: // 取消头像设置
                    mSetHeaderDialog.dismiss();
                    break;
            }
        }
    };

    private void updateHeaderIconAndNickName(final String nickName) {
        InUpdateUserInfo in = new InUpdateUserInfo();
        // Uses the same fixed ECID and platform value 5 that the avatar upload puts in its query
        // string.
        in.setECID("690528");
        in.setMsisdn(manager.getUserNewPhone());// 用户登陆使用的手机号码
        in.setUserId(manager.getUserNewId());
        if (!StringUtil.isNullOrEmpty(mHeaderTempIconUrl))
            in.setIcon(mHeaderTempIconUrl);
        in.setName(nickName);
        in.setPlatform(5);

        updateUserInfo(in, nickName);
    }

    /**
     * Posts the update. Only a successful response touches local state: it dismisses the dialog
     * and stores the new name, plus the avatar URL when one was uploaded.
     */
    protected void updateUserInfo(InUpdateUserInfo in, final String nickName) {
        APIClient.post("app/app_terminal_user!updateUserInfo.action", in, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    BaseResponse response = JSON.parseObject(content, BaseResponse.class);
                    if (response.isSuccess()) {
                        mCompleteInfoDialog.dismiss();
                        if (!StringUtil.isNullOrEmpty(mHeaderTempIconUrl)) {
                            manager.setUserHeadPhotourl(manager.getUserNewId(), mHeaderTempIconUrl);
                        }
                        manager.saveUserCentreName(manager.getUserNewId(), nickName);
                    } else {
                        // A server-side rejection shows the server's notice and leaves the dialog
                        // open for another try.
                        showToast(response.getNotice());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("修改资料失败");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The network toast shows only when no network is available; other transport
                // failures show nothing.
                if (NetUtils.isNetworkAvailable(getActivity()) == false) {
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }
        });
    }

    // 文件相机拍照， 带回原图
    private void takeHeaderIconPhoto(int requestCode) {// 调用系统相机 拍摄
        // Without an SD card the camera is not launched and the click does nothing further.
        if (Engine.hasSDCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String strImgPath = Constants.TT_DOWNLOAD_ROOT;
            SimpleDateFormat sDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            // The file name is "IMG_" followed by the date and time to the second, plus ".jpg".
            mHeaderImgName = sDateFormat.format(new Date()) + ".jpg";
            File out = new File(strImgPath);
            if (!out.exists()) {
                out.mkdirs();
            }
            out = new File(strImgPath, mHeaderImgName);
            // The camera writes to this file through EXTRA_OUTPUT, so its result is read back from
            // mUri rather than from the returned intent.
            mUri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity itself = getActivity();
        // Cancelled or failed results are ignored at every step of the avatar flow.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == COMPLETE_INFO_HEADER_PICK_PHOTO) {
                // The gallery returns the picked image's URI in the result intent, and that image
                // goes to the crop step.
                startPhotoZoom(data.getData()); // 对原文件缩放
            } else if (requestCode == CROP_PHOTO) {
                if (mUri != null) {
                    // 上传照片
                    Bitmap bmp = decodeUriAsBitmap(mUri);
                    try {
                        upLoadeImg(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("上传图片失败");
                    }
                } else {
                    showToast("上传图片失败");
                }
            } else if (requestCode == COMPLETE_INFO_HEADER_TAKE_PHOTO) {
                // The camera result carries no data to use here, so the crop starts from the file
                // saved in mUri.
                startPhotoZoom(mUri);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks a crop activity for a 1:1, 640x640 image written to a file instead of returned as data.
     * The result comes back as CROP_PHOTO.
     */
    public void startPhotoZoom(Uri uriInput) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriInput, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // 裁剪后返回的路径
        mUri = Uri.parse("file://" + Constants.TT_DOWNLOAD_ROOT + "temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * Returns null if the URI cannot be opened or the stream does not decode. The stream is closed
     * in finally on every path.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = getActivity().getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void pickHeaderPhoto() {
        // 调用图库选择图片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, COMPLETE_INFO_HEADER_PICK_PHOTO);
    }

    private void upLoadeImg(final Bitmap bmp) {
        // Query string appended to the upload address; it carries the same user fields as the
        // profile update.
        String urlEnd = "ECID=690528&Msisdn=" + manager.getUserNewPhone() + "&UserId="
                + manager.getUserNewId() + "&Platform=5";

        // The upload sends temp.jpg from disk; bmp is only shown in the dialog once the upload
        // succeeds.
        new Task_finder("http://upload.example/app/upload!index.action?", urlEnd, new File(
                Constants.TT_DOWNLOAD_ROOT, "temp.jpg"),new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    OutUploadPic out = JSON.parseObject(content, OutUploadPic.class);
                    if (out.isSuccess()) {
                        // 上传成功但照片地址为空时清空临时头像地址
                        if (!TextUtils.isEmpty(out.getBean().getIcon())) {
                            mCompleteInfoDialog.setUserHeaderBitmapIcon(bmp);
                            mHeaderTempIconUrl = out.getBean().getIcon();
                        } else {
                            mHeaderTempIconUrl = "";
                        }
                    } else {
                        showToast(out.getNotice());
                        mHeaderTempIconUrl = "";
                    }
                } catch (Exception e) {
                    // A parse error shows the network toast only when offline, and it always
                    // clears the pending URL.
                    if (NetUtils.isNetworkAvailable(getActivity()) == false) {
                        EasyToast.showShort(R.string.global_failed_network);
                    }
                    mHeaderTempIconUrl = "";
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Unlike the parse-error path, a transport failure leaves mHeaderTempIconUrl as it
                // was.
                if (NetUtils.isNetworkAvailable(getActivity()) == false) {
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }
        }).execute();
    }

    private class PMTextWatcher implements TextWatcher {

        private TextView text;

        public PMTextWatcher(TextView tv) {
            text = tv;
        }

        /**
         * Each change first enables the orange style and then reverts to the grey, unclickable
         * style when the trimmed text is empty. For example, "  " trims to empty and disables the
         * button.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            CharSequence newText = s.toString().trim();
            sendBtn.setClickable(true);
            sendBtn.setTextColor(Color.WHITE);
            sendBtn.setBackgroundResource(R.color.orange);
            if (TextUtils.isEmpty(newText)) {
                sendBtn.setClickable(false);
                sendBtn.setTextColor(getResources().getColor(R.color.font_grey_sort_details_product_title_color));
                sendBtn.setBackgroundResource(R.drawable.framework_white_and_gray_btn);
            }
            // At 2000 or more trimmed characters a toast appears, but the text is neither cut nor
            // blocked.
            if (newText.length() >= 2000) {
                showToast("评论内容最大为2000字");
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {

        }

    }

}
