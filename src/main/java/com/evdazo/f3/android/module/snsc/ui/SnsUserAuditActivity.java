/*
 * Shows the profile of a user who has asked to join a circle and lets an admin approve or reject
 * that request. onCreate reads the launching intent, builds the views and then requests the
 * profile; the response fills the header and the detail rows. Tapping approve, or entering a
 * reason and committing a rejection, posts the decision through onCommitRequest. A successful
 * reply returns the list position and the new audit status to the caller, then the screen closes.
 * Intent extras and the fetched profile live in fields that these steps share.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.OutGetUserInfo;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.module.snsc.entity.SnsMessageListEntity;
import com.evdazo.f3.android.module.snsc.entity.requset.AuditUserRequstBean;
import com.evdazo.f3.android.module.snsc.manager.SnsTopicManager;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.ImageUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.android.util.udview.pulltozoomview.PullToZoomScrollViewEx;
import com.evdazo.f3.android.util.utils_new.ToastUtils;
import com.evdazo.f3.ec690528.android.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SnsUserAuditActivity extends BaseFragmentActivity {

    /**
     * Content type of the body posted by onCommitRequest; the profile fetch goes through
     * HttpManager instead.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Client used only by onCommitRequest to enqueue the audit post.
     */
    public OkHttpClient sOkHttpClient = new OkHttpClient();

    private ImageView ivHeaderBg;
    private ImageView ivHeadPhoto;
    private TextView tvAuditReason1, tvAuditReason2, tvAuditReason3;
    private TextView mAddressTv, mCareerTv, mCompanyTv, mSchoolTv, mHomeTownTv;
    private TextView mPhoneTv;

    private PreferencesManager mPreferenceManager;
    private SNSPreferencesManager mSnsPreferencesManager;
    private SnsTopicManager mSnsManager;
    private SnsMessageListEntity mSnsEntity;
    private String mUserId;
    private TextView tv_audit_pass, tv_refuse_commit, tv_audit_commit;
    private TextView tv_user_audit_request_remark, tv_user_audit_request_title;
    private LinearLayout ll_refuse_view;
    private TextView tv_signature, tv_username;
    private ImageView iv_headerBg, iv_gender;
    private RelativeLayout rl_audit_commit;
    private ProgressBar loading_pb;
    private TextView loading_tv;
    /**
     * Profile bean set when getUserInfo gets a successful reply with data; null before that.
     */
    OutGetUserInfo.OutGetUserInfoBean entity;
    private DisplayImageOptions headerOptions = ImageLoaderOptions.headerImageOptions();
    private String userName;
    private String auditremark;
    private String userId;
    private String moduleName = "";
    private int isAdmin;
    private int isAt;
    private EditText et_audit_reason;
    private int currMid;
    private String cName;
    /**
     * Taken from the "view_type" extra; setUserInfo shows the cached mCurMobileNum when it is 2
     * and recomputes the number for any other value.
     */
    private int mType;
    private String appName;
    /**
     * audit_uid, admin_uid and cid are copied from the intent into every AuditUserRequstBean; each
     * defaults to 0 when its extra is absent.
     */
    private int audit_uid;
    private int admin_uid;
    private int cid;
    private int audit_status;
    /**
     * Echoed back to the caller in the result intent so it can find the audited row; -1 when the
     * extra is absent.
     */
    private int position;
    /**
     * Every load state shows default_user_logo. RGB_565 keeps 2 bytes per pixel instead of 4,
     * halving bitmap memory at the cost of alpha.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_user_logo)
            .showImageForEmptyUri(R.drawable.default_user_logo)
            .showImageOnFail(R.drawable.default_user_logo)
            .showImageOnLoading(R.drawable.default_user_logo)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Filled in getUserInfo's response before setUserInfo runs, so the type 2 branch reads the
     * fresh value.
     */
    private String mCurMobileNum;
    private String mCurUserName;
    /**
     * setHeaderData attaches this listener to both image loads, so a successful load from either
     * one replaces ivHeaderBg with a blurred copy of the loaded bitmap.
     */
    private SimpleImageLoadingListener mSimpleImageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            if (loadedImage != null) {
                ivHeaderBg.setImageBitmap(ImageUtils.blurBitmap(loadedImage, SnsUserAuditActivity.this));
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById, because every lookup below searches this layout.
        setContentView(R.layout.module_snsc_user_audit_centre);

        findViewById(R.id.centre_btn_exit).setOnClickListener(mOnClickListener);
        // The preference manager has to exist before getUserNewId can be called on it.
        initPreferenceManager();
        mUserId = mPreferenceManager.getUserNewId();
        mSnsPreferencesManager = new SNSPreferencesManager(this);
         // An empty string stands in for a missing app name, because the three reason strings are
         // formatted with it in initViews.
         appName= getString(R.string.Global_AppName) ;
        if (StringUtil.isNullOrEmpty(appName)){
             appName = "";
        }
        // Order matters: initViews reads auditremark and userName, which initIntent sets, and
        // getUserInfo goes last because its response writes into views that initViews looks up.
        initIntent();
        initViews();
        getUserInfo();
    }

    /**
     * Inflates the header and the content layouts into the zoom scroll view and assigns
     * ivHeaderBg, so it has to run before anything touches ivHeaderBg; initViews calls it first.
     * The header is 0.56 of the screen width tall, e.g. 1080 px wide gives 604 px (604.8 truncated
     * by the int cast), plus a 10 dp bottom margin.
     */
    private void initPullToZoomScrollView() {
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.ptz_scroll_view);

        LayoutInflater inflater = getLayoutInflater();
        View mHeadView = inflater.inflate(R.layout.framework_usercentre_main_header, null);
        ivHeaderBg = (ImageView) mHeadView.findViewById(R.id.login_iv);
        View mContentView = inflater.inflate(R.layout.module_snsc_user_audit_centre_content_view, null);

        scrollView.setZoomView(mHeadView);
        scrollView.setScrollContentView(mContentView);

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.56));
        headerParams.setMargins(0, 0, 0, ScreenUtils.dip2px(this, 10));
        scrollView.setHeaderLayoutParams(headerParams);
    }

    /**
     * Missing int extras fall back to 0, except isAt and position, which fall back to -1. Missing
     * string extras come back as null, so moduleName's "" initial value is overwritten even when
     * no extra was sent.
     */
    private void initIntent() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
        cName = intent.getStringExtra("cName");
        auditremark = intent.getStringExtra("remark");

        moduleName = intent.getStringExtra("moduleName");
        isAdmin = intent.getIntExtra("isAdmin", 0);
        isAt = intent.getIntExtra("isAt", -1);
        mType = intent.getIntExtra("view_type", 0);
        audit_uid = intent.getIntExtra("uid", 0);
        admin_uid = intent.getIntExtra("admin_uid", 0);
        cid = intent.getIntExtra("cid", 0);
        audit_status = intent.getIntExtra("audit_status", 0);
        position = intent.getIntExtra("position", -1);

    }

    /**
     * Returns -1 while mSnsPreferencesManager is still null, i.e. before onCreate creates it.
     */
    private int getUid() {
        int uid = -1;
        if (mSnsPreferencesManager != null) {
            uid = mSnsPreferencesManager.getUID();
        }
        return uid;
    }

    /**
     * Reads the extra afresh on each call and returns null when the caller did not supply it.
     */
    private String getMsisdnId() {
        Intent intent = getIntent();
        return intent.getStringExtra("msisdn");
    }

    private void initPreferenceManager() {
        mPreferenceManager = new PreferencesManager(this);
    }

    /**
     * Looks up every view, wires all clicks to mOnClickListener and fills the static texts from
     * the intent extras.
     */
    private void initViews() {
        initPullToZoomScrollView();
        iv_headerBg = (ImageView) findViewById(R.id.login_iv);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        tv_username = (TextView) findViewById(R.id.userName);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        ivHeadPhoto = (ImageView) findViewById(R.id.headPhoto);

        tvAuditReason1 = (TextView) findViewById(R.id.tv_user_audit_request_reason_1);
        tvAuditReason2 = (TextView) findViewById(R.id.tv_user_audit_request_reason_2);
        tvAuditReason3 = (TextView) findViewById(R.id.tv_user_audit_request_reason_3);

        mAddressTv = (TextView) findViewById(R.id.addressTv);
        mCareerTv = (TextView) findViewById(R.id.careerTv);
        mCompanyTv = (TextView) findViewById(R.id.companyTv);
        mSchoolTv = (TextView) findViewById(R.id.schoolTv);
        mHomeTownTv = (TextView) findViewById(R.id.hometownTv);
        mPhoneTv = (TextView) findViewById(R.id.tv_phone);
        tv_audit_pass = (TextView) findViewById(R.id.tv_audit_pass);
        tv_audit_pass.setOnClickListener(mOnClickListener);
        tv_audit_commit = (TextView) findViewById(R.id.tv_audit_commit);
        tv_audit_commit.setOnClickListener(mOnClickListener);
        et_audit_reason = (EditText) findViewById(R.id.et_audit_reason);
        tv_refuse_commit = (TextView) findViewById(R.id.tv_refuse_commit);
        tv_refuse_commit.setOnClickListener(mOnClickListener);
        rl_audit_commit = (RelativeLayout) findViewById(R.id.rl_audit_commit);
        ll_refuse_view = (LinearLayout) findViewById(R.id.ll_refuse_view);
        tv_user_audit_request_remark = (TextView) findViewById(R.id.tv_user_audit_request_remark);
        // A null or empty remark is replaced by a fixed placeholder text.
        if (StringUtil.isNullOrEmpty(auditremark)) {
            tv_user_audit_request_remark.setText("未备注");
        } else {
            tv_user_audit_request_remark.setText(auditremark);
        }
        tv_user_audit_request_title = (TextView) findViewById(R.id.tv_user_audit_request_title);
        // With a user name the title comes from a format string; otherwise a fixed generic title
        // is shown.
        if (!StringUtil.isNullOrEmpty(userName)) {
            tv_user_audit_request_title.setText(getString(R.string.module_snsc_audit_name, userName));
        } else {
            tv_user_audit_request_title.setText("圈子关注申请：");
        }
        // Each preset rejection reason is formatted with appName. Tapping one copies its text into
        // et_audit_reason through mOnClickListener.
        tvAuditReason1.setText(getString(R.string.module_snsc_audit_reason_1, appName));
        tvAuditReason2.setText(getString(R.string.module_snsc_audit_reason_2, appName));
        tvAuditReason3.setText(getString(R.string.module_snsc_audit_reason_3, appName));

        tvAuditReason1.setOnClickListener(mOnClickListener);
        tvAuditReason2.setOnClickListener(mOnClickListener);
        tvAuditReason3.setOnClickListener(mOnClickListener);
        ImageLoader.getInstance().displayImage("drawable://2130837879", iv_headerBg);
        iv_headerBg.setOnClickListener(this);

        RelativeLayout userInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);
        // The user info block gets the same 0.56 × width height as the zoom header, so the two
        // line up.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.56));
        userInfoLayout.setLayoutParams(params);
        ImageLoader.getInstance().displayImage("drawable://2130837879", ivHeaderBg);
        ivHeaderBg.setOnClickListener(this);
    }


    /**
     * With a null or empty icon both images keep the placeholder that initViews set. A sex value
     * other than 1 or 2 leaves the gender icon as it is in the layout.
     */
    private void setHeaderData(String pcurrUserName, String signature, int sex, String icon) {
        if (!StringUtil.isNullOrEmpty(icon)) {
            imageLoader.displayImage(icon, ivHeaderBg, options, mSimpleImageLoadingListener);
            imageLoader.displayImage(icon, ivHeadPhoto, options, mSimpleImageLoadingListener);
        }

        tv_username.setText(pcurrUserName);
        // An empty signature hides the row instead of showing a blank line.
        if (StringUtil.isNullOrEmpty(signature)) {
            tv_signature.setVisibility(View.GONE);
        } else {
            tv_signature.setVisibility(View.VISIBLE);
            tv_signature.setText(signature);
        }
        switch (sex) {
            case 1:///男
                iv_gender.setImageResource(R.drawable.sign_name_male);
                break;
            case 2:///女
                iv_gender.setImageResource(R.drawable.sign_name_female);
                break;
            default:
                break;
        }


    }
    /**
     * In type 2 the phone row shows mCurMobileNum, which getUserInfo has already computed; any
     * other type recomputes it, masked or not depending on whether phonePublic is non-zero.
     */
    private void setUserInfo(   OutGetUserInfo.OutGetUserInfoBean getUserInfoBean, int type) {
        mCareerTv.setText(getUserInfoBean.getOccupation());
        mCompanyTv.setText(getUserInfoBean.getCompany());
        mSchoolTv.setText(getUserInfoBean.getSchool());
        mAddressTv.setText(getUserInfoBean.getAddress());
        mHomeTownTv.setText(getUserInfoBean.getHometown());
        mPhoneTv.setText(type == 2 ? mCurMobileNum :
        getUserInfoBean.getSecurityMobileNum(getUserInfoBean.getPhonePublic().intValue() != 0));
    }

    /**
     * Serialises a map of fixed ECID, Platform and an empty UserId, plus the msisdn extra, into a
     * JSON body with Gson, and posts it asynchronously. Only onResponse does anything; the other
     * callbacks are empty.
     */
    private void getUserInfo() {
        Map<String,String> map = new HashMap<>();
        map.put("ECID", "690528");
        map.put("Msisdn", getMsisdnId());
        map.put("Platform", "5");
        map.put("UserId", "");
        String s = new Gson().toJson(map);
        HttpManager.postAsync("https://user.api.example/app/app_terminal_user!getUserInfo.action", s, new HttpManager.ResultCallback<Response4Java<OutGetUserInfo.OutGetUserInfoBean>>() {
            @Override
            public void onBefore(com.squareup.okhttp.Request request) {

            }

            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {

            }

            @Override
            public void onResponse(Response4Java<OutGetUserInfo.OutGetUserInfoBean> response) {
                // A reply that is unsuccessful or carries no data shows a failure toast and closes
                // the screen; the user cannot audit without a profile.
                if (response.success() && response.getData() != null) {
                    entity = response.getData();

                    if (entity != null) {
                        // The raw msisdn is shown when the name is empty, or when it equals either
                        // the msisdn or its masked form. For example, name "Lee" shows "Lee", but
                        // a name equal to the msisdn shows the msisdn. The "" + prefix turns a
                        // null msisdn into the text "null".
                        String name = entity.getName();
                        if (TextUtils.isEmpty(name)) {
                            mCurUserName = "" + entity.getMsisdn();
                        } else if (!name.equals(entity.getMsisdn()) && !name.equals(entity.getSecurityMobileNum(false))) {
                            mCurUserName = entity.getName();
                        } else{
                            mCurUserName = "" + entity.getMsisdn();
                        }
                        // Computed before setUserInfo, which reads it in type 2.
                        mCurMobileNum = entity.getSecurityMobileNum(entity.getPhonePublic().intValue() != 0);
                        setHeaderData(mCurUserName, entity.getSignature(), entity.getSex(), entity.getIcon());

                        setUserInfo(entity, mType);
                    }
                } else {
                    EasyToast.showShort(getString(R.string.sns_obtain_userinfo_failure));
                    finish();
                }
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * The audit_status parameter shadows the field, so both the request and the result intent
     * carry the passed value (1 from approve, 3 from reject), not the intent extra.
     */
    private void onCommitRequest(String refuseReason, int audit_status) {
        AuditUserRequstBean info = new AuditUserRequstBean(admin_uid,
                audit_uid, cid, audit_status, refuseReason);

        String json = new Gson().toJson(info);

        RequestBody formBody = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url("http://audit.api.example/SNSC/api/AuditUser")
                .post(formBody).build();

        // Runs asynchronously. onFailure is empty, so a network failure leaves the screen open
        // with no message.
        sOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // A non-2xx reply only closes the body. A 2xx body is read once; an empty body or
                // a JSON parse exception leaves the screen open, and the exception is only
                // printed.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (!StringUtil.isNullOrEmpty(json)) {
                        try {
                            JSONObject dataObj = JSONObject.parseObject(json);
                            boolean result = dataObj.getBooleanValue("result");
                            // A false "result" shows the server's notice when there is one. A true
                            // result returns RESULT_OK with position and auditStatus and finishes.
                            if (!result) {
                                String notice = dataObj.getString("notice");
                                //提示错误原因
                                if (!StringUtil.isNullOrEmpty(notice)) {
                                    ToastUtils.showToast(notice);
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("position", position);
                                intent.putExtra("auditStatus", audit_status);
                                SnsUserAuditActivity.this.setResult(RESULT_OK, intent);
                                SnsUserAuditActivity.this.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }

        });
    }

    /**
     * 事件响应类
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Dispatches on view id. Only approve and commit send a request; the reason taps only edit
        // the text field.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.centre_btn_exit:
                    finish();
                    break;
                case R.id.tv_audit_pass:
                    // Approve sends an empty reason with status 1.
                    onCommitRequest("", 1);
                    break;
                // The first tap on refuse only swaps in the reason editor and its commit button;
                // the actual rejection is sent from tv_audit_commit.
                case R.id.tv_refuse_commit:
                    tv_refuse_commit.setVisibility(View.GONE);
                    rl_audit_commit.setVisibility(View.VISIBLE);
                    ll_refuse_view.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_audit_commit:
                    // The trimmed reason is sent with status 3 even when it is empty.
                    String refuseReason = et_audit_reason.getText().toString().trim();
                    onCommitRequest(refuseReason, 3);
                    break;
                case R.id.tv_user_audit_request_reason_1:
                    // A preset replaces whatever the editor holds instead of appending to it.
                    et_audit_reason.setText("" + tvAuditReason1.getText().toString().trim());
                    break;
                case R.id.tv_user_audit_request_reason_2:
                    et_audit_reason.setText("" + tvAuditReason2.getText().toString().trim());
                    break;
                case R.id.tv_user_audit_request_reason_3:
                    et_audit_reason.setText("" + tvAuditReason3.getText().toString().trim());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Back finishes directly and reports the key as not handled. No result is set on this path, so
     * the caller receives RESULT_CANCELED. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
