/*
 * Lets the user write a comment and post a shared item (share link, title and image URL from the
 * launching Intent) as a new topic in one circle. initUIResource sets the layout, binds views in
 * initView, then reads the Intent extras in initIntent, which needs those views to exist already.
 * Typed text passes through two watchers: SnscTextWatch, which hands rewritten text back through
 * the handler to editTextSetText and asks for the @ picker, and a length watcher that flags 1500
 * characters. The confirm button validates the text and calls sendNewMessage, which wraps it in a
 * [model] block and hands it to CircleHM.sendTopic with SendTopicCB. Those callbacks toggle
 * mIsLoading and close the screen on success. @ picks move between this screen and
 * PickContactActivity through static lists in NowContackList, which onDestroy empties.
 */
package com.evdazo.f3.android.module.snsc.sharetosns;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.corea.entity.push.base.ShareMessageModule;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.GoodsActivityManager;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.msginput.FaceAdapter;
import com.evdazo.f3.android.corea.ui.msginput.FaceEditText;
import com.evdazo.f3.android.corea.ui.msginput.FaceIcon;
import com.evdazo.f3.android.module.snsc.SnscTextWatch;
import com.evdazo.f3.android.module.snsc.atlist.ContactEntity;
import com.evdazo.f3.android.module.snsc.atlist.PickContactActivity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.entity.jsonentity.SendTopicModule;
import com.evdazo.f3.android.module.snsc.indexablelistview.NowContackList;
import com.evdazo.f3.android.module.snsc.manager.CircleHM;
import com.evdazo.f3.android.module.snsc.sharetosns.bean.CircleListBean;
import com.evdazo.f3.android.util.BitmapUtils;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.dialog.CustomDialog;
import com.evdazo.f3.android.util.utils_new.InputMethodUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 分享新闻至圈子
 *
 */
public class SnsSendShareCircleUI extends BaseFragmentActivity implements View.OnClickListener  {

    /**
     * Created at the end of initUIResource; every send reuses this one callback and only replaces
     * its entity.
     */
    private SnsSendShareCircleUI.SendTopicCB mSendTopicCB;

    /**
     * 选择@打开
     */
    private static final int AT_START = 113;

    /**
     * 选择@结束
     */
    public static final int AT_RESULT = 114;

    /**
     * 是否允许@
     */
    private int isAt;
    /**
     * 圈信息
     */
    private CircleListBean mCircleListBean;

    /**
     * 传递Intent
     */
    private Intent mIntent;
    /**
     * Source of the uid returned by getUserId and stored on each outgoing topic entity.
     */
    SNSPreferencesManager snsPreferencesManager;
    /**
     * Read from the "isAdmin" extra only when a circle bean is present, and forwarded unchanged to
     * the @ picker.
     */
    public int isAdmin;
    private ImageButton ib_back;
    private TextView tv_send;
    private FaceEditText et_input;
    private ImageView iv_add_face, iv_add_at;
    /**
     * App-wide preferences from the App context; they supply the phone number and head photo for
     * the entity, and the profile name checked before sending.
     */
    private PreferencesManager manager;
    //是否超过1500字符
    public boolean isOverContent;
    /**
     * 发送动弹ing
     */
    private boolean mIsLoading;
    /**
     * Shared with mATListener; onActivityResult sets its public state flag to true just around
     * editTextAddAt and back to false afterwards.
     */
    public SnscTextWatch mEtWacher = new SnscTextWatch();
    /**
     * 表情根目录
     */
    private FrameLayout fl_emoj;
    /**
     * 所在页面布局
     */
    private RelativeLayout rl_root;
    /**
     * 分享的信息
     */
    private ShareMessageModule mShareMessageModule;
    /**
     * Holds the shared item's title and icon; shown only when the Intent carries a
     * ShareMessageModule.
     */
    private LinearLayout mLlMsgInfo;
    private TextView mTvMsgTitle;
    /**
     * 分享消息图标
     */
    private ImageView mIvMsgIcon;

