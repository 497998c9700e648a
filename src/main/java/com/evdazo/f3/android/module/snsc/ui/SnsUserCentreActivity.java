/*
 * Shows one user's profile page in a social circle: a header with avatar, blurred background,
 * name, signature and gender, a zoomable list of that user's topics loaded one page at a time, and
 * a bottom bar to call, text or save the user as a contact. onCreate reads the intent extras,
 * builds the views, then requests the profile and the first page of topics in parallel. Taps on
 * header tabs, bottom-bar buttons and list rows all go through one shared click listener that
 * branches on view id and reads its data from view tags. Sharing while the stored nickname is
 * empty or equal to the phone number first opens a complete-info dialog. That dialog can take or
 * pick a photo, crop and upload it, then submit the nickname and icon, after which the pending
 * share resumes. When a share completes, the server is told and the row's share count is
 * refreshed.
 */
package com.evdazo.f3.android.module.snsc.ui;

import com.evdazo.f3.android.util.base.CommonConstants;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.personalcentre.InUpdateUserInfo;
import com.evdazo.f3.android.corea.personalcentre.OutGetUserInfo;
import com.evdazo.f3.android.corea.personalcentre.OutUploadPic;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfo;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfoSetHeader;
import com.evdazo.f3.android.corea.ui.msginput.CustomWebView;
import com.evdazo.f3.android.module.snsc.adapter.SnsCenterTopicAdapter;
import com.evdazo.f3.android.module.snsc.entity.SnsMessageListEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.entity.jsonentity.UserCenterInfo;
import com.evdazo.f3.android.module.snsc.manager.SnsTopicManager;
import com.evdazo.f3.android.module.snsc.view.ZoomListView;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.ImageUtils;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.Task_finder;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.IntentUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.android.util.udview.ActionSheet;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.android.util.udview.textwidget.DrawableCenterTextView;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SnsUserCentreActivity extends BaseFragmentActivity implements ActionSheet.ActionSheetListener, ShareCommonDialog.UpdatePointListen, BaseFragmentActivity.OnShareCompleteListener{

    /**
     * Request code passed when the topic details screen is opened from intoTopicDetails.
     */
    private static final int CODE_NOTIFY_BOTTOM_BAR_DATA = 0x66;
    /**
     * OkHttp client that getMyTopic in this class uses for every topic page request.
     */
    public OkHttpClient sOkHttpClient = new OkHttpClient();
    /**
     * Content type of the JSON body that getMyTopic posts.
     */
    public static final MediaType JSON_2 = MediaType.parse("application/json; charset=utf-8");
    public static final String EXTRA_STRING = "extra_string";
    /**
     * The three request codes chain in onActivityResult: a camera or gallery result is sent on to
     * the crop screen, and the crop result triggers the upload.
     */
    private static final int COMPLETE_INFO_HEADER_TAKE_PHOTO = 0x6e;
    private static final int COMPLETE_INFO_HEADER_PICK_PHOTO = 0x6f;
    private static final int CROP_PHOTO = 0x70;
    private DialogCompleteInfo mCompleteInfoDialog;
    /**
     * Display name and number resolved in getUserInfo; they stay null until that response arrives,
     * and the call, SMS and save-contact buttons read them.
     */
    private String mCurUserName;
    private String mCurMobileNum;
    public static final String REQUEST_CODE = "request_code";
    /**
     * 如果手机存在，保存拍照获得的照片
     */
    private Uri mUri;
    /**
     * Timestamped file name of the last camera capture, built in takeHeaderIconPhoto.
     */
    private String mHeaderImgName;
    private DialogCompleteInfoSetHeader mSetHeaderDialog;
    private ProgressBar loading_pb;
    private TextView loading_tv;
    private SnsCenterTopicAdapter mAdapter;
    private View mFooter;
    private SnsTopicManager mSnsManager;
    private boolean mHasMore;
    private SnsMessageListEntity mSnsEntity;
    private SNSPreferencesManager mSnsPreferencesManager;
    private DrawableCenterTextView tv_call;
    private DrawableCenterTextView tv_send;
    private DrawableCenterTextView tv_save;
    private LinearLayout ll_call_bottom_bar;

    /**
     * Value of the hideUserInfo extra; the bottom call bar can appear only while it is 0.
     */
    private int userInfoDisplay;
    protected boolean isPullDownRefreshing;
    private ImageView ivHeaderBg;
    private TextView tv_ta_topic;
    private TextView tv_ta_info;
    /**
     * Value of the view_type extra; 2 selects the "my" labels and keeps the call bar hidden.
     */
    private int type;
    private String mUserId;

    private DisplayImageOptions headerOptions = ImageLoaderOptions.headerImageOptions();

    /**
     * Every state (stub, empty URI, failure, loading) falls back to the default user logo, and
     * RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888 needs.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_user_logo)
            .showImageForEmptyUri(R.drawable.default_user_logo).showImageOnFail(R.drawable.default_user_logo)
            .showImageOnLoading(R.drawable.default_user_logo).cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    OutGetUserInfo.OutGetUserInfoBean entity;
    /**
     * Number of topics requested per page.
     */
    private int PAGESIZE = 10;
    /**
     * Paging cursor sent with each topic request: "0" for the first page, then the mid of the last
     * item received; if a page ends with mid 41, the next request sends "41".
     */
    private String mCurrentMid = "0";
    /**
     * 业务模块名
     */
    private String moduleName = "";
    View zoomView;
    private ZoomListView mZoomListView;
    public static final String INTNET_HIDE_USER_INFO = "hideUserInfo";
    private TextView tv_save_to_contact;
    private TextView tv_make_phone_call;
    private TextView tv_send_msg;
    /**
     * Mid of the topic most recently liked, kept so a like can be posted again after the nickname
     * update.
     */
    private int mTempLikeMid = -1;
    private ImageView ivHeadPhoto;
    /**
     * Action waiting on the complete-info dialog: -1 none, 1 share the row at mTempPosition, 2
     * like mTempLikeMid.
     */
    private int sharingTag = -1;
    /**
     * Icon URL returned by the header upload; it is sent with the nickname update, and it is reset
     * to "" when the dialog closes or the upload fails.
     */
    private String mHeaderTempIconUrl = "";
    private TextView tv_signature;
    private ImageView iv_gender;
    private TextView tv_username;
    private PreferencesManager mPreferenceManager;
    private int currMid;
    /**
     * Adapter position of the share that waits until the nickname is completed.
     */
    private int mTempPosition = -1;
    private boolean mIsPublicCircel;
    private int isAdmin;
    private int isAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the preference manager must exist before the user id is read, type
        // must be set before initViews picks the tab labels, initViews must run before initAdapter
        // because the adapter setup uses mZoomListView and ivHeaderBg, and mSnsPreferencesManager
        // must exist before getMyTopic calls getUid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_snsc_user_centre);
        findViewById(R.id.centre_btn_exit).setOnClickListener(mOnClickListener);
        initPreferenceManager();
        mUserId = mPreferenceManager.getUserNewId();
        mSnsPreferencesManager = new SNSPreferencesManager(this);
        // The viewed user's id; it defaults to 0 when the extra is missing and is sent as the
        // target of topic requests.
        mTargetUid = getIntent().getIntExtra("uid", 0);
        moduleName = getIntent().getStringExtra("moduleName");
        isAdmin = getIntent().getIntExtra("isAdmin", 0);
        isAt = getIntent().getIntExtra("isAt", -1);
        mIsPublicCircel = getIntent().getBooleanExtra("isPublicCircel", false);
        userInfoDisplay = getIntent().getIntExtra(INTNET_HIDE_USER_INFO, 0);
        type = getType();
        initViews();
        initAdapter();
        getUserInfo();
        getMyTopic(true);
        // Inherited QQ share listener; it must exist before showShareDialog hands it to the
        // dialog.
        mQQBaseUiListener = new QQBaseUiListener();
        registerWeixinShareReceiver();
        setOnShareCompleteListener(this);
    }

    private int getType() {
        return getIntent().getIntExtra("view_type", -1);
    }

    private String getFromType() {
        return getIntent().getStringExtra("FROM_TYPE");
    }

    private int getCid() {
        return getIntent().getIntExtra("cid", -1);
    }

    /**
     * Returns -1 while the SNS preference manager is not yet created; after onCreate it reads the
     * stored id.
     */
    private int getUid() {
        int uid = -1;
        if (mSnsPreferencesManager != null) {
            uid = mSnsPreferencesManager.getUID();
        }
        return uid;
    }

    private String getMsisdnId() {
        return getIntent().getStringExtra("msisdn");
    }

    private void initPreferenceManager() {
        mPreferenceManager = new PreferencesManager(this);
    }

    private void initViews() {
        initPullToZoomScrollView();
        // Shows a built-in drawable through the image loader's drawable scheme as the background
        // until the user's icon loads.
        ImageLoader.getInstance().displayImage("drawable://2130837879", ivHeaderBg);
        ivHeaderBg.setOnClickListener(this);
    }

    private void initPullToZoomScrollView() {
        mZoomListView = (ZoomListView) findViewById(R.id.ptz_scroll_view);
        // Inflated without a parent because the list attaches it through addHeaderView.
        zoomView = getLayoutInflater().inflate(R.layout.framework_snsc_user_header, null);
        ivHeaderBg = (ImageView) zoomView.findViewById(R.id.login_iv);
        mZoomListView.addHeaderView(zoomView);
        tv_ta_topic = (TextView) zoomView.findViewById(R.id.tv_ta_topic);
        tv_ta_info = (TextView) zoomView.findViewById(R.id.tv_ta_info);
        tv_ta_info.setOnClickListener(mOnClickListener);
        tv_ta_topic.setOnClickListener(mOnClickListener);

        ll_call_bottom_bar = (LinearLayout) findViewById(R.id.ll_call_bottom_bar);
        // View type 2 means the viewer's own profile, so the tabs read "my" instead of "TA's".
        if (type == 2) {
            tv_ta_topic.setText("我的话题");
            tv_ta_info.setText("我的资料");
        } else {
            tv_ta_topic.setText("TA的话题");
            tv_ta_info.setText("TA的资料");
        }

        tv_call = (DrawableCenterTextView) findViewById(R.id.tv_make_phone_call);
        tv_send = (DrawableCenterTextView) findViewById(R.id.tv_send_msg);
        tv_save = (DrawableCenterTextView) findViewById(R.id.tv_save_to_contact);
        tv_call.setOnClickListener(mOnClickListener);
        tv_send.setOnClickListener(mOnClickListener);
        tv_save.setOnClickListener(mOnClickListener);
        tv_signature = (TextView) findViewById(R.id.tv_signature);

        tv_username = (TextView) findViewById(R.id.userName);

        iv_gender = (ImageView) findViewById(R.id.iv_gender);

        ivHeadPhoto = (ImageView) findViewById(R.id.headPhoto);

        initFooter();
    }

    private void initFooter() {
        // The footer stays attached and visible, but its spinner and text start hidden until a
        // page load begins.
        mFooter = getLayoutInflater().inflate(R.layout.framework_footer_listview_loading, null);
        mFooter.setVisibility(View.VISIBLE);
        loading_pb = (ProgressBar) mFooter.findViewById(R.id.loading_pb);
        loading_pb.setVisibility(View.INVISIBLE);
        loading_tv = (TextView) mFooter.findViewById(R.id.loading_tv);
        loading_tv.setVisibility(View.INVISIBLE);
        mZoomListView.addFooterView(mFooter);
        mFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String str = loading_tv.getText().toString();
                // The failed state is recognised only by comparing the shown text with the
                // load_fail string; a tap in any other state does nothing, and a retry appends
                // (false).
                if (str.equals(getString(R.string.load_fail))) {
                    loading_tv.setText(R.string.loadingui);
                    loading_tv.setVisibility(View.VISIBLE);
                    loading_pb.setVisibility(View.VISIBLE);
                    getMyTopic(false);
                }
            }
        });
        // Infinite scrolling is driven from mOnScrollListener, which requests the next page when
        // the footer is reached.
        mZoomListView.setOnScrollListener(mOnScrollListener);
    }

    /**
     * Reports a completed share: cid, viewer uid, mid, and the stored name and photo are posted as
     * JSON with a 30 second timeout. On success the server's allShareCount updates that row
     * through resetShareCount. A missing or non-numeric count throws inside the try and is only
     * printed.
     */
    private void tellServerShareMessage(final int mid, final int cid) {
        Map<String, String> map = new HashMap<>();
        map.put("cid", String.valueOf(cid));
        map.put("uid", String.valueOf(getUid()));
        map.put("mid", String.valueOf(mid));
        map.put("username", mPreferenceManager.getUserCentreName(mPreferenceManager.getUserNewId()));
        map.put("userphoto", mPreferenceManager.getUserHeadPhotourl(mPreferenceManager.getUserNewId()));
        String json = new Gson().toJson(map);
        HttpManager.postAsync(30000L, "http://mod.sns-platform.example/SNSC/api/MessageShare", json, new HttpManager.ResultCallback<Response<Map<String, String>>>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response<Map<String, String>> response) {
                try {
                    if (response.isSuccess() && response.getData() != null) {
                        // The map holds strings, so a reply such as allShareCount "12" is parsed
                        // to the int 12 before the row with that mid is updated.
                        int allShareCount = Integer.valueOf(response.getData().get("allShareCount"));
                        mAdapter.resetShareCount(mid, allShareCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
            }
        });
    }

    private void initAdapter() {
        // The adapter gets the circle id from the cid extra, or -1 when it is absent.
        mAdapter = new SnsCenterTopicAdapter(this, getCid(), false);
        mAdapter.setOnClickListener(mOnClickListener);
        mZoomListView.setAdapter(mAdapter);
        // OVER_SCROLL_NEVER removes the platform's edge glow at the list ends.
        mZoomListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The parallax image is set only after ivHeaderBg has gone through layout, and the
        // listener removes itself so this runs once.
        ivHeaderBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                mZoomListView.setParallaxImageView(ivHeaderBg);
                ivHeaderBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // The topic manager is built after the adapter and receives it; like requests from rows go
        // through it.
        mSnsManager = new SnsTopicManager(this, mAdapter);

    }

    /**
     * An empty logo URL leaves the placeholder images as they are. Both loads share
     * mSimpleImageLoadingListener, so whichever one finishes sets a blurred copy on the
     * background. Gender 1 shows the male sign and 2 the female sign; any other value leaves the
     * gender icon untouched.
     */
    private void setHeaderData(String name, String signature, int gender, String logoUrl) {

        if (!StringUtil.isNullOrEmpty(logoUrl)) {
            imageLoader.displayImage(logoUrl, ivHeaderBg, options, mSimpleImageLoadingListener);
            imageLoader.displayImage(logoUrl, ivHeadPhoto, options, mSimpleImageLoadingListener);
        }
        tv_username.setText(name);
        if (StringUtil.isNullOrEmpty(signature)) {
            tv_signature.setVisibility(View.GONE);
        } else {
            tv_signature.setVisibility(View.VISIBLE);
            tv_signature.setText(signature);
        }
        switch (gender) {
            case 1:
                iv_gender.setImageResource(R.drawable.sign_name_male);
                break;
            case 2:
                iv_gender.setImageResource(R.drawable.sign_name_female);
                break;
            default:
                break;
        }

    }

    private void setListData(boolean isUpFresh, List<SnsTopicDetailsEntity> entityList) {

        // An empty or null page adds nothing, but the adapter is still notified.
        if (entityList != null && entityList.size() > 0) {
            mAdapter.addList(isUpFresh, entityList);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {
            // Only the idle state is handled, so a new page is requested once per scroll gesture
            // and not on every scroll frame.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                int viewCount = view.getCount();
                // getCount includes the header and footer: with 1 header, 10 topics and 1 footer
                // the count is 12, so the load starts when position 11, the footer, is visible.
                if (view.getLastVisiblePosition() == viewCount - 1) {
                    if (mFooter != null) {
                        mFooter.setVisibility(View.VISIBLE);
                        loading_tv.setText(R.string.loadingui);
                        loading_tv.setVisibility(View.VISIBLE);
                        loading_pb.setVisibility(View.VISIBLE);
                        // Selecting a position equal to the count scrolls to the end so the
                        // loading footer comes into view.
                        mZoomListView.setSelection(view.getCount());
                    }
                    getMyTopic(false);
                }
                break;
            default:
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    private int mTargetUid;
    /**
     * Guards against overlapping page requests. It is set on the UI thread and cleared on OkHttp's
     * callback thread, hence volatile.
     */
    private volatile boolean mTopicLoading;

    /**
     * isUP is true for the first load from onCreate and false for later pages. The request body is
     * a UserCenterInfo with a fixed id string, the cursor, the target uid, the viewer uid and the
     * page size. OkHttp runs the callbacks off the main thread, so every view change goes through
     * runOnUiThread.
     */
    private void getMyTopic(final boolean isUP) {
        if (mTopicLoading) return;
        mTopicLoading = true;

        UserCenterInfo info = new UserCenterInfo("690528", mCurrentMid, mTargetUid, getUid(), PAGESIZE);

        String json = new Gson().toJson(info);
        RequestBody formBody = RequestBody.create(JSON_2, json);
        Request request = new Request.Builder().url("http://mod.sns-platform.example/SNSC/api/GetMessageInfosByUID").post(formBody).build();
        Call call = sOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure the flag is cleared and the footer shows load_fail, which lets a
                // footer tap retry.
                mTopicLoading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading_pb.setVisibility(View.GONE);
                        loading_tv.setText(R.string.load_fail);
                        loading_tv.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                // The finally block closes the body and clears the busy flag even when parsing
                // throws, so the next scroll can request again.
                try {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (!StringUtil.isNullOrEmpty(json)) {
                        try {
                            final SnsMessageListEntity data = new Gson().fromJson(json, SnsMessageListEntity.class);
                            final List<SnsTopicDetailsEntity> messageListData = data.getData();
                            if (messageListData != null && messageListData.size() > 0) {
                                // The cursor advances on the callback thread, before the rows
                                // reach the adapter on the UI thread.
                                SnsTopicDetailsEntity snsTopicDetailsEntity = messageListData.get(messageListData.size() - 1);
                                if (snsTopicDetailsEntity != null) {
                                    mCurrentMid = "" + snsTopicDetailsEntity.getMid();
                                }
                                data.arrangeField();
                                // Later pages are appended straight into the adapter; the first
                                // page goes through setListData. Both paths pass isUP on to
                                // addList.
                                if (!isUP) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mAdapter.addList(isUP, messageListData);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setListData(isUP, messageListData);
                                        }
                                    });
                                }
                            } else {
                                // An empty page clears the footer text and hides the spinner; the
                                // cursor is left unchanged, so scrolling to the end again repeats
                                // the same request.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading_tv.setText("");
                                        loading_pb.setVisibility(View.GONE);
                                    }
                                });


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                } finally {
                    response.body().close();
                    mTopicLoading = false;
                }
            }
        });

    }

    public void changeFooter(boolean hasMore) {
        // The spinner is always hidden; with more data the text shows the loading message,
        // otherwise it shows no_more.
        loading_pb.setVisibility(View.GONE);
        if (hasMore) {
            loading_tv.setVisibility(View.VISIBLE);
            loading_tv.setText(R.string.loadingui);
        } else {
            mFooter.setVisibility(View.VISIBLE);
            loading_tv.setVisibility(View.VISIBLE);
            loading_tv.setText(R.string.no_more);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Each case reads what it needs from the clicked view: the id picks the action and the
            // tag carries a URL, a position, a mid or an entity.
            switch (v.getId()) {
            case R.id.linear_msg_info:
                try {
                    Intent intent = new Intent(SnsUserCentreActivity.this, CustomWebView.class);
                    // The tag holds the page URL; any failure, such as a null tag, is swallowed
                    // and nothing opens.
                    intent.putExtra("url", v.getTag().toString());
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.tv_ta_topic:
                // The topic tab turns white and dims the info tab, puts the adapter into its false
                // state and reveals the footer loader; the info tab below does the reverse and
                // hides the footer.
                tv_ta_info.setBackgroundColor(getResources().getColor(R.color.default_bg));
                tv_ta_topic.setBackgroundColor(getResources().getColor(R.color.white));
                mAdapter.setmAdapterState(false);
                loading_tv.setVisibility(View.VISIBLE);
                loading_pb.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_ta_info:
                tv_ta_topic.setBackgroundColor(getResources().getColor(R.color.default_bg));
                tv_ta_info.setBackgroundColor(getResources().getColor(R.color.white));
                mAdapter.setmAdapterState(true);
                loading_tv.setVisibility(View.GONE);
                loading_pb.setVisibility(View.GONE);
                break;

            case R.id.centre_btn_exit:
                SnsUserCentreActivity.this.finish();
                break;
            // The tag is the row's adapter position. A nickname that is empty or equal to the
            // phone number defers the share: the position is kept, sharingTag becomes 1, and the
            // complete-info dialog opens.
            case R.id.rl_share:
                String centreNameShare = mPreferenceManager.getUserCentreName(mPreferenceManager.getUserNewId());
                String centreMsisdn1 = mPreferenceManager.getUserCentreMsisdn(mPreferenceManager.getUserNewId());
                if (StringUtil.isNullOrEmpty(centreNameShare) || centreNameShare.equals(centreMsisdn1)) {
                    sharingTag = 1;
                    mTempPosition = (Integer) v.getTag();
                    showCompleteInfoDailog();

                } else {
                    showShareDialog((Integer) v.getTag());
                }
                break;
            case R.id.rl_comment:
                intoTopicDetails(v, true);
                break;
            // 话题喜欢
            case R.id.rl_like:
                String centreNameLike = mPreferenceManager.getUserCentreName(mPreferenceManager.getUserNewId());
                // A tag that is not an Integer ignores the tap. The stored phone number stands in
                // for an empty nickname, and the cid comes from the adapter row that has this mid.
                if (v.getTag() instanceof Integer) {
                    mTempLikeMid = (Integer) v.getTag();

                    String msisdnLike = mPreferenceManager.getUserNewPhone();
                    if (StringUtil.isNullOrEmpty(centreNameLike)) {
                        centreNameLike = msisdnLike;
                    }
                    SnsTopicDetailsEntity itemByMid = mAdapter.getItemByMid(mTempLikeMid);
                    mSnsManager.postLike(itemByMid.getCid(), mTempLikeMid, getUid(), msisdnLike, centreNameLike, moduleType);
                }
                break;
            case R.id.topic_root_ll:
                intoTopicDetails(v, false);
                break;
            case R.id.tv_make_phone_call:
                // The number comes from getUserInfo; before that reply arrives it is still null.
                startActivity(IntentUtils.startDial(mCurMobileNum));
                break;
            case R.id.tv_send_msg:
                startActivity(IntentUtils.getSMS(mCurMobileNum, ""));
                break;
            case R.id.tv_save_to_contact:
                startActivity(IntentUtils.getSaveContactIntent(mCurUserName, mCurMobileNum));
                break;

            default:
                break;
            }
        }
    };

    /**
     * Loads the viewed profile by the msisdn extra, with platform 5 and an empty user id. Both a
     * network error and an unsuccessful or empty reply show a toast and close the activity, so the
     * page never stays open without profile data.
     */
    private void getUserInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ECID", "690528");
        params.put("Msisdn", getMsisdnId());
        params.put("Platform", "5");
        params.put("UserId", "");
        String jsonStr = new Gson().toJson(params);
        HttpManager.postAsync("http://wxwap.sns-platform.example/app/app_terminal_user!getUserInfo.action", jsonStr, new HttpManager.ResultCallback<Response4Java<OutGetUserInfo.OutGetUserInfoBean>>() {

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                EasyToast.showShort(getString(R.string.sns_obtain_userinfo_failure));
                finish();
            }

            @Override
            public void onResponse(Response4Java<OutGetUserInfo.OutGetUserInfoBean> response) {
                if (response.success() && response.getData() != null) {
                    entity = response.getData();
                    if (type != 2) {
                        // The call bar is shown only on someone else's profile, when the hide flag
                        // is 0 and the phone is marked public.
                        ll_call_bottom_bar.setVisibility(userInfoDisplay == 0 && entity.getPhonePublic() != 0 ? View.VISIBLE : View.GONE);
                    }
                    String name = entity.getName();

                    // A name that is empty or equal to the raw or masked phone number is replaced
                    // by the raw number, so the header never shows a bare masked number as a name.
                    if (TextUtils.isEmpty(name)) {
                        mCurUserName = "" + entity.getMsisdn();
                    } else {
                        if (name.equals(entity.getMsisdn()) || name.equals(entity.getSecurityMobileNum(false))) {
                            mCurUserName = "" + entity.getMsisdn();
                        } else {
                            mCurUserName = entity.getName();
                        }
                    }
                    // In a public circle the masked form with false is always used; otherwise the
                    // phone-public flag decides the argument.
                    if (mIsPublicCircel) {
                        mCurMobileNum = entity.getSecurityMobileNum(false);
                        Log.i("mobile1", mCurMobileNum);
                    } else {
                        mCurMobileNum = entity.getSecurityMobileNum(entity.getPhonePublic() != 0);
                        Log.i("mobile2", mCurMobileNum);
                    }
                    setHeaderData(mCurUserName, entity.getSignature(), entity.getSex(), entity.getIcon());
                    // The adapter gets the profile, the view type and the resolved number for
                    // rendering the info tab.
                    mAdapter.setContentData(entity, getType(), mCurMobileNum);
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

    private void setData() {

        // Only view types 2 and 3 pass silently; any other type shows the profile failure toast.
        switch (getType()) {
        case 2:
            // 我的话题

            break;
        case 3:
            // Ta info

            break;

        default:
            EasyToast.showShort(getString(R.string.sns_obtain_userinfo_failure));
            break;
        }

    }

    private void showCompleteInfoDailog() {
        mCompleteInfoDialog = new DialogCompleteInfo(this);
        // The dialog starts with the avatar saved in preferences for the current user.
        mCompleteInfoDialog.setUserHeaderIcon(mPreferenceManager.getUserHeadPhotourl(mPreferenceManager.getUserNewId()));
        mCompleteInfoDialog.setCallBack(mCompleteInfoDialogClickListener);
        mCompleteInfoDialog.showDialog();
    }

    private DialogClickListener mShareItemClickListener = new DialogClickListener() {

        @Override
        public void onClick(int id) {

        }
    };
    private ShareCommonDialog mShareDialog;
    /**
     * Mid and cid of the topic in the open share dialog, kept so onShareSuccess can report it
     * after the dialog finishes.
     */
    private int mShareMid;
    private int mShareCid;

    /**
     * The position indexes the adapter; the first image, if any, becomes the share image. Tokens
     * of the form [face] plus three digits are removed, the text is cut at the first
     * [model]...[/model] block, and it is capped at 80 characters. For example "Hi[face012] see
     * [model]x[/model] more" becomes "Hi see ".
     */
    private void showShareDialog(int position) {
        SnsTopicDetailsEntity item = mAdapter.getItem(position);
        String imageUrl = null;
        if (item.getImgurl() != null && item.getImgurl().size() > 0) {
            imageUrl = item.getImgurl().get(0);
        }
        mShareMid = item.getMid();
        mShareCid = item.getCid();
        String origContent = item.getMcontent();
        String re = "\\[face\\d{3}\\]";
        Pattern p = Pattern.compile(re);
        String content = p.matcher(origContent).replaceAll("");
        String title = getString(R.string.Global_AppName) + "-" + moduleName;
        // 剪掉跳转模块
        Pattern pModule = Pattern.compile("\\[model\\](.+?)\\[/model\\]");
        Matcher mModule = pModule.matcher(content);
        if (mModule.find()) {
            int start = mModule.start();
            content = content.substring(0, start);
        }
        if (content.length() > 80) {
            content = content.substring(0, 80);
        }
        // The topic URL, after isStrEmptyInit, is used both as the share link and as the wap URL
        // set below.
        mShareDialog = new ShareCommonDialog(this, title, content, imageUrl, StringUtil.isStrEmptyInit(item.getTopicUrl()), CommonConstants.SHARE_CIRCLE);
        mShareDialog.setCallBack(mShareItemClickListener);
        mShareDialog.setQqShareListener(mQQBaseUiListener);
        mShareDialog.setShareWapUrl(StringUtil.isStrEmptyInit(item.getTopicUrl()));
        mShareDialog.setUpdateListen(this);
        mShareDialog.show();
    }


    private DialogClickListener mCompleteInfoDialogClickListener = new DialogClickListener() {

        @Override
        public void onClick(int id) {
            switch (id) {
            // Closing the dialog drops the uploaded icon and the pending action.
            case R.id.iv_close_complete_view:
                mHeaderTempIconUrl = "";
                sharingTag = -1;
                break;
            case R.id.civ_complete_info_hearder:
                showSetHeaderDailog();
                break;
            case R.id.iv_complete_header_edit:
                showSetHeaderDailog();
                break;
            case R.id.tv_complete_info_comfirm:
                String nickName = mCompleteInfoDialog.getNickNameEditTextString();
                // Concatenating with "" turns a null stored name into the text "null". A nickname
                // equal to the stored name only shows the input tip and sends nothing.
                String tempNickName = "" + mPreferenceManager.getUserCentreName(mPreferenceManager.getUserNewId());
                if (tempNickName.equals(nickName)) {
                    mCompleteInfoDialog.setNickNameInputTip(true);
                    break;
                }
                updateHeaderIconAndNickName(nickName);
                break;
            default:
                break;
            }

        }
    };

    /**
     * Builds the update with the current user's phone and id and platform 5; the icon is included
     * only when an upload produced a URL.
     */
    private void updateHeaderIconAndNickName(final String nickName) {

        InUpdateUserInfo in = new InUpdateUserInfo();
        in.setECID("690528");
        in.setMsisdn(mPreferenceManager.getUserNewPhone());
        in.setUserId(mPreferenceManager.getUserNewId());
        if (!StringUtil.isNullOrEmpty(mHeaderTempIconUrl)) {
            in.setIcon(mHeaderTempIconUrl);
        }

        in.setName(nickName);
        in.setPlatform(5);
        updateUserInfo(in, nickName);
    }

    /**
     * A loading view is shown for the whole request. Success dismisses the dialog, resumes the
     * action waiting in sharingTag, saves the new icon and nickname to preferences and clears the
     * tag. A server refusal shows its notice, a parse error shows a generic toast, and a network
     * failure toasts only when the device is offline.
     */
    protected void updateUserInfo(InUpdateUserInfo in, final String nickName) {
        APIClient.post("app/app_terminal_user!updateUserInfo.action", in, new AsyncHttpResponseHandler() {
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
                        mCompleteInfoDialog.dismiss();
                        if (sharingTag == 1) {
                            if (mTempPosition != -1) {
                                showShareDialog(mTempPosition);
                            }
                        } else if (sharingTag == 2) {
                            String msisdnLike = mPreferenceManager.getUserNewPhone();
                            // The deferred like uses the cid extra from the intent, not the cid of
                            // the liked row.
                            mSnsManager.postLike(getCid(), mTempLikeMid, getUid(), msisdnLike, nickName, moduleType);
                        }
                        // The saved avatar changes only when this round uploaded a new icon.
                        if (!StringUtil.isNullOrEmpty(mHeaderTempIconUrl)) {
                            mPreferenceManager.setUserHeadPhotourl(mPreferenceManager.getUserNewId(), mHeaderTempIconUrl);
                        }
                        mPreferenceManager.saveUserCentreName(mPreferenceManager.getUserNewId(), nickName);
                        sharingTag = -1;
                    } else {
                        showToast(response.getNotice());
                    }
                } catch (Exception e) {
                    showToast("修改资料失败");
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (!NetUtils.isNetworkAvailable(SnsUserCentreActivity.this)) {
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }
        });
    }

    private void showSetHeaderDailog() {
        mSetHeaderDialog = new DialogCompleteInfoSetHeader(this);
        mSetHeaderDialog.setCallBack(mSetHeaderDialogClickListener);
        mSetHeaderDialog.showDialog();

    }

    private DialogClickListener mSetHeaderDialogClickListener = new DialogClickListener() {

        @Override
        public void onClick(int id) {
            switch (id) {
            case R.id.tv_cancel_set_header:
                mSetHeaderDialog.dismiss();
                break;
            case R.id.tv_take_photo_icon:
                // The chooser dialog is dismissed right after the camera or gallery intent is
                // started.
                takeHeaderIconPhoto(COMPLETE_INFO_HEADER_TAKE_PHOTO);
                mSetHeaderDialog.dismiss();
                break;
            case R.id.tv_select_header_picture:
                pickHeaderPhoto();
                mSetHeaderDialog.dismiss();
                break;

            default:
                break;
            }
        }
    };

    private void pickHeaderPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // The gallery result comes back with the image Uri in the intent data, which
        // onActivityResult passes to the crop step.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, COMPLETE_INFO_HEADER_PICK_PHOTO);
    }

    private void takeHeaderIconPhoto(int requestCode) {

        // Without an SD card nothing happens and no feedback is given.
        if (!Engine.hasSDCard()) return;

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        String strImgPath = Constants.TT_DOWNLOAD_ROOT;
        // The file is named IMG_ followed by the date and the time to the second, with a .jpg
        // extension.
        mHeaderImgName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

        File out = new File(strImgPath);
        if (!out.exists()) {
            out.mkdirs();
        }
        out = new File(strImgPath, mHeaderImgName);

        // Because the camera writes to this file Uri, the result intent carries no image, so
        // onActivityResult reads mUri instead of the data.
        mUri = Uri.fromFile(out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera, crop or gallery, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == COMPLETE_INFO_HEADER_PICK_PHOTO) {
                startPhotoZoom(data.getData());
            } else if (requestCode == COMPLETE_INFO_HEADER_TAKE_PHOTO) {
                startPhotoZoom(mUri);
            } else if (requestCode == CROP_PHOTO) {
                upLoadeImg();
            }
        }
    }

    private void startPhotoZoom(Uri uriInput) {
        // Asks the system crop screen for a square 1:1 crop scaled to 640 by 640. With return-data
        // false the image is written to the output Uri instead of being returned in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriInput, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // 裁剪后的图片存到temp.jpg，再上传
        mUri = Uri.parse("file://" + Constants.TT_DOWNLOAD_ROOT + "temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        startActivityForResult(intent, CROP_PHOTO);
    }

    // 上传头像，服务器返回的地址在完善资料时提交
    private void upLoadeImg() {
        // Identity travels in the query string: the fixed id, the user's phone and id, and
        // platform 5.
        String urlEnd = "ECID=690528&Msisdn=" + mPreferenceManager.getUserNewPhone() + "&UserId=" + mPreferenceManager.getUserNewId() + "&Platform=5";
        new Task_finder("https://wap-upload.example/app/upload!index.action?", urlEnd, new File(Constants.TT_DOWNLOAD_ROOT, "temp.jpg"), new AsyncHttpResponseHandler() {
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
                    // A successful reply with a non-empty icon updates the dialog avatar and keeps
                    // the URL for the nickname update; every other outcome clears it, so no stale
                    // icon is submitted.
                    if (out.isSuccess()) {
                        if (!TextUtils.isEmpty(out.getBean().getIcon())) {
                            mCompleteInfoDialog.setUserHeaderIcon(out.getBean().getIcon());
                            mHeaderTempIconUrl = out.getBean().getIcon();
                        } else {
                            mHeaderTempIconUrl = "";
                        }
                    } else {
                        showToast(out.getNotice());
                        mHeaderTempIconUrl = "";
                    }
                } catch (Exception e) {
                    mHeaderTempIconUrl = "";
                    showToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (!NetUtils.isNetworkAvailable(SnsUserCentreActivity.this)) {
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }
        }).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera or crop screen may cause this activity to be recreated, so the pending output
        // Uri is saved here and restored below.
        outState.putParcelable("mUri", mUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mUri = savedInstanceState.getParcelable("mUri");
    }

    private void intoTopicDetails(View v, boolean flag) {

        // The row stores its entity under the R.id.entity tag. flag is true for the comment
        // button, and a topic with zero comments then adds jumpComscount.
        SnsTopicDetailsEntity entity = (SnsTopicDetailsEntity) v.getTag(R.id.entity);
        Intent topicIntent = new Intent(SnsUserCentreActivity.this, SnsTopicDetailsActivityNew_New.class);
        if(flag){
            if(entity.getComscount() == 0){
                topicIntent.putExtra("jumpComscount",true);
            }
        }
        topicIntent.putExtra("view_type", 0);
        topicIntent.putExtra("cid", entity.getCid());
        topicIntent.putExtra("uid", getUid());
        // The mid is sent as a String while cid and uid are ints; the receiving screen has to read
        // each with the matching type.
        topicIntent.putExtra("mid", String.valueOf(entity.getMid()));
        currMid = entity.getMid();
        topicIntent.putExtra("sns_details", entity);
        topicIntent.putExtra("title", getIntent().getStringExtra("title"));
        topicIntent.putExtra("module_type", moduleType);
        topicIntent.putExtra("moduleName", moduleName);
        topicIntent.putExtra("isAdmin", isAdmin);
        topicIntent.putExtra("isAt", isAt);
        startActivityForResult(topicIntent, CODE_NOTIFY_BOTTOM_BAR_DATA);
    }


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

    }

    /**
     * 图片加载监听
     */
    private SimpleImageLoadingListener mSimpleImageLoadingListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);

            // Any completed load, whether for the avatar or the background, sets a blurred copy on
            // the background image.
            if (loadedImage != null) {
                ivHeaderBg.setImageBitmap(ImageUtils.blurBitmap(loadedImage, SnsUserCentreActivity.this));
            }
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        // Unregisters the WeChat share receiver registered in onCreate and releases the last share
        // dialog before the base class tears down.
        if (weiXinShareReceiver != null) {
            unregisterReceiver(weiXinShareReceiver);
        }
        if (mShareDialog != null) {
            mShareDialog.release();
        }
        super.onDestroy();
    }

    @Override
    public void OnUpdatePointListen(int pointType, String shareInfo) {

    }

    @Override
    public void onShareSuccess() {
        // Called through the share-complete listener set in onCreate; it reports the mid and cid
        // of the last opened share dialog.
        tellServerShareMessage(mShareMid, mShareCid);
    }
}
