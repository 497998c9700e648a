/*
 * Screen for writing a new post with up to 500 characters, emoji and up to 9 images, where the
 * images live in the shared static list Bimp.tempSelectBitmap rather than in this activity.
 * Sending returns the trimmed text to the caller as the "content" extra with RESULT_OK and
 * finishes, without clearing the image list. When the stored user name is empty or equals the
 * phone number, sending first opens a complete-profile dialog. That flow can take or pick a header
 * photo, crop it to 640x640, upload it and post the new nickname and icon, and it sends the
 * message only after the server accepts the update. Image removals arrive through the
 * UPDATE_SELECTED_PIC broadcast and list refreshes through NotifyCallBackManager; both are
 * registered during setup and removed in onDestroy.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.listener.NotifyCallBack;
import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.personalcentre.InUpdateUserInfo;
import com.evdazo.f3.android.corea.personalcentre.OutUploadPic;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfo;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfoSetHeader;
import com.evdazo.f3.android.corea.ui.msginput.FaceAdapter;
import com.evdazo.f3.android.corea.ui.msginput.FaceEditText;
import com.evdazo.f3.android.corea.ui.msginput.FaceIcon;
import com.evdazo.f3.android.module.snsc.adapter.Bimp;
import com.evdazo.f3.android.module.snsc.adapter.ImageUploadAdapter;
import com.evdazo.f3.android.module.snsc.entity.LocalImageEntity;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.Task_finder;
import com.evdazo.f3.android.util.Utils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.ActionSheet;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.NoScrollGridView;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 说说-发布消息
 */
public class SnsSendActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,ActionSheet.ActionSheetListener {

    /**
     * Broadcast action handled by UpdateSelectedPicReceiver; the index of the image to drop
     * travels in the "msg" int extra.
     */
    private static String UPDATE_SELECTED_PIC = "UPDATE_SELECTED_PIC";
    //拍照
    private static final int SELECT_PIC_BY_TAKE_PHOTO= 103;


    private TextView mInputNumTv;
    private FaceEditText et_input;
    private TextView tv_send;
    private NoScrollGridView gv_noScroll;
    private ImageUploadAdapter mAdapter;
    private UpdateSelectedPicReceiver receiver;
    private ActionSheet.Builder builder;//选择图片的dialog

    private ImageButton mExitBtn,ib_back;

    private FrameLayout fl_emoj;

    private RelativeLayout rl_root;

    /**
     * Discard prompt shown on back when there is a draft; its give-up button clears the shared
     * image list and finishes.
     */
    private GiveUpSendDialog mGiveUpDialog;

    /**
     * Built again on every incomplete-profile send; the upload and update callbacks call it
     * directly, so they rely on it having been shown first.
     */
    private DialogCompleteInfo mCompleteInfoDialog;

    private DialogCompleteInfoSetHeader mSetHeaderDialog;

    //修改头像
    //拍照
    private static final int COMPLETE_INFO_HEADER_TAKE_PHOTO = 110;
    //从相册选取
    private static final int COMPLETE_INFO_HEADER_PICK_PHOTO = 111;
    //裁切
    private static final int CROP_PHOTO = 112;
    /**
     * First holds the camera output file for a header photo, then is replaced in startPhotoZoom by
     * the crop output file; the CROP_PHOTO result decodes whatever it holds at that moment.
     */
    private Uri mUri;
    /**
     * Camera file name for the header photo, built from the pattern 'IMG'_yyyyMMdd_HHmmss followed
     * by ".jpg".
     */
    private String mHeaderImgName;
    //头像（临时使用：等待上传成功或者用户放弃发说说）
    private String mHeaderTempIconUrl = "";

    /**
     * Launch intent, read on each call by getCid and getUserId_2, so initIntent must run before
     * either of them.
     */
    private Intent mIntent;
    /**
     * Source of the current user id, phone, display name and header URL used by the send check and
     * the profile update.
     */
    private PreferencesManager manager;