    /**
     * 返回按钮
     */
    private ImageButton mExitBtn;

    /**
     * The same drawable is passed for every image slot of the options below.
     */
    int defaultImg = R.drawable.bg_message_icon_bg;
    /**
     * Built once per activity with RGB_565 and EXACTLY scaling; used only by initIntent to load
     * the shared item's icon.
     */
    private DisplayImageOptions options = BitmapUtils.getDisplayImageOptions(defaultImg, defaultImg, defaultImg, defaultImg, Bitmap.Config.RGB_565, ImageScaleType.EXACTLY);
    /**
     * Created on the first send and shown by SendTopicCB.onBefore; later sends reuse the same
     * dialog.
     */
    private CustomDialog mLoadindDialog;

    /**
     * From the "moduleType" extra (0 when absent) and passed unchanged to CircleHM.sendTopic.
     */
    private int mModuleType;
    View mLLBottom;


    /**
     * Receives text from mATListener.onAfterText and applies it through editTextSetText, so
     * setText runs after the watcher callback that produced it has returned. Built without a
     * Looper argument, so it binds to the thread creating the activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            editTextSetText((String) msg.obj);
        }
    };

    /**
     * Order matters: setContentView comes first so views exist, initView must finish before
     * initIntent because initIntent updates iv_add_at, mLlMsgInfo, mTvMsgTitle and mIvMsgIcon, and
     * the callback is created last.
     */
    @Override
    public void initUIResource() {
        setContentView(R.layout.module_snsc_send_circle_view);
        super.initUIResource();
        snsPreferencesManager = new SNSPreferencesManager(this);
        manager = ((App) getApplicationContext()).getPreferencesManager();
        mIntent = getIntent();
        initView();
        initIntent();
        mSendTopicCB = new SendTopicCB();
    }

    private void initIntent() {
        // Reads the Intent again even though initUIResource already stored it.
        mIntent = getIntent();
        mShareMessageModule = (ShareMessageModule) mIntent.getSerializableExtra("shareMsgModule");
        mCircleListBean = (CircleListBean) mIntent.getSerializableExtra("circleBean");
        mModuleType = mIntent.getIntExtra("moduleType",0);
        // Without a circle bean, isAt keeps its default 0, so @ stays disabled and isAdmin stays
        // 0.
        if (mCircleListBean != null) {
            isAdmin = mIntent.getIntExtra("isAdmin", 0);
            // A default circle (getDefaultCircle() == 1) turns @ off; any other value turns it on.
            if (mCircleListBean.getDefaultCircle() == 1) {
                isAt = 0;
            } else {
                isAt = 1;
            }
        }
        // Greys out the @ button. Taps on it and @ requests from the watcher are also ignored
        // through the isAt checks in mOnClickListener and mATListener.
        if (isAt == 0) {
            iv_add_at.setEnabled(false);
            iv_add_at.setImageResource(R.drawable.module_snsc_atdisable);
        }
        if (mShareMessageModule != null) {
            mLlMsgInfo.setVisibility(View.VISIBLE);
            mTvMsgTitle.setText(mShareMessageModule.getMsgTitle());
            ImageLoader.getInstance().displayImage(mShareMessageModule.getMsgImgUrl(), mIvMsgIcon, options);
        } else {
            //不是通过跳转而来的分享页
            mLlMsgInfo.setVisibility(View.GONE);
        }
    }


    /**
     * Returns 0 when no circle bean was passed; sent to the picker as "cid".
     */
    private int getCid() {
        return mCircleListBean != null ? mCircleListBean.getId() : 0;
    }

    @Override
    public int getUserId() {
        // Falls back to 0 if called before initUIResource creates snsPreferencesManager.
        return snsPreferencesManager != null ? snsPreferencesManager.getUID() : 0;
    }


    private void initView() {
        tbSetBarTitleText("分享到圈子");
        et_input = (FaceEditText) findViewById(R.id.input_et);
        // SnscTextWatch is attached before the length watcher below, and both see every edit.
        mEtWacher.setAfterTextListener(mATListener);
        et_input.addTextChangedListener(mEtWacher);
        iv_add_at = (ImageView) findViewById(R.id.iv_add_at);
        et_input.setOnClickListener(mOnClickListener);
        // Tapping the field closes the emoji panel and raises the keyboard, but only when the
        // panel was open.
        et_input.setEditTextOnClick(new FaceEditText.EditTextOnClick() {
            @Override
            public void onClick() {
                bottomViewGone();
            }
        });
        findViewById(R.id.content_layout).setOnClickListener(mOnClickListener);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On each change, stores the current text plus one trailing space as the view tag.
                et_input.setTag(s.toString() + " ");
                Log.i("content", et_input.getTag().toString());
                // isOverContent latches so the toast appears once per crossing. Typing to 1500
                // characters toasts and 1501 does not; deleting to 1499 resets the flag, and
                // growing back to 1500 toasts again.
                if (s.length() >= 1500) {
                    if (!isOverContent) {
                        isOverContent = true;
                        showToast("输入内容最大为1500字");
                    }
                } else {
                    isOverContent = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLlMsgInfo = (LinearLayout) findViewById(R.id.linear_msg_info);
        mIvMsgIcon = (ImageView) findViewById(R.id.iv_msg_icon);
        mTvMsgTitle = (TextView) findViewById(R.id.tv_msg_title);
        // The top bar's right-hand text serves as the send button, relabelled "确定".
        tv_send = (TextView) findViewById(R.id.tv_top_bar_right);
        tv_send.setText("确定");
        tv_send.setVisibility(View.VISIBLE);
        tv_send.setOnClickListener(mOnClickListener);
        iv_add_at.setOnClickListener(mOnClickListener);
        mExitBtn = (ImageButton) findViewById(R.id.btn_exit);
        mExitBtn.setOnClickListener(mOnClickListener);
        mLLBottom = findViewById(R.id.module_snsc_send_msg_bottom_recordview);
        // initEmoj finds fl_emoj, which the layout listener registered by watchKeyBoard reads on
        // every layout pass.
        initEmoj();
        watchKeyBoard();
    }

    /**
     * 监听软键盘弹出，隐藏表情
     */
    private void watchKeyBoard() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_send_root);
        rl_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A height gap of more than 100 px between the root view and this layout counts as
                // the soft keyboard being open. For example, a root of 1920 and a layout of 1100
                // give 820, so a visible emoji panel is hidden and the two never stack.
                if ((rl_root.getRootView().getHeight() - rl_root.getHeight()) > 100 &&
                        fl_emoj.getVisibility() == View.VISIBLE) {
                    fl_emoj.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 初始化表情
     */
    private void initEmoj() {
        //添加表情
        iv_add_face = (ImageView) findViewById(R.id.iv_add_face);
        iv_add_face.setOnClickListener(mOnClickListener);
        fl_emoj = (FrameLayout) findViewById(R.id.faces_fl);
        // The panel is one third of the screen height and pinned to the parent's bottom; a 1920 px
        // screen gives 640 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(this) / 3);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fl_emoj.setLayoutParams(params);

        ViewPager vp_emoj = (ViewPager) findViewById(R.id.faces_vp);
        FaceAdapter adapter = new FaceAdapter(this);
        // A tap on any face cell goes to mOnFaceClick, which reads the cell's tag as an index.
        adapter.setOnItemClick(mOnFaceClick);
        vp_emoj.setAdapter(adapter);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) this.findViewById(R.id.indicator);
        pageIndicator.setViewPager(vp_emoj);
        // The indicator starts on page 0 with one dot per adapter page.
        pageIndicator.setCurrentItem(0);
        pageIndicator.setItemCount(adapter.getCount());
    }

    /**
     * 隐藏表情并显示软键盘
     */
    public boolean bottomViewGone() {
        // Acts only when the emoji panel is visible; a true return means the panel was just closed
        // and the keyboard requested.
        boolean b = inputState();
        if (b) {
            fl_emoj.setVisibility(View.GONE);
            InputMethodUtil.show(this, et_input);
        }
        return b;
    }