    /**
     * Sets the layout before super and before initView, so every findViewById below finds its
     * view; the receiver registered last is unregistered in onDestroy.
     */
    @Override
    public void initUIResource() {
        setContentView(R.layout.module_snsc_send_msg_view);
        super.initUIResource();
        // Must be assigned before any click can reach the send check or the profile update, which
        // all read it.
        manager = ((App) getApplicationContext()).getPreferencesManager();
        initIntent();
        initView();

        //注册广播
        IntentFilter filter = new IntentFilter(UPDATE_SELECTED_PIC);
        receiver = new UpdateSelectedPicReceiver();
        registerReceiver(receiver, filter);
    }

    private void initIntent() {
        mIntent = getIntent();
    }

    private int getCid() {
        // Gives -1 when the launch intent carries no "cid" extra.
        return mIntent.getIntExtra("cid",-1);
    }

    private String getUserId_2() {
        // Gives null when the launch intent carries no "uid" extra.
        return mIntent.getStringExtra("uid");
    }

    /**
     * Wires the counter, send and exit buttons, emoji panel, image grid, image source sheet,
     * discard dialog and keyboard watcher; mCallBack added here is removed in onDestroy.
     */
    private void initView() {

        tbSetBarTitleText("新话题");
        //图片列表变化时刷新
        NotifyCallBackManager.addListener(mCallBack);

        //文本输入框字符数
        mInputNumTv = (TextView) findViewById(R.id.input_num_tv);
        //文本输入框
        et_input = (FaceEditText) findViewById(R.id.input_et);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the counter for empty text; for example 12 characters show "12/500".
                if(s.length()==0){
                    mInputNumTv.setVisibility(View.GONE);
                }else{
                    mInputNumTv.setVisibility(View.VISIBLE);
                    mInputNumTv.setText(s.length()+"/500");
                }
                // Only warns at 500 or more characters; the watcher itself does not shorten the
                // text.
                if(s.length() >= 500){
                    showToast("输入内容最大为500字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //发送按钮
        tv_send = (TextView) findViewById(R.id.tv_top_bar_right);
        // The top bar's right view serves as the send button and is hidden unless made visible
        // here.
        tv_send.setVisibility(View.VISIBLE);
        tv_send.setOnClickListener(mOnClickListener);
        //退出按钮
        mExitBtn = (ImageButton) findViewById(R.id.btn_exit);
        mExitBtn.setOnClickListener(mOnClickListener);

        //初始化表情
        initEmoj();

        //初始化多图上传
        initUploadGallery();

        //初始化选择图片dialog
        initSelectPicDialog();

        //初始化弹出框
        initGiveDialog();

        watchKeyBoard();
    }

    /**
     * Detects the soft keyboard by how much shorter the root layout is than the window and hides
     * the emoji panel so the two never stack.
     */
    private void watchKeyBoard() {
        rl_root = (RelativeLayout)findViewById(R.id.rl_send_root);
        rl_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example a 1920 px root view with a 1100 px layout gives 820, above 100, so
                // the keyboard counts as open.
                int heightDiff = rl_root.getRootView().getHeight() - rl_root.getHeight();

                // 高度差超过100像素时视为软键盘弹出，收起表情面板
                if(heightDiff > 100){
                    if(fl_emoj.getVisibility() == View.VISIBLE){
                        fl_emoj.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Sizes the emoji panel to one third of the screen height and pins it to the bottom; for
     * example a 1920 px screen gives 640 px.
     */
    private void initEmoj() {
        findViewById(R.id.iv_emoj_select).setOnClickListener(mOnClickListener);
        fl_emoj = (FrameLayout)findViewById(R.id.faces_fl);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,ScreenUtils.getScreenHeight(this)/3);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fl_emoj.setLayoutParams(params);

        ViewPager vp_emoj = (ViewPager)findViewById(R.id.faces_vp);
        FaceAdapter adapter = new FaceAdapter(this);
        // Face cells report taps to mOnFaceClick, which reads each cell's tag as its index.
        adapter.setOnItemClick(mOnFaceClick);
        vp_emoj.setAdapter(adapter);

        //初始化viewpage下的圆圈显示
        CirclePageIndicator pageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        pageIndicator.setViewPager(vp_emoj);
        pageIndicator.setCurrentItem(0);
        // The indicator needs the page count to draw one dot per emoji page.
        pageIndicator.setItemCount(adapter.getCount());
    }

    /**
     * 新增加说说的主题
     */
    private void sendNewMessage(String content) {
        // Only the text is returned; selected images stay in Bimp.tempSelectBitmap for whoever
        // reads it next.
        Intent intent = new Intent();
        intent.putExtra("content",content);
        setResult(RESULT_OK,intent);
        finish();
    }

    private View.OnClickListener mOnFaceClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cell tag holds the index into FaceIcon.IconList; a negative id from the list
            // inserts nothing.
            int index = Integer.valueOf(v.getTag().toString());
            int faceID = FaceIcon.IconList.elementAt(index);
            if (faceID >= 0) {
                // Uses the same 500 as the character counter.
                et_input.insertIcon(faceID, 500);
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_exit:
                    onBackPressed();
                    break;
                case R.id.tv_top_bar_right:
                    // Text is trimmed, so whitespace alone with no images counts as empty and the
                    // send is refused.
                    String content = et_input.getText().toString().trim();
                    if(TextUtils.isEmpty(content) && Bimp.tempSelectBitmap.size() <= 0){
                        EasyToast.showShort("请输入文字或选择图片");
                    }else{

                        // A name that is null, empty or equal to the phone number marks an
                        // unfinished profile; then the message is sent later from updateUserInfo
                        // instead of here.
                        String currName = manager.getUserCentreName(manager.getUserNewId());
                        String msisdn = manager.getUserCentreMsisdn(manager.getUserNewId());

                        if(!StringUtil.isNullOrEmpty(currName) && !currName.equals(msisdn)){
                            //发布消息
                            sendNewMessage(content);
                        }else{
                            showCompleteInfoDailog();
                        }
                    }
                    break;
                case R.id.iv_emoj_select://点击表情
                    // Hides the keyboard first in both branches so the panel never sits under it.
                    Utils.hideSoftKeybord(SnsSendActivity.this, et_input);
                    if(fl_emoj.getVisibility() == View.VISIBLE){
                        fl_emoj.setVisibility(View.GONE);
                    } else{
                        //先收起软件盘，体验稍好点
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fl_emoj.setVisibility(View.VISIBLE);
                            }
                        },300);

                    }
                    break;
            }
        }
    };

    private void initGiveDialog() {
        mGiveUpDialog = new GiveUpSendDialog(this);
        mGiveUpDialog.setCallBack(mDialogClickListener);
    }

    private void initSelectPicDialog() {
        // Theme is set before the builder is created so the action sheet takes this style.
        setTheme(R.style.ActionSheetStyleIOS7);
        // Button titles are in the order onOtherButtonClick expects: index 0 takes a photo, index
        // 1 picks from the album.
        builder = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancel))
                .setOtherButtonTitles(getString(R.string.personal_center_take_photo), getString(R.string.personal_center_pick_photo))
                .setCancelableOnTouchOutside(true).setListener(this);
    }

    private void initUploadGallery() {
        gv_noScroll = (NoScrollGridView) findViewById(R.id.image_upload_gv);
        initAdapter();
        gv_noScroll.setAdapter(mAdapter);
        gv_noScroll.setOnItemClickListener(this);
    }

    private void initAdapter() {
        mAdapter = new ImageUploadAdapter(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Positions below the list size are images and the position equal to it is the trailing
        // add cell; with 3 images, positions 0 to 2 view and 3 opens the sheet.
        if (position==Bimp.tempSelectBitmap.size()) {//点击显示图库列表
            builder.show();
        }else{//查看大图
            // Viewing happens directly on this item click, using the tapped cell's position.
            Log.d("urlList", Bimp.getUrlList().toString());
            if((position == 0 && Bimp.tempSelectBitmap.size() == 0)){
                builder.show();
            } else{
                // Opens the viewer on the tapped image using the URL list built by Bimp.
                Engine.viewImage(SnsSendActivity.this,(ArrayList<String>) Bimp.getImageLoaderUrlList(),position, true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PIC_BY_TAKE_PHOTO:
                // Accepts a camera result only when fewer than 9 images are selected and the
                // result is -1, the value of RESULT_OK.
                if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    // takePhoto sets no output file, so the camera returns only a small bitmap in
                    // the "data" extra.
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    // Saved under the current millisecond time; both paths below point to that
                    // file as SDPATH + name + ".jpg".
                    FileUtils.saveBitmap(bm, fileName);

                    LocalImageEntity takePhoto = new LocalImageEntity();
                    takePhoto.setThumbnailPath(FileUtils.SDPATH+fileName+".jpg");//拍照存放的路径
                    takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".jpg");//拍照存放的路径
                    Bimp.tempSelectBitmap.add(takePhoto);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
        // Header flow: a picked image or the camera file at mUri goes to cropping, and the crop
        // result is decoded from mUri and uploaded.
        if(resultCode == RESULT_OK){
            if (requestCode == COMPLETE_INFO_HEADER_PICK_PHOTO) {
                startPhotoZoom(data.getData());
            }else if (requestCode == CROP_PHOTO) {
                // mUri is set by startPhotoZoom before any crop is started; if it is null the
                // upload is skipped with the same failure toast.
                if (mUri != null) {
                    Bitmap bmp = decodeUriAsBitmap(mUri);
                    try {
                        upLoadeImg(bmp);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showToast("上传图片失败");
                    }
                } else {
                    showToast("上传图片失败");
                }
            }else if(requestCode == COMPLETE_INFO_HEADER_TAKE_PHOTO){
                startPhotoZoom(mUri);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mUri", mUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mUri = savedInstanceState.getParcelable("mUri");
    }

    @Override
    public void onBackPressed() {
        // 没有输入内容时直接退出，否则提示是否放弃
        if(TextUtils.isEmpty(et_input.getText().toString())
                && Bimp.tempSelectBitmap.size() <= 0){
            finish();
        } else{
            // Any draft text or selected image asks first; leaving through the dialog clears the
            // shared image list.
            mGiveUpDialog.show();
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index){
            case 0:
                // Uses request code 103, handled by the first switch in onActivityResult.
                takePhoto(SELECT_PIC_BY_TAKE_PHOTO);
                break;
            case 1:
                pickPhoto();
                break;
        }
    }

    /***
     * 发表新说说时从相册选取照片
     */
    private void pickPhoto() {
        // Started without a request code, so onActivityResult never sees it; the grid reflects new
        // picks only through mCallBack or notifyDataSetChanged elsewhere.
        Intent intent = new Intent();
        intent.setClass(this, AlbumPhotosActivity.class);
        startActivity(intent);
    }



    /***
     * 拍照
     */
    private void takePhoto(int requestCode) {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and always goes through onBackPressed; other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes one selected image on request; a missing "msg" extra gives -1, and any index outside
     * the list is ignored.
     */
    public class UpdateSelectedPicReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(UPDATE_SELECTED_PIC)) {
                int position = intent.getIntExtra("msg", -1);//删除图片的下标
                if (position >= 0 && position < Bimp.tempSelectBitmap.size()) {
                    // The thumbnail file is deleted before the entry is removed, because the path
                    // is read from the entry itself.
                    String imgLocalPath = Bimp.tempSelectBitmap.get(position).getThumbnailPath();
                    if(!StringUtil.isNullOrEmpty(imgLocalPath)){
                        //删除本地图片文件
                        FileUtils.deleteFile(imgLocalPath);
                    }
                    Bimp.tempSelectBitmap.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Unregisters the receiver and the shared callback so neither keeps calling into this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        NotifyCallBackManager.removeListener(mCallBack);
        if(mGiveUpDialog != null && mGiveUpDialog.isShowing()){
            mGiveUpDialog.dismiss();
            mGiveUpDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Registered with NotifyCallBackManager so changes to the shared image list redraw the grid
     * while this screen exists.
     */
    private NotifyCallBack mCallBack = new NotifyCallBack() {
        @Override
        public void doNotify() {
            //刷新图片列表
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }
    };



    private DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.give_up_tv:
                    // Clearing the shared list here means the next composer opens with no leftover
                    // images.
                    Bimp.tempSelectBitmap.clear();
                    finish();
                    break;
            }
        }

    };

    /**
     * Handles the complete-profile dialog: closing it, changing the header photo, or confirming a
     * new nickname.
     */
    private DialogClickListener mCompleteInfoDialogClickListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
                //关闭完善资料弹框
                case R.id.iv_close_complete_view:
                    // Closing drops any uploaded header URL so a later update will not send it.
                    mHeaderTempIconUrl = "";
                    break;
                case R.id.civ_complete_info_hearder:
                    showSetHeaderDailog();
                    break;
                //修改头像
                case R.id.iv_complete_header_edit:
                    showSetHeaderDailog();
                    break;
                //确认提交更改
                case R.id.tv_complete_info_comfirm:
                   String    nickName = mCompleteInfoDialog.getNickNameEditTextString();
                    // The "" prefix turns a null stored name into "null", so equals never meets a
                    // null; an unchanged nickname shows the input tip instead of sending.
                    String tempNickName = ""+manager.getUserCentreName(manager.getUserNewId());

                    if(tempNickName.equals(nickName)){
                        mCompleteInfoDialog.setNickNameInputTip(true);
                    }else{
                        updateHeaderIconAndNickName(nickName);
                    }
                    break;
            }
        }
    };

    /**
     * A fresh dialog is made each time, showing the stored header URL for the current user.
     */
    private void showCompleteInfoDailog() {
        mCompleteInfoDialog = new DialogCompleteInfo(this);
        mCompleteInfoDialog.setUserHeaderIcon(manager.getUserHeadPhotourl(manager.getUserNewId()));
        mCompleteInfoDialog.setCallBack(mCompleteInfoDialogClickListener);
        mCompleteInfoDialog.showDialog();
    }

    //============================================修改头像=================================开始---------------------------

    private DialogClickListener mSetHeaderDialogClickListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.tv_cancel_set_header:
                    // Each option closes the header dialog after starting its camera or gallery
                    // request.
                    mSetHeaderDialog.dismiss();
                    break;
                case R.id.tv_take_photo_icon:
                    takeHeaderIconPhoto(COMPLETE_INFO_HEADER_TAKE_PHOTO);
                    mSetHeaderDialog.dismiss();
                    break;
                case R.id.tv_select_header_picture:
                    pickHeaderPhoto();
                    mSetHeaderDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Offers take photo, pick photo or cancel; choices go to mSetHeaderDialogClickListener.
     */
    private void showSetHeaderDailog() {
        mSetHeaderDialog = new DialogCompleteInfoSetHeader(this);
        mSetHeaderDialog.setCallBack(mSetHeaderDialogClickListener);
        mSetHeaderDialog.showDialog();
    }

    /**
     * Builds the update from stored user id and phone; the icon is set only when an upload has
     * produced a URL.
     */
    private void updateHeaderIconAndNickName(String nickName) {
        InUpdateUserInfo in = new InUpdateUserInfo();
        in.setECID("690528");
        in.setMsisdn(manager.getUserNewPhone());
        in.setUserId(manager.getUserNewId());
        if(!StringUtil.isNullOrEmpty(mHeaderTempIconUrl)){
            in.setIcon(mHeaderTempIconUrl);
        }
        in.setName(nickName);
        in.setPlatform(5);

       // The message is sent from the success callback of this request, not here.
       updateUserInfo(in,nickName);
    }

    private void takeHeaderIconPhoto(int requestCode) {

        // Without an SD card nothing starts and no feedback is shown.
        if (Engine.hasSDCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //定义文件保存路径;
            String strImgPath = Constants.TT_DOWNLOAD_ROOT;
            mHeaderImgName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            // Creates the download folder when missing so the camera can write the file into it.
            File out = new File(strImgPath);
            if (!out.exists()) {
                out.mkdirs();
            }
            out = new File(strImgPath, mHeaderImgName);
            // Stored in mUri because the camera writes the full image there and returns no data;
            // the COMPLETE_INFO_HEADER_TAKE_PHOTO result reads it back.
            mUri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns null when the URI cannot be opened; decodeStream may also return null for
     * undecodable data.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void pickHeaderPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Limits the picker to images; the chosen URI comes back as data.getData() and goes to
        // cropping.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, COMPLETE_INFO_HEADER_PICK_PHOTO);
    }

    /**
     * Uploads the crop output file temp.jpg from Constants.TT_DOWNLOAD_ROOT; bmp is used only as
     * the dialog preview after success.
     */
    private void upLoadeImg(final Bitmap bmp) {
        String urlEnd = null;
        // Query string carrying the current user's phone and id and platform 5, the same platform
        // as the profile update.
        urlEnd = "ECID=690528&Msisdn=" + manager.getUserNewPhone() + "&UserId="+manager.getUserNewId()+
                "&Platform=5";

        Task_finder uploadTask = new Task_finder("http://app.example/app/upload!index.action?", urlEnd,new File(Constants.TT_DOWNLOAD_ROOT,"temp.jpg"), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    OutUploadPic out = JSON.parseObject(content, OutUploadPic.class);
                    // The URL is kept only when the server reports success with a non-empty icon;
                    // every other outcome resets it to "".
                    if (out.isSuccess()) {
                        if(!TextUtils.isEmpty(out.getBean().getIcon() )) {
                            // Preview and URL change together, so the dialog shows exactly the
                            // picture that will be sent.
                            mCompleteInfoDialog.setUserHeaderBitmapIcon(bmp);
                            mHeaderTempIconUrl = out.getBean().getIcon();
                        } else{
                            mHeaderTempIconUrl = "";
                        }
                    } else{
                        showToast(out.getNotice());
                        mHeaderTempIconUrl = "";
                    }

                } catch (Exception e) {
                    if(!NetUtils.isNetworkAvailable(SnsSendActivity.this)){
                        EasyToast.showShort(R.string.global_failed_network);
                    }
                    mHeaderTempIconUrl = "";
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if(!NetUtils.isNetworkAvailable(SnsSendActivity.this)){
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }
        });
        // Starts the upload; the start and finish callbacks show and hide the loading indicator.
        uploadTask.execute();
    }

    /**
     * Requests a square 1:1 crop scaled to 640x640 and, since return-data is false, written to the
     * file in mUri instead of returned.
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
        // Replaces the camera file URI, so after this call mUri always points at temp.jpg in the
        // download root.
        mUri = Uri.parse("file://" + Constants.TT_DOWNLOAD_ROOT + "temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(intent, CROP_PHOTO);
    }
    //============================================修改头像=================================结束---------------------------

    /**
     * 更新说说用户的头像，昵称
     *
     * @param info
     */
    protected void updateUserInfo(InUpdateUserInfo info, final String nickname) {
        // On server success closes the dialog, sends the post and saves the new name and any
        // uploaded icon locally.
        APIClient.post("app/app_terminal_user!updateUserInfo.action", info, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    BaseResponse response = JSON.parseObject(content, BaseResponse.class);
                    if (response.isSuccess()) {
                            // finish inside sendNewMessage does not stop this method, so the
                            // preference writes below still run.
                            mCompleteInfoDialog.dismiss();
                                String msgContent = et_input.getText().toString().trim();
                                sendNewMessage(msgContent);

                            // Icon is saved only when an upload produced a URL; the nickname is
                            // always saved so the next send passes the name check.
                            if (!StringUtil.isNullOrEmpty(mHeaderTempIconUrl)) {
                                manager.setUserHeadPhotourl(manager.getUserNewId(), mHeaderTempIconUrl);
                            }
                            manager.saveUserCentreName(manager.getUserNewId(), nickname);
                    } else {
                        // A rejected update keeps the dialog open and shows the server's notice.
                        showToast(response.getNotice());
                    }

                } catch (Exception e) {
                    showToast("更新资料失败");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed request shows a toast only when the network is down; otherwise the
                // dialog stays with no message.
                if(!NetUtils.isNetworkAvailable(SnsSendActivity.this)){
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }
        });
    }

}