    /**
     * 跳转@界面
     */
    private void jumpAtActivity() {
        // The picker gets the admin flag and circle id. Its result comes back with requestCode
        // AT_START and is used only when resultCode equals AT_RESULT.
        Intent intent = new Intent(SnsSendShareCircleUI.this, PickContactActivity.class);
        intent.putExtra("isAdmin", isAdmin);
        intent.putExtra("cid", getCid());
        startActivityForResult(intent, AT_START);
    }

    /**
     * 新建话题
     *
     * @param content : 输入文本
     */
    private void sendNewMessage(String content) {
        // mIsLoading becomes true in SendTopicCB.onBefore and false on error or response, so taps
        // made during a send are dropped.
        if (!mIsLoading) {
            StringBuffer sb = new StringBuffer();
            sb.append(content);
            if (mShareMessageModule != null) {
                sb.append("[model]");
                sb.append(StringUtil.isStrEmptyInit(mShareMessageModule.getMsgShareUrl()));
                sb.append("&amp;");
                sb.append(StringUtil.isStrEmptyInit(mShareMessageModule.getMsgTitle()));
                sb.append("&amp;");
                sb.append(StringUtil.isStrEmptyInit(mShareMessageModule.getMsgImgUrl()));
                sb.append("[/model]");
            }
            String tempContent = sb.toString();
            InputMethodUtil.hide(this);
            SnsTopicDetailsEntity entity = new SnsTopicDetailsEntity();
            entity.setUname(mCircleListBean != null ? mCircleListBean.getUserName() : null);
            entity.setMsisdn(manager.getUserNewPhone());
            // Time of adding, in whole seconds since the epoch, as a string.
            entity.setAddtime(String.valueOf(System.currentTimeMillis() / 1000));
            entity.setHeadphoto(manager.getUserHeadPhotourl(manager.getUserNewId()));
            entity.setMsgthump(new ArrayList<>());
            entity.setMgscom(new ArrayList<>());
            // mid is the negative of the current epoch seconds; for example, 1700000000 s gives
            // -1700000000.
            entity.setMid(0 - (int) (System.currentTimeMillis() / 1000));
            entity.type = 0;
            entity.setUid(snsPreferencesManager.getUID());
            entity.setMcontent(tempContent);
            entity.at_list = "";
            // The entity is placed on the shared callback before the request starts.
            mSendTopicCB.setEntity(entity);
            if (mLoadindDialog == null) {
                mLoadindDialog = CustomDialog.createDialog(this, true, "");
            }
            // Posts to the circle id given by getCid.
            CircleHM.sendTopic(mSendTopicCB, entity, getCid(), mModuleType);
        }
    }

    /**
     * Request callback: parseNetworkResponse reads the body as JSON into SendTopicModule with
     * fastjson, and the UI-facing steps are pushed to the UI thread with runOnUiThread.
     */
    public class SendTopicCB extends Callback<SendTopicModule> {

        /**
         * Holds the last entity passed in by sendNewMessage.
         */
        SnsTopicDetailsEntity entity;

        public void setEntity(SnsTopicDetailsEntity entity) {
            this.entity = entity;
        }

        @Override
        public SendTopicModule parseNetworkResponse(Response response, int id) throws Exception {
            String json = response.body().string();
            return JSON.parseObject(json, SendTopicModule.class);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Clears the busy flag so the next confirm tap can send again, and closes the loading dialog.
            mIsLoading = false;
            mLoadindDialog.dismiss();
        }

        @Override
        public void onResponse(final SendTopicModule sendTopicModule, int id) {
            SnsSendShareCircleUI.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIsLoading = false;
                    mLoadindDialog.dismiss();
                    // Success needs a parsed module whose isResult is true; the caller then
                    // receives RESULT_OK and the screen closes. Every other outcome goes through
                    // onError with nulls and id 1, which resets mIsLoading and closes the dialog.
                    if (sendTopicModule != null && sendTopicModule.isResult()) {
                        EasyToast.showShort("分享成功!");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        onError(null, null, 1);
                    }
                }
            });
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            SnsSendShareCircleUI.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The busy flag is raised on the UI thread when the request is about to go
                    // out, not at tap time.
                    mIsLoading = true;
                    mLoadindDialog.show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the @ picker request code is handled; other results are ignored.
        switch (requestCode) {
            case AT_START:
                if (resultCode == AT_RESULT) {//有数据返回
                    // The flag is true only while editTextAddAt appends the picked names.
                    mEtWacher.state = true;
                    editTextAddAt();
                    mEtWacher.state = false;
                }
                break;
        }
    }

    /**
     * Closes the emoji panel first, when it is open, then runs the default back handling.
     */
    public void onBackPressed() {
        bottomViewGone();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent to onBackPressed; other key codes get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The contact lists are reached through their class names and are emptied here, so picks
        // do not carry over to a later instance of this screen.
        InputMethodUtil.hide(this);
        NowContackList.mNowSelectContact.clear();
        GoodsActivityManager.mActivities.clear();
        super.onDestroy();
    }

    /**
     * Connects SnscTextWatch to this screen: onAfterText delivers replacement text, and openAtList
     * asks for the picker.
     */
    SnscTextWatch.AfterTextListener mATListener = new SnscTextWatch.AfterTextListener() {

        @Override
        public void onAfterText(String textString, boolean state) {
            // When state is true the last character is dropped: "ab" becomes "a" and a single
            // character becomes "".
            if (state) {
                if (textString.length() == 1) {
                    textString = "";
                } else {
                    textString = textString.substring(0, textString.length() - 1);
                }
            }
            // The text goes through the handler rather than straight into the field, so setText
            // runs after this watcher callback returns.
            Message msg = Message.obtain();
            msg.obj = textString;
            handler.sendMessage(msg);
        }

        @Override
        public void openAtList() {
            // Uses the same isAt gate as the @ button.
            if (isAt != 0) {
                jumpAtActivity();
            }
        }

    };

    private void editTextAddAt() {
        // Copies the new picks into mNowSelectContact before appending. mSelectContact is cleared
        // at the end, so each pick is appended only once.
        NowContackList.mNowSelectContact.addAll(NowContackList.mSelectContact);
        for (ContactEntity temp : NowContackList.mSelectContact) {
            // Each contact becomes "@name" plus two spaces, coloured at_color across the whole
            // string.
            SpannableString str = new SpannableString("@" + temp.getName() + "  ");
            str.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.at_color)), 0, str.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // start is the field length before the append, and end is start plus the name length
            // plus 2; a name "Li" appended to a 5-character field gives start 5 and end 9.
            temp.start = et_input.length();
            temp.end = temp.start + temp.getName().length() + 2;
            et_input.append(str);
        }
        // Puts the cursor after the appended names.
        et_input.setSelection(et_input.getText().toString().length());
        NowContackList.mSelectContact.clear();
    }

    public void editTextSetText(String content) {
        // Replaces the whole text and moves the cursor to the end.
        et_input.setText(content);
        et_input.setSelection(et_input.length());
    }

    /**
     * Draws the text in blue, anti-aliased, at size 30, into an ARGB_8888 bitmap as wide as
     * measureText and as tall as the text bounds. Drawing at y = height - bottom places the
     * descent inside the bitmap.
     */
    private android.graphics.Bitmap getNameBitmap(String name) {
        String s = "" + name;
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(android.graphics.Color.BLUE);
        paint.setAntiAlias(true);
        paint.setTextSize(30);
        android.graphics.Rect r = new android.graphics.Rect();
        paint.getTextBounds(s, 0, s.length(), r);
        int width = (int) paint.measureText(s);
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(
                width, r.height(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(bmp);
        c.drawText(s, r.left, r.height() - r.bottom, paint);
        return bmp;
    }

    private void editTextAddAtNew() {
        NowContackList.mNowSelectContact.addAll(NowContackList.mSelectContact);
        for (ContactEntity temp : NowContackList.mSelectContact) {
            final android.graphics.Bitmap nameBitmap = getNameBitmap("@"
                    + temp.getName());
            SpannableString ss = new SpannableString(temp.getName());
            // ALIGN_BASELINE sits the image on the text baseline; the bounds equal the bitmap
            // size, so the image is drawn unscaled.
            ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
                @SuppressWarnings("deprecation")
                @Override
                public Drawable getDrawable() {
                    BitmapDrawable drawable = new BitmapDrawable(
                            SnsSendShareCircleUI.this.getResources(),
                            nameBitmap);
                    drawable.setBounds(0, 0, nameBitmap.getWidth(),
                            nameBitmap.getHeight());
                    return drawable;
                }
            }, 0, temp.getName().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            temp.start = et_input.length();
            temp.end = et_input.length() + temp.getName().length() + 1;
            et_input.append(ss);
        }
        et_input.setSelection(et_input.getText().toString().length());
        NowContackList.mSelectContact.clear();
    }

    /**
     * 显示底部是软/表情键盘
     */
    public void changeBottomFaceView() {
        // If the panel is visible, it slides out and the keyboard is shown. Otherwise the keyboard
        // is hidden first and the panel appears 300 ms later, because while the keyboard is still
        // up the watchKeyBoard listener would hide the panel again.
        if (isShowFace()) {
            fl_emoj.setVisibility(View.GONE);
            fl_emoj.startAnimation(AnimationUtils
                    .loadAnimation(this, R.anim.bottom_out));
            InputMethodUtil.show(this, et_input);
        } else {
            InputMethodUtil.hide(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fl_emoj.startAnimation(AnimationUtils.loadAnimation(SnsSendShareCircleUI.this, R.anim.bottom_in));
                    fl_emoj.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    /**
     * 表情键盘是否显示
     *
     * @return true/false
     */
    private boolean isShowFace() {
        return fl_emoj.getVisibility() == View.VISIBLE;
    }


    /**
     * face键盘点击事件
     * 插入一条Face
     */
    private View.OnClickListener mOnFaceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is an index into FaceIcon.IconList; negative face ids are skipped, and 1500
            // is passed with the id, matching the text limit.
            int index = Integer.valueOf(v.getTag().toString());
            int faceID = FaceIcon.IconList.elementAt(index);
            if (faceID >= 0) {
                et_input.insertIcon(faceID, 1500);
            }
        }
    };


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String currName;
            String msisdn;
            switch (v.getId()) {
                // Taps on the content area or the input field close the emoji panel.
                case R.id.content_layout:
                    bottomViewGone();
                    break;
                case R.id.et_input:
                    bottomViewGone();
                    break;
                case R.id.iv_add_at:
                    if (isAt != 0) {
                        jumpAtActivity();
                    }
                    break;
                case R.id.iv_add_face:
                    changeBottomFaceView();
                    break;
                case R.id.tv_top_bar_right:
                    // Trimmed content longer than 1500 characters is rejected. The profile check
                    // then requires a centre name that is non-empty and differs from the msisdn.
                    String content = et_input.getText().toString().trim();
                    // Empty content skips both checks and still reaches sendNewMessage, so a share
                    // with no comment text can be sent.
                    if (!TextUtils.isEmpty(content)) {
                        if (content.length() > 1500) {
                            showToast("您的发送内容超过1500字啦");
                            return;
                        }
                        currName = manager.getUserCentreName(manager.getUserNewId());
                        msisdn = manager.getUserCentreMsisdn(manager.getUserNewId());
                        if (StringUtil.isNullOrEmpty(currName) || currName.equals(msisdn)) {
                            EasyToast.showShort("请先完善个人资料");
                            return;
                        }
                    }
                    sendNewMessage(StringUtil.isStrEmptyInit(content));
                    break;
                case R.id.btn_exit:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 输入状态
     *
     * @return 是否显示表情键盘
     */
    private boolean inputState() {
        // Returns the same value as isShowFace, true while the emoji panel is visible.
        return isShowFace();
    }


}
