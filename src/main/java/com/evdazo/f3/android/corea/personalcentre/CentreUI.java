/*
 * Runs the personal-centre screen, showing either a logged-out prompt or the user's profile: name,
 * gender, signature, an avatar whose blurred copy fills the header, points, balance, membership
 * level, a pending-order notice and an unread-message dot. onCreate reads the stored user id and
 * sets the logged-in or logged-out views, and when logged in starts three requests: getUserInfo,
 * GetPointUtils.getPoint and getOrderInfo. The user-info response goes through bindDate, which
 * updates the views and also caches each field in PreferencesManager under the user id, so that
 * initDate can repaint from the cache on every onResume. Login can change through NotifyCallBack,
 * a bind-phone broadcast or onActivityResult, and each path recomputes isLogin from the stored
 * user id before refreshing. Changing the avatar is a chain: takePhoto or pickPhoto, then
 * startPhotoZoom to crop into a file, then upLoadeImg, then updateUserInfo, which ends by calling
 * getUserInfo again.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.scan.utils.Constant;
import com.evdazo.f3.android.util.base.CommonConstants;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.listener.NotifyCallBack;
import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.corea.manager.CheckVersionTask;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.MCBalanceDetailUI;
import com.evdazo.f3.android.corea.personalcentre.mc.McNetController;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipCardUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipMoneyBalanceUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipPointUI;
import com.evdazo.f3.android.corea.personalcentre.mc.PersonCentreOrderInfo;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.SettingAboutUI;
import com.evdazo.f3.android.corea.ui.SettingAdviceUI;
import com.evdazo.f3.android.module.pushcentre.InboxIconUI;
import com.evdazo.f3.android.module.pushcentre.bean.MessageUnReadCount;
import com.evdazo.f3.android.util.BitmapUtils;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.GetPointUtils;
import com.evdazo.f3.android.util.ImageUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.MessageUtils;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.Task_finder;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.scan.CommonScanActivity;
import com.evdazo.f3.android.util.share.weixin.WeiXinManager;
import com.evdazo.f3.android.util.udview.ActionSheet;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.android.util.udview.pulltozoomview.PullToZoomScrollViewEx;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Every view registered with setOnClickListener(this) is handled in onClick below. The listener
 * interfaces let the share dialog, the Weibo SDK, WeiXin sharing, the photo ActionSheet,
 * GetPointUtils and MessageUtils report back to this activity.
 */
public class CentreUI extends BaseFragmentActivity implements ShareCommonDialog.UpdatePointListen,
        IWeiboHandler.Response, WeiXinManager.WeiXinShareCallBack, ActionSheet.ActionSheetListener,
        GetPointUtils.UpdatePointListener, MessageUtils.TempCallBack {
    /**
     * Most values read from or written to this store are keyed by the current user id from
     * getUserNewId, so the cached profile belongs to whichever user is logged in when it is read.
     */
    private PreferencesManager manager;
    private LinearLayout loginedLayout, singnInBtnLayout;
    private Button loginBtn;
    private RelativeLayout accountManager, orderRelativeLayout, shareLayout, notificationLayout, aboutUsLayout, checkUpdateLayout, feedbackLayout;
    private RelativeLayout mRlScanLayout, mMessageNotify;
    private RelativeLayout regis_login_layout;
    private ImageButton signInBtn;
    private ImageView headPhoto,iv_headerBg;
    private ImageView iv_gender;
    private ImageView ivMessageNotifyDot;
    private View mBackBtn;
    private TextView userAcount, tv_signature, not_set_psd_tv, mMcLeverNameTv;
    private TextView userName, notLoginTxt, registTv, shareToGetPointTips;
    private TextView mVersionTv;
    private TextView signInBtnNotLoginTxt;
    private ImageView signInIv;
    private TextView signInTv;

    /**
     * Each request code sends its result to its own branch in onActivityResult, so the values must
     * stay distinct. USERINOFREQUEST is reused by several screens, and all of their results
     * refresh user info the same way.
     */
    private static final int REQUEST_TO_LOGIN = 100,USERINOFREQUEST = 101,SHARE_REQUEST = 102;
    private static final int SELECT_PIC_BY_TACK_PHOTO = 103;
    private static final int SELECT_PIC_BY_PICK_PHOTO = 104;
    private static final int CROP_PHOTO = 105;
    private static final int SHARE_SINA_POINT = 106;
    private static final int HANDER_ORDER = 107;
    private static final int HANDER_BIND_PHONE = 108;
    /**
     * mImgName is the camera file name built by takePhoto.
     */
    private String mImgName;
    /**
     * Points first at the camera output file and later at the crop output file. It is saved in
     * onSaveInstanceState so it survives if the activity is recreated while the camera or crop
     * screen is open.
     */
    private Uri mUri;
    private Dialog mSelectPhotoDialog;

    private ProgressDialog progressDialog;

    private static final String TIPS_EXTRA = "tips_extra";
    private String tips_Not_Set_Psd;
    /**
     * Holds the last parsed user-info response. It is null before the first response arrives and
     * after a parse that throws, so every onClick branch that needs card, member or open-id data
     * checks it for null first.
     */
    private OutGetUserInfo out;

    private RelativeLayout mMemberShipCardRl;

    private LinearLayout jifenLayout; //积分布局
    /**
     * True exactly when the stored user id is non-empty. It is recomputed in onCreate, on login
     * results, on the bind-phone broadcast and in the login callback.
     */
    private boolean isLogin=false;
    private TextView mTvPoint;

    private TextView mPointTv, mBalanceTv;
    private TextView mPointAnimTv;
    /**
     * These hold the strings last shown in the point and balance views. They are passed to the
     * membership screens, and the balance must parse as a double wherever it is formatted.
     */
    private String mPoint, mBalanceMoney;

    /**
     * Index into the order ids array of orderInfo. Each successful HANDER_ORDER result moves it
     * forward by one, so the next tap on the order row opens the next pending order.
     */
    private int currentOrderIndex = 0;
    private GetPointUtils mGetPointUtils;
    private PersonCentreOrderInfo orderInfo;

    private IWeiboShareAPI mWeiboShareAPI;

    int imageLoad = R.drawable.default_user_logo;
    /**
     * The default user logo is used for every placeholder and failure state of the avatar. RGB_565
     * decoding keeps avatar bitmaps at two bytes per pixel.
     */
    private DisplayImageOptions options = BitmapUtils.getDisplayImageOptions(imageLoad, imageLoad, imageLoad, imageLoad, Bitmap.Config.RGB_565, ImageScaleType.EXACTLY);
    /**
     * Kept as a string because it is stored that way in preferences. The account-manager click
     * parses it with Integer.parseInt, after falling back to "1" when it is empty.
     */
    private String userHasBindPhone = "1";     //用户是否绑定手机号码了；1为绑定，0为为绑定. 默认为绑定

    private BindPhoneBoradCast mBindPhoneBoradCast;
    /**
     * Set from onStart until the request finishes. The membership-card click checks it so the
     * card-disabled toast is not shown while user info is still loading.
     */
    private boolean isLoadingUserInfo;//是否正在获取个人中心信息
    private TextView mNoLoginDescriptionTv;
    private TextView mNewUrlTip;

    private final int UPDATE_UNREAD_MESSAGE = 1;

    /**
     * Created on the main thread together with the activity, so handled messages run on the UI
     * thread. callBack posts UPDATE_UNREAD_MESSAGE here, with arg1 set to 1 to show the unread dot
     * and 0 to hide it.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UNREAD_MESSAGE:
                    ivMessageNotifyDot.setVisibility(msg.arg1 == 1 ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    // 登录状态变化时刷新界面
    private NotifyCallBack mLoginStatusCallBack = new NotifyCallBack() {
        @Override
        public void doNotify() {
            // Only recomputes the login state and hides the sign-in button, the signed text and
            // the order row. Nothing is refetched here, so these views come back only when a later
            // setSign or getOrderInfo response sets them.
            isLogin = !TextUtils.isEmpty(manager.getUserNewId());
            setViewsStateByFlag(isLogin);
            signInBtn.setVisibility(View.GONE);
            signInTv.setVisibility(View.GONE);
            orderRelativeLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Opens the centre with no tip, which leaves not_set_psd_tv hidden.
     */
    public static void goCentreUI(Context context){
        Intent i=new Intent(context,CentreUI.class);
        context.startActivity(i);
    }

    /**
     * The tip goes in the TIPS_EXTRA extra. initViews reads it and shows it in not_set_psd_tv when
     * it is non-empty.
     */
    public static void goCentreUI(Context context,String tips){
        Intent i=new Intent(context,CentreUI.class);
        i.putExtra(TIPS_EXTRA, tips);
        context.startActivity(i);
    }

    /**
     * Lets any component close this screen by broadcasting the DESTROY_ACTIVITY action. The
     * receiver is kept in a field so onDestroy can unregister it.
     */
    public void registerDestoryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DESTROY_ACTIVITY);
        destoryActivityReciver = new DestoryActivityReciver();
        this.registerReceiver(destoryActivityReciver, intentFilter);
    }

    private DestoryActivityReciver destoryActivityReciver;


    private class DestoryActivityReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();


            if (DESTROY_ACTIVITY.equals(actionName)) {
                CentreUI.this.finish();
            }

        }

    }

    /**
     * Both the receiver's filter and its onReceive check use this action string, so a broadcast
     * must use exactly this value.
     */
    public static final String DESTROY_ACTIVITY = "DESTROY_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initViews, which looks up every view by id, and before the
        // header setup in setHeaderData.
        setContentView(R.layout.framework_usercentre_main);
        super.onCreate(savedInstanceState);

        mGetPointUtils = new GetPointUtils();

        // Must be set before initViews because the avatar and header sizes derive from it. For
        // example, a width of 1080 px gives a 324 px square avatar (0.3) and a header 604 px tall
        // (0.56).
        screenWidth = ScreenUtils.getScreenWidth(this);
        this.tbSetBarTitleText(this.getResources().getString(R.string.usercenre_accountmanager_my));
        manager = new PreferencesManager(this);
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, manager.getWeiboKey());
        // The Weibo API is created with the key from preferences. setShareTipsBySetting checks the
        // same key.
        mWeiboShareAPI.registerApp();
        // This cached id is used by getUserInfo, getOrderInfo and the points URL. It is refreshed
        // only on the login result and in the bind-phone broadcast.
        userid = manager.getUserNewId();
        mQQBaseUiListener = new QQBaseUiListener();
        initViews();      //初始化控件
        // Removed again in onDestroy, so the manager does not keep calling a destroyed activity.
        NotifyCallBackManager.addListener(mLoginStatusCallBack);
        isLogin = TextUtils.isEmpty(userid) ? false : true;
        setViewsStateByFlag(isLogin);
        mGetPointUtils.setUpdatePointListener(this);
        // These three requests run independently, and each response updates only its own views:
        // the profile, points and balance, and the order row.
        if (isLogin) {
            getUserInfo();
            GetPointUtils.getPoint();
            getOrderInfo();
        }
        setShareTipsBySetting();

        registerWeixinShareReceiver();
        registerDestoryReceiver();

        mBindPhoneBoradCast = new BindPhoneBoradCast();
        // When this action is broadcast, BindPhoneBoradCast reloads the login state and refetches
        // all three kinds of data.
        IntentFilter filter = new IntentFilter("com.evdazo.f3.scan.bindphonecenterui");
        this.registerReceiver(mBindPhoneBoradCast, filter);

    }

    /**
     * 获取未处理订单信息
     */
    private void getOrderInfo(){
        // The last argument is a request tag. A null or unsuccessful response, or a count of zero,
        // leaves the row hidden, and errors are ignored.
        McNetController.getNoHanderOrder(userid, new HttpManager.ResultCallback<PersonCentreOrderInfo>() {
            @Override
            public void onBefore(Request request) {
                // Hides the row before the request goes out, so an order shown earlier is not
                // displayed while a new answer is pending.
                orderRelativeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Request request, Exception error) {

            }

            @Override
            public void onResponse(PersonCentreOrderInfo response) {
                // The row is shown and orderInfo replaced only when code is 1 and the count is
                // above zero. Any other answer hides the row but keeps the previous orderInfo.
                if (response != null && response.getCode() == 1 && response.getData().getCount() > 0){
                    orderRelativeLayout.setVisibility(View.VISIBLE);
                    orderInfo = response;
                }else{
                    orderRelativeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAfter() {

            }

        },"NoHanderOrder");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 设置分享状态情况
     */
    private void setShareTipsBySetting() {
        // The share tip is hidden only when all four conditions hold: there is no Weibo key, the
        // WeiXin status flag is set or there is no WeiXin key, the message status flag is set, and
        // the circle status flag is set or there is no WeiXin key. If any one of them is false,
        // the tip is shown.
        if (TextUtils.isEmpty(manager.getWeiboKey())
                && (TextUtils.isEmpty(manager.getWeixinKey()) || manager.getWeiXinShareStatue())
                && manager.getMsgShareStatue()
                && (TextUtils.isEmpty(manager.getWeixinKey()) || manager.getWeiXinCircleShareStatue())) {
            shareToGetPointTips.setVisibility(View.GONE);
        } else {
            shareToGetPointTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onStart raises isLoadingUserInfo and shows the top progress bar, and onFinish clears both. A
     * successful parse fills the views through bindDate and shows the sign-in row only when
     * signPointNum is above zero. Parse exceptions are swallowed, leaving out as null.
     */
    private void getUserInfo() {
        InGetUserInfo info = new InGetUserInfo();
        // The same fixed ECID and platform 5 are sent by updateUserInfo, by upLoadeImg and in the
        // points URL, so they should be changed together.
        info.setECID("690528");
        info.setMsisdn(manager.getUserNewPhone());
        info.setPlatform(5);
        info.setUserId(userid);
        APIClient.post("app/app_terminal_user!getUserInfo.action", info, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                isLoadingUserInfo=true;
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isLoadingUserInfo =false;
                hideLoading();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                isLoadingUserInfo =false;
                // Cleared before parsing, so a response that fails to parse leaves out as null
                // rather than stale. Click branches that depend on card data then do nothing.
                out = null;
                try {
                    out = JSON.parseObject(content, OutGetUserInfo.class);

                    if (out.isSuccess()) {
                        bindDate(out.getBean());
                        showSignLinLayout(out.getBean().getSignPointNum()>0);
                    } else {
                        if (!StringUtil.isNullOrEmpty(out.getNotice())) {
                            showToast(out.getNotice());
                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Cleared in onSuccess, onFailure and onFinish, so the flag drops as soon as any
                // one of these callbacks runs.
                isLoadingUserInfo =false;
                // When the network is available, a failed request is silent.
                if (!NetUtils.isNetworkAvailable(CentreUI.this)) {   //如果没有网络，提示没有网络
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }
        });
    }

    /**
     * Looked up lazily on the first showLoading or hideLoading call and then reused.
     */
    private View loadingView;

    @Override
    public void showLoading() {
        try {
            // If the layout has no top_progressbar view, both methods do nothing.
            if (loadingView==null) {
                loadingView = findViewById(R.id.top_progressbar);
            }
            if(null != loadingView){
                loadingView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoading() {
        try {
            if (loadingView==null) {
                loadingView = findViewById(R.id.top_progressbar);
            }
            if(null != loadingView){
                loadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定数据
     *
     * @param bean
     */
    protected void bindDate(OutGetUserInfo.OutGetUserInfoBean bean) {

        // A null bean leaves every view and cached value unchanged. A non-null bean is both
        // displayed and written to preferences, so onResume can repaint it through initDate.
        if (bean != null) {
            // 姓名
            userName.setText(bean.getName().equals("") ? bean.getMsisdn() : bean.getName());
            // 账号(手机号)
            String acount = bean.getMsisdn();
            if (StringUtil.isNullOrEmpty(acount)) {
                acount = getString(R.string.not_bind_phone);
            }
            // 性别
            switch (bean.getSex()) {
                // Sex 1 shows the male icon and 2 the female icon. Any other value leaves whatever
                // icon was shown before.
                case 1:
                    iv_gender.setImageResource(R.drawable.sign_name_male);
                    break;
                case 2:
                    iv_gender.setImageResource(R.drawable.sign_name_female);
                    break;
                default:
                    break;
            }
            // This server text is replaced by the fixed signed string when setSign(true) runs just
            // below.
            signInTv.setText(bean.getSinginStatue());
            if (1 == bean.getSignIn()) {
                setSign(true);
            } else {
                setSign(false);
            }
            // 头像

            if(isLogin){
                // When logged in, the avatar loads from the bean's icon URL, and the listener
                // blurs it into the header background. Otherwise fixed drawables are shown for
                // both the avatar and the header.
                imageLoader.displayImage(bean.getIcon(), headPhoto, options, mSimpleImageLoadingListener);
            }else{
                ImageLoader.getInstance().displayImage("drawable://2130837588", headPhoto);
                ImageLoader.getInstance().displayImage("drawable://2130837879", iv_headerBg);
            }

            // The icon URL is cached so initDate can reload the avatar on resume without a new
            // request.
            manager.setUserHeadPhotourl(manager.getUserNewId(), bean.getIcon());

            // 签到数
            manager.saveUserCentreSignIn(manager.getUserNewId(), bean.getSignIn());
            manager.saveUserCentreName(manager.getUserNewId(), bean.getName());
            manager.saveUserCentreMsisdn(manager.getUserNewId(), bean.getMsisdn());
            manager.saveUserCentreSex(manager.getUserNewId(), bean.getSex());
            manager.saveUserCentreSignTip(manager.getUserNewId(), bean.getSignature());
            // The numeric hasPhone value becomes a string, for example 0 becomes "0". It is stored
            // in this form and parsed back in the account-manager click.
            userHasBindPhone = bean.getHasPhone()+"";
            manager.saveUserHasBindPhone(manager.getUserNewId(), userHasBindPhone);


            // A null or empty signature is stored as "" and the view is hidden. initDate treats
            // the cached "" the same way.
            String str = bean.getSignature();
            if (StringUtil.isNullOrEmpty(str)) {
                str = "";
                tv_signature.setVisibility(View.INVISIBLE);
            }else {
                tv_signature.setVisibility(View.VISIBLE);
            }
            manager.saveUserSignature(manager.getUserNewId(), str);
            tv_signature.setText(str);

            // The membership level name is shown only for a card that is both opened and enabled.
            // In every other case the text is cleared.
            if(bean.isOpenCard() && bean.isEnable()){
                mMcLeverNameTv.setText(bean.getLevelName());
            }else{
                mMcLeverNameTv.setText("");
            }


        }
    }

    /**
     * Repaints the profile from the values bindDate cached under the current user id. onResume
     * calls it only when logged in, so the screen fills in before the network refresh returns.
     */
    protected void initDate() {
        userName.setText(manager.getUserCentreName(manager.getUserNewId()));
        // 性别
        switch (manager.getUserCentreSex(manager.getUserNewId())) {
            case 1:
                iv_gender.setImageResource(R.drawable.sign_name_male);
                break;
            case 2:
                iv_gender.setImageResource(R.drawable.sign_name_female);
                break;
            default:
                break;
        }
        // The cached sign tip is shown first and then overwritten by setSign(true) when the cached
        // sign-in value is 1.
        signInTv.setText(manager.getUserCentreSignTip(manager.getUserNewId()));
        if (1 == manager.getUserCentreSignIn(manager.getUserNewId())) {
            setSign(true);
        } else {
            setSign(false);
        }
        //签名设置
        String str = manager.getUserSignature(manager.getUserNewId());
        if (StringUtil.isNullOrEmpty(str)) {
            tv_signature.setVisibility(View.INVISIBLE);
        }else {
            tv_signature.setVisibility(View.VISIBLE);
            tv_signature.setText(str);
        }
        userHasBindPhone = manager.getUserHasBindPhone(manager.getUserNewId());
        // The avatar loads only when logged in with a cached URL. Otherwise just the default
        // header image is set.
        if (isLogin && !StringUtil.isNullOrEmpty(manager.getUserHeadPhotourl(manager.getUserNewId()))) {
            imageLoader.displayImage(manager.getUserHeadPhotourl(manager.getUserNewId()), headPhoto, options, mSimpleImageLoadingListener);
        }else {
            ImageLoader.getInstance().displayImage("drawable://2130837879", iv_headerBg);
        }

        // Loads the same URL again through the blur listener, which updates the header background
        // once the bitmap arrives.
        imageLoader.loadImage(manager.getUserHeadPhotourl(manager.getUserNewId()), mSimpleImageLoadingListener);

        //判断是否有新版本，有：提示。没有：不提示。
        if (manager.getUserCentreUpdateTip(manager.getUserNewId())) {
            // This flag is cached per user and decides whether the new-version tip is shown.
            mNewUrlTip.setVisibility(View.VISIBLE);
        }else {
            mNewUrlTip.setVisibility(View.GONE);
        }
        //签到、积分显示情况处理
        // 分数
        setPoint(mTvPoint, manager.getUserCentrePoint(manager.getUserNewId()), manager.getUserCentreBalance(manager.getUserNewId()));       //设置积分
    }

    /**
     * Signed shows the signed icon and text and makes the points layout clickable. Unsigned shows
     * the sign-in button instead and makes the points layout unclickable.
     */
    private void setSign(boolean isSign) {
        if (isSign) {
            signInBtn.setVisibility(View.GONE);
            signInTv.setVisibility(View.VISIBLE);
            signInIv.setVisibility(View.VISIBLE);
            jifenLayout.setClickable(true);
            signInTv.setText(getString(R.string.usercenre_login_signed));
        } else {
            signInBtn.setVisibility(View.VISIBLE);
            signInTv.setVisibility(View.GONE);
            signInIv.setVisibility(View.GONE);
            jifenLayout.setClickable(false);
        }
    }

    /**
     * Switches between the login prompt and the profile block. The logged-out branch also resets
     * points and balance to zero and clears the level name, so the previous user's numbers do not
     * stay on screen.
     */
    private void setViewsStateByFlag(boolean loginFlag) {
        if (loginFlag) {
            regis_login_layout.setVisibility(View.GONE);
            loginedLayout.setVisibility(View.VISIBLE);
            registTv.setVisibility(View.GONE);
            mNoLoginDescriptionTv.setVisibility(View.GONE);
            mTvPoint.setVisibility(View.VISIBLE);
        } else {
            regis_login_layout.setVisibility(View.VISIBLE);
            loginedLayout.setVisibility(View.GONE);
            signInBtn.setVisibility(View.GONE);
            mNoLoginDescriptionTv.setVisibility(View.VISIBLE);
            mTvPoint.setVisibility(View.GONE);
            // When Constants.msisdnType is 10, the register link is hidden even when logged out.
            if(Constants.msisdnType == 10){
                registTv.setVisibility(View.GONE);
            }else {
                registTv.setVisibility(View.VISIBLE);
            }
            // "0" and "0" are shown as point 0 and balance 0.00.
            setPoint(mTvPoint, "0", "0");
            mMcLeverNameTv.setText("");
        }
    }

    private void showSignLinLayout(boolean isShow){
        if (isShow) {
            singnInBtnLayout.setVisibility(View.VISIBLE);
        } else {
            singnInBtnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the values in mPoint and mBalanceMoney and writes them to three views. balance must be
     * a numeric string: "12.5" shows as "12.50", and a non-numeric value throws from
     * Double.valueOf. For example, point "37" shows as 37 followed by a grey 分 suffix.
     */
    private void setPoint(TextView tv, String point, String balance) {
        mPoint = point;
        mBalanceMoney = balance;

        mPointTv.setText(point);
        mBalanceTv.setText(new DecimalFormat("0.00").format(Double.valueOf(balance)));
        tv.setText(Html.fromHtml(point + "<font color=\"#9f9f9f\">分</font>"));
    }

    /**
     * 设置控件
     */
    private void initViews() {
        // Runs first so the header and content layouts are inflated and attached to the scroll
        // view before any ids are looked up.
        setHeaderData();
        loginBtn = (Button) findViewById(R.id.loginBtn);
        signInBtn = (ImageButton) findViewById(R.id.signInBtn);   //用户签到
        headPhoto = (ImageView) findViewById(R.id.headPhoto);
        // The avatar is a square, 30% of the screen width, centred horizontally.
        int size = (int) (screenWidth * 0.3);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(size, size);
        imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headPhoto.setLayoutParams(imageLayoutParams);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        mNewUrlTip = (TextView) findViewById(R.id.newUrlTips);
        signInIv = (ImageView) findViewById(R.id.already_sign_iv);
        signInTv = (TextView) findViewById(R.id.already_sign_tv);
        mNoLoginDescriptionTv = (TextView) findViewById(R.id.centre_notLoginTxt);
        mBackBtn = findViewById(R.id.centre_btn_exit);
        accountManager = (RelativeLayout) findViewById(R.id.accountManager);
        shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.checkUpdateLayout);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedbackLayout);
        orderRelativeLayout = (RelativeLayout) findViewById(R.id.notify_have_order);
        singnInBtnLayout = (LinearLayout) findViewById(R.id.singnInBtnLayout);
        notificationLayout = (RelativeLayout) findViewById(R.id.notificationLayout);
        regis_login_layout = (RelativeLayout) findViewById(R.id.regis_login_layout);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.aboutUsLayout);
        jifenLayout = (LinearLayout) findViewById(R.id.jidenLayout);
        loginedLayout = (LinearLayout) findViewById(R.id.loginedLayout);
        notLoginTxt = (TextView) findViewById(R.id.notLoginTxt);
        registTv = (TextView) findViewById(R.id.registTv);
        shareToGetPointTips = (TextView) findViewById(R.id.shareToGetPointTips);
        not_set_psd_tv = (TextView) findViewById(R.id.not_set_psd_tv);
        userAcount = (TextView) findViewById(R.id.userAcount);
        userName = (TextView) findViewById(R.id.userName);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        mVersionTv = (TextView) findViewById(R.id.version_count_tv);
        signInBtnNotLoginTxt = (TextView) findViewById(R.id.signInBtnNotLoginTxt);
        // The register link is shown underlined by wrapping its text in an HTML u tag.
        registTv.setText(Html.fromHtml("<u>注册</u>"));

        mTvPoint = (TextView) findViewById(R.id.point);
        mPointAnimTv = (TextView) findViewById(R.id.point_anim_tv);
        mMemberShipCardRl = (RelativeLayout) findViewById(R.id.membership_card_rl);
        mMessageNotify = (RelativeLayout) findViewById(R.id.messageNotify);
        ivMessageNotifyDot = (ImageView) findViewById(R.id.iv_messageNotifyDot);
        mRlScanLayout = (RelativeLayout) findViewById(R.id.rl_scan_layout);
        // All of these views use this activity as their click listener, so each id needs a case in
        // onClick or it does nothing.
        mRlScanLayout.setOnClickListener(this);
        mMessageNotify.setOnClickListener(this);
        mMemberShipCardRl.setOnClickListener(this);
        jifenLayout.setOnClickListener(this);
        signInBtnNotLoginTxt.setOnClickListener(this);
        notLoginTxt.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        signInBtn.setOnClickListener(this);
        registTv.setOnClickListener(this);
        accountManager.setOnClickListener(this);
        orderRelativeLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        headPhoto.setOnClickListener(this);

        // The version label is the version name from Engine with a "v" prefix.
        mVersionTv.setText("v"+Engine.getVersionName(getApplicationContext()));

        // Reads the tip passed by goCentreUI. Without that extra it stays null and the tip view is
        // hidden.
        try {
            tips_Not_Set_Psd = this.getIntent().getStringExtra(TIPS_EXTRA);
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(tips_Not_Set_Psd)) {
            not_set_psd_tv.setVisibility(View.VISIBLE);
            not_set_psd_tv.setText(tips_Not_Set_Psd);
        } else {
            not_set_psd_tv.setVisibility(View.GONE);
        }
        setShareTipsState();

        // The point and balance views are bound only here. setPoint and onUpdatePoint write to
        // them, so those must not run before initViews.
        mPointTv = (TextView) findViewById(R.id.point_tv);
        mBalanceTv = (TextView) findViewById(R.id.balance_tv);
        mMcLeverNameTv = (TextView) findViewById(R.id.membership_card_privilege_tv);
        findViewById(R.id.recharge_btn_rl).setOnClickListener(this);
        findViewById(R.id.point_btn_rl).setOnClickListener(this);

        // Asks for unread counts as the screen opens. The answer arrives through callBack, which
        // updates the dot and the cached unread flag.
        getUnReadMessageCount(manager.getUserNewPhone());
    }

    /**
     * Registers this activity as the temporary callback before sending the request, so the result
     * has somewhere to go.
     */
    private void getUnReadMessageCount(String msisdn) {
        MessageUtils.setTempCallBack(this);
        MessageUtils.getUnReadMessageCount(this, msisdn);
    }

    private int screenWidth;
    private void setHeaderData() {
        initPullToZoomScrollView();
        iv_headerBg = (ImageView) findViewById(R.id.login_iv);
        ImageLoader.getInstance().displayImage("drawable://2130837879", iv_headerBg);
        iv_headerBg.setOnClickListener(this);
        RelativeLayout userInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);
        // The user-info block takes the full width and 0.56 of the width in height, matching the
        // zoom header height set in initPullToZoomScrollView.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (screenWidth * 0.56));
        userInfoLayout.setLayoutParams(params);
    }

    /**
     * 试用PullToZoomScrollViewEx控件
     */
    private void initPullToZoomScrollView() {
        // The header layout becomes the zoomable view and the content layout becomes the scrolling
        // body. The header is screen width by 0.56 of the width, with a 10 dp bottom margin.
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.ptz_scroll_view);
        LayoutInflater inflater = getLayoutInflater();
        View zoomView = inflater.inflate(R.layout.framework_usercentre_main_header, null, false);
        View contentView = inflater.inflate(R.layout.framework_usercentre_main_content_view, null, false);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.
                LayoutParams(screenWidth, (int) (screenWidth * 0.56));

        layoutParams.setMargins(0, 0, 0, ScreenUtils.dip2px(this, 10));

        scrollView.setHeaderLayoutParams(layoutParams);
    }

    private void setShareTipsState() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // For most branches, a logged-out user is sent to goToLogin first. Some branches check
        // isLogin, and others read the stored user id directly.
        switch (v.getId()) {
            // Tapping either the avatar or the header opens the user-info screen when logged in.
            // Its result comes back as USERINOFREQUEST and triggers a refresh.
            case R.id.headPhoto:
            case R.id.login_iv:
                if (!isLogin) {
                    goToLogin(CentreUI.this);
                } else {
                    Intent userInfoIntent = new Intent(CentreUI.this,
                            UserInfoUI.class);
                    startActivityForResult(userInfoIntent, USERINOFREQUEST);
                }

                break;

            case R.id.centre_btn_exit:
                finish();
                break;

            case R.id.membership_card_rl:
                if (!isLogin) {
                    goToLogin(CentreUI.this);
                } else if (out != null && out.getBean() != null && out.getBean().isOpenCard() && out.getBean().isEnable()) {
                    // The card screen opens only when out says the card is opened and enabled. A
                    // phone starting with "4" goes to the bind flow first. An 11-digit phone
                    // starting with "1" opens the card screen directly. Any other phone value does
                    // nothing.
                    String userNewPhone = manager.getUserNewPhone();
                    if (!StringUtil.isNullOrEmpty(userNewPhone)) {
                        if (userNewPhone.startsWith("4")) {
                            // 未绑定真实手机号，先去绑定
                            Intent bindIntent = new Intent(CentreUI.this, BindUserPhoneUI.class);
                            bindIntent.putExtra("title_extrs", "绑定手机号码");
                            bindIntent.putExtra("opertype_extras", "1");
                            bindIntent.putExtra("isFromWebView", false);
                            bindIntent.putExtra("isScanBindPhone", false);
                            bindIntent.putExtra("isFromCenterUI", true);
                            // After a successful bind, the HANDER_BIND_PHONE result opens the card
                            // screen using the same out data.
                            startActivityForResult(bindIntent, HANDER_BIND_PHONE);
                        } else if (userNewPhone.startsWith("1") && userNewPhone.length() == 11) {
                            Intent memberIntent = new Intent(CentreUI.this, MemberShipCardUI.class);
                            memberIntent.putExtra("point", mPoint);
                            memberIntent.putExtra("balance", mBalanceMoney);
                            startActivityForResult(memberIntent, USERINOFREQUEST);
                        }
                    }
                } else if (!isLoadingUserInfo && NetUtils.isNetworkAvailable(this)) {
                    // The card-disabled toast appears only once loading has finished and the
                    // network is up, so a missing out caused by a pending or offline request stays
                    // silent.
                    EasyToast.showShort(this, getString(R.string.mc_member_card_disable));
                }
                break;

            case R.id.recharge_btn_rl:
                // Recharge needs both a member id and a card set id. It opens the balance screen
                // when the card is received and opened, prompts the user to receive the card when
                // it is opened but not received, and otherwise reports that cards are not
                // supported.
                if(!TextUtils.isEmpty(manager.getUserNewId())) {
                    if (out != null && out.getBean() != null && out.getBean().getMemberId() != null && out.getBean().getCardSetId() != null){
                        if (out.getBean().isGetCard() && out.getBean().isOpenCard()){
                           Intent balanceIntent = MemberShipMoneyBalanceUI.createIntent(this, out.getBean().getMemberId(), out.getBean().getCardSetId(), mBalanceMoney);
                           startActivityForResult(balanceIntent, USERINOFREQUEST);
                        }else if(!out.getBean().isGetCard() && out.getBean().isOpenCard()){
                            EasyToast.showShort(this, "请先领取会员卡");
                        }else if(!out.getBean().isOpenCard()){
                            EasyToast.showShort(this, "暂不支持会员卡功能");
                        }
                    }
                }else{
                    goToLogin(CentreUI.this);
                }
                break;
            case R.id.point_btn_rl:
                // Opens the points screen with the member and card-set ids and the points
                // currently shown. Without those ids, the tap does nothing.
                if(!TextUtils.isEmpty(manager.getUserNewId())) {
                    if (out != null && out.getBean() != null && out.getBean().getMemberId() != null
                            && out.getBean().getCardSetId() != null) {
                        Intent pointIntent = MemberShipPointUI.createIntent(this, out.getBean().getMemberId(), out.getBean().getCardSetId(), mPoint);
                        startActivity(pointIntent);
                    }
                }  else{
                    goToLogin(CentreUI.this);
                }
            break;
            case R.id.notify_have_order:
                // Opens the order whose id sits at currentOrderIndex. The HANDER_ORDER result then
                // moves the index on and decides whether the row stays visible.
                if(orderInfo != null && orderInfo.getData() != null && orderInfo.getData().getCount() > 0){
                    String orderId = orderInfo.getData().getIds()[currentOrderIndex];
                    Intent detail_intent = MCBalanceDetailUI.createIntent(this, 1, orderInfo.getData().getMemberId(), orderId);
                    startActivityForResult(detail_intent, HANDER_ORDER);

                }

                break;

            case R.id.loginBtn:
            case R.id.notLoginTxt:
            case R.id.signInBtnNotLoginTxt:
                goToLogin(CentreUI.this);
                break;
            case R.id.jidenLayout:   //调用 我的积分界面
                if (!isLogin) {
                    goToLogin(CentreUI.this);
                } else {
                    // Opens the points page in a web view. The URL is built from userid and the
                    // stored phone, together with the same ECID and client type used by the other
                    // requests.
                    new Thread(new Runnable() {
                        public void run() {
                            RequestParams params = new RequestParams();
                            params.put("ecid", "690528");
                            params.put("userId", userid);
                            params.put("clientType", "5");
                            params.put("msisdn", manager.getUserNewPhone());
                            String url = "http://app-server.example/user_center!pointListLayOut.action?ecid=690528&userId="+userid+"&clientType=5&msisdn="+manager.getUserNewPhone();
                            LogManager.d("url--->" +url);
                            Engine.viewUrl(CentreUI.this, url, "我的积分");

                        }
                    }).start();
                }
                break;
            case R.id.accountManager:      //跳转到账号管理
                if (!isLogin) {
                    goToLogin(CentreUI.this);
                } else {
                    // Open ids are added as extras only when they are non-empty, so the account
                    // screen can tell which linked accounts exist.
                    Intent intent = new Intent(CentreUI.this, AccountManagerUI.class);
                    if (out != null) {
                        if (out.getBean() != null) {
                            if (!StringUtil.isNullOrEmpty(out.getBean().getSina_openid()))
                                intent.putExtra("sina_open_id", out.getBean().getSina_openid());
                            if (!StringUtil.isNullOrEmpty(out.getBean().getWeixinopen_openid()))
                                intent.putExtra("wechat_open_id", out.getBean().getWeixinopen_openid());
                            if (!StringUtil.isNullOrEmpty(out.getBean().getQq_openid()))
                                intent.putExtra("qq_open_id", out.getBean().getQq_openid());
                        }
                    }
                    // Falls back to "1" so Integer.parseInt never sees an empty string. A value
                    // like "0" is passed on as 0.
                    if (StringUtil.isNullOrEmpty(userHasBindPhone)) userHasBindPhone = "1";
                    intent.putExtra("have_bind_phone", Integer.parseInt(userHasBindPhone));
                    startActivityForResult(intent, USERINOFREQUEST);
                }
                break;
            case R.id.shareLayout:   //调用分享界面
                if (!isLogin) {
                    goToLogin(CentreUI.this);
                } else {

                    showShare();

                }
                break;
            case R.id.messageNotify:
                if(!TextUtils.isEmpty(manager.getUserNewId())) {
                    Intent inboxIntent = new Intent(this, InboxIconUI.class);
                    startActivity(inboxIntent);
                }else{
                    goToLogin(CentreUI.this);
                }
                break;
            case R.id.rl_scan_layout: {
                Intent intent = new Intent(this, CommonScanActivity.class);
                intent.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_ALL_MODE);
                startActivity(intent);
                break;
            }
            case R.id.notificationLayout:    //通知中心
                int isPhonePublic = 0;//默认不显示手机号码
                if (out != null) {
                    if (out.getBean() != null) {
                        isPhonePublic = out.getBean().getPhonePublic();    //获取手机号码是否需要隐藏的状态
                    }

                }
                // Passes 0 when out or its bean is missing.
                Intent i = new Intent(CentreUI.this, NotifySettingUI.class);
                i.putExtra("phonePublic", isPhonePublic);
                startActivityForResult(i, USERINOFREQUEST);
                break;
            case R.id.feedbackLayout:   //意见反馈
                Intent feedBackIntent = new Intent(CentreUI.this, SettingAdviceUI.class);
                startActivity(feedBackIntent);
                break;
            case R.id.checkUpdateLayout:   //检测更新
                checkUpdate();
                break;
            case R.id.aboutUsLayout:    //关于我们
                String aboutUrl = this.getResources().getString(
                        R.string.setting_about);
                if (getIsLinkWap(aboutUrl)) {
                    Engine.viewUrl(getApplicationContext(), aboutUrl, getString(R.string.about));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, SettingAboutUI.class);
                    intent.putExtra("aboutUrl", aboutUrl);
                    IntentFilter filter = new IntentFilter();
                    this.startActivity(intent);
                }
                break;

            case R.id.registTv:    //用户注册
                // Starts registration with the title 注册 and mode 1.
                ResigerUI.goRegist(CentreUI.this, "注册", 1, false, false);
                break;
            case R.id.take_photo:
                // The photo dialog is dismissed after the camera or gallery screen is launched,
                // and cancel only dismisses it.
                takePhoto(SELECT_PIC_BY_TACK_PHOTO);
                mSelectPhotoDialog.dismiss();
                break;
            case R.id.pick_photo:
                pickPhoto(SELECT_PIC_BY_PICK_PHOTO);
                mSelectPhotoDialog.dismiss();
                break;
            case R.id.cancel:
                mSelectPhotoDialog.dismiss();
                break;
        }

    }

    private String userid;

    private ShareCommonDialog mShareDialog;

    private DialogClickListener shareItemClickListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
        }
    };

    /**
     * Builds a new share dialog on each tap and keeps it in mShareDialog so onDestroy can release
     * it. The share URL is the share_url string formatted with the ECID, and QQ results go to
     * mQQBaseUiListener, which onCreate assigns.
     */
    private void showShare() {

        String shareContent = "亲们,给大家分享一个不错的APP【" + CentreUI.this.getString(R.string.Global_AppName) + "】下载地址:";
        mShareDialog = new ShareCommonDialog(this, "", shareContent, "", "", CommonConstants.SHARE_APP);
        mShareDialog.setCallBack(shareItemClickListener);
        mShareDialog.setShareWapUrl(
                getString(R.string.share_url,"690528"));
        mShareDialog.setUpdateListen(this);
        mShareDialog.setQqShareListener(mQQBaseUiListener);
        mShareDialog.show();
    }


    /**
     * The REQUEST_TO_LOGIN result reloads the login state and starts the same three requests as
     * onCreate.
     */
    private void goToLogin(CentreUI centreUI) {
        Intent i = new Intent(centreUI, LoginUI.class);
        i.putExtra("notloginfalg", "login");
        startActivityForResult(i, REQUEST_TO_LOGIN);
    }

    /**
     * 判断是否为链接地址
     */
    private boolean getIsLinkWap(String wapUrl) {
        boolean result = false;
        if (!StringUtil.isNullOrEmpty(wapUrl)) {
            if (wapUrl.startsWith("http://") && false == wapUrl.contains(",")) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * The progress dialog is handed to CheckVersionTask, which reports the update check.
     */
    private void checkUpdate() {
        progressDialog = DialogUtils.getProgressDialog(CentreUI.this, getString(R.string.loadingdata), true);
        // 进行版本更新
        CheckVersionTask cvt = new CheckVersionTask(CentreUI.this, progressDialog);
        cvt.execute("");
        manager.savePreference("", 0);      //清楚本地的更新值
    }


    @Override
    protected void onResume() {
        // The dot comes from the cached unread flag written by callBack, and initDate repaints the
        // cached profile. When logged out, the dot is always hidden.
        if(isLogin){
            if(manager.getHasUnReadMessage(manager.getUserNewId())) {
                ivMessageNotifyDot.setVisibility(View.VISIBLE);
            }else{
                ivMessageNotifyDot.setVisibility(View.GONE);
            }
            initDate();
        }else{
            ivMessageNotifyDot.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes every registration from onCreate: the login listener, all three receivers and the
        // share dialog. Each receiver is null-checked before it is unregistered.
        NotifyCallBackManager.removeListener(mLoginStatusCallBack);
        if (destoryActivityReciver != null) {
            unregisterReceiver(destoryActivityReciver);
        }

        if (weiXinShareReceiver != null) {
            unregisterReceiver(weiXinShareReceiver);
        }

        if (mShareDialog != null) {
            mShareDialog.release();
        }
        if(mBindPhoneBoradCast != null){
            unregisterReceiver(mBindPhoneBoradCast);
        }
        super.onDestroy();

    }

    /**
     * Blurs each loaded avatar into the header background. A null bitmap leaves the header
     * unchanged.
     */
    private SimpleImageLoadingListener mSimpleImageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            if(loadedImage != null) {
                iv_headerBg.setImageBitmap(ImageUtils.blurBitmap(loadedImage, CentreUI.this));
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only mUri is saved, because the camera and crop results read it after returning.
        outState.putParcelable("mUri", mUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mUri = savedInstanceState.getParcelable("mUri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled login, crop or camera screen
        // changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TO_LOGIN:
                    userid = manager.getUserNewId();
                    isLogin = TextUtils.isEmpty(userid) ? false : true;
                    setViewsStateByFlag(isLogin);
                    if (isLogin) {
                        getUserInfo();
                        GetPointUtils.getPoint();
                        getOrderInfo();
                    }
                    break;
                // Uses the out data already loaded. The card screen opens only when that data
                // still says the card is opened and enabled.
                case HANDER_BIND_PHONE:
                    if (out != null) {
                        if (out.getBean() != null) {
                            if (out.getBean().isOpenCard() && out.getBean().isEnable()) {
                                Intent intent = new Intent(CentreUI.this, MemberShipCardUI.class);
                                intent.putExtra("point", mPoint);
                                intent.putExtra("balance", mBalanceMoney);
                                startActivityForResult(intent, USERINOFREQUEST);
                            }
                        }
                    }
                    break;
                // Recomputes isLogin and refetches profile and points, but does not switch the
                // login views or refetch orders. On logout only the header image is reset.
                case USERINOFREQUEST:
                    String userNewId = manager.getUserNewId();
                    isLogin = StringUtil.isNullOrEmpty(userNewId) ? false : true;

                    if (isLogin) {
                        getUserInfo();
                        GetPointUtils.getPoint();
                    } else {
                        ImageLoader.getInstance().displayImage("drawable://2130837879", iv_headerBg);
                    }

                    break;
                case SHARE_REQUEST:
                    GetPointUtils.getPoint();
                    break;
                case SELECT_PIC_BY_TACK_PHOTO:
                    // Passes the camera file to crop. startPhotoZoom then points mUri at the crop
                    // output file.
                    startPhotoZoom(mUri);
                    break;
                case SELECT_PIC_BY_PICK_PHOTO:
                    // For the gallery, the picked image comes back in the result data rather than
                    // in mUri.
                    startPhotoZoom(data.getData());
                    break;
                case CROP_PHOTO:
                    // The crop wrote its output to the file at mUri. A null bitmap or an exception
                    // from upLoadeImg shows the upload-failed toast.
                    if (mUri != null) {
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
                    break;

                case HANDER_ORDER:
                    // For example, with a count of 3, the first and second returns leave index 1
                    // and then 2 and keep the row visible. The third return makes the index 3 and
                    // hides the row.
                    currentOrderIndex += 1;
                    if(orderInfo != null && orderInfo.getData() != null &&
                            orderInfo.getData().getCount() > 0){
                        if(orderInfo.getData().getCount() > currentOrderIndex){
                            orderRelativeLayout.setVisibility(View.VISIBLE);
                        }else{
                            orderRelativeLayout.setVisibility(View.GONE);
                        }
                    }
                    // Handling an order can change the points and balance, so they are fetched
                    // again.
                    GetPointUtils.getPoint();
                    break;
            }
        }
    }

    /**
     * Returns null when the URI cannot be opened, and also when decodeStream cannot decode the
     * data. The stream is closed in finally on every path.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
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

    /**
     * A successful update calls getUserInfo, so the views and the cached profile show the changed
     * data. A response that does not parse shows a fixed failure toast.
     */
    protected void updateUserInfo(InUpdateUserInfo in) {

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
                        getUserInfo();

                    } else {
                        if (!StringUtil.isNullOrEmpty(response.getNotice())) {
                            showToast(response.getNotice());
                        }
                    }

                } catch (Exception e) {
                    showToast("修改资料失败");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

            }
        });
    }

    /**
     * Uploads temp.jpg from TT_DOWNLOAD_ROOT, adding the ECID, phone, user id and platform as
     * query parameters. On success with a non-empty icon URL, it shows and caches the new avatar
     * and then saves the URL to the profile through updateUserInfo.
     */
    private void upLoadeImg(Bitmap bmp) {
        String urlEnd = "ECID=690528&Msisdn=" + manager.getUserNewPhone() + "&UserId=" + manager.getUserNewId() + "&Platform=5";
        new Task_finder("http://app-server.example/app/upload!index.action?", urlEnd, new File(Constants.TT_DOWNLOAD_ROOT, "temp.jpg"), new AsyncHttpResponseHandler() {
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
                    if (out.isSuccess()) {
                        // An empty icon URL in a successful response changes nothing.
                        if (!TextUtils.isEmpty(out.getBean().getIcon())) {
                            imageLoader.displayImage(out.getBean().getIcon(), headPhoto, options, mSimpleImageLoadingListener);
                            manager.setUserHeadPhotourl(manager.getUserNewId(), out.getBean().getIcon());
                            InUpdateUserInfo in = new InUpdateUserInfo();
                            in.setECID("690528");
                            in.setMsisdn(manager.getUserNewPhone());
                            in.setUserId(manager.getUserNewId());
                            in.setPlatform(5);
                            in.setIcon(out.getBean().getIcon());
                            updateUserInfo(in);
                        }

                    } else {
                        if (!StringUtil.isNullOrEmpty(out.getNotice())) {
                            showToast(out.getNotice());
                        }
                    }
                } catch (Exception e) {
                    EasyToast.showShort("上传失败,请重试");
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // With no network, the generic network message is shown. Any other failure shows
                // the retry toast.
                if (!NetUtils.isNetworkAvailable(CentreUI.this)) {   //如果没有网络，提示没有网络
                    EasyToast.showShort(R.string.global_failed_network);
                }else {
                    EasyToast.showShort("上传失败,请重试");
                }
            }
        }).execute();
    }

    /**
     * 图片裁剪
     *
     * @param uriInput
     */
    public void startPhotoZoom(Uri uriInput) {

        // Asks the system crop screen for a 1:1 crop scaled to 640 by 640. With return-data false,
        // the result is written to the output URI rather than returned, and CROP_PHOTO reads it
        // from mUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriInput, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // This path concatenates the root and "temp.jpg" directly. It names the same file that
        // upLoadeImg sends only when TT_DOWNLOAD_ROOT ends with a path separator.
        mUri = Uri.parse("file://" + Constants.TT_DOWNLOAD_ROOT + "temp" + ".jpg");
        intent.putExtra("output", mUri);
        this.startActivityForResult(intent, CROP_PHOTO);
    }

    /**
     * Creates the download directory first, so the crop step that follows can write into it.
     */
    private void pickPhoto(int requestCode) {
        String strImgPath = Constants.TT_DOWNLOAD_ROOT;
        File out = new File(strImgPath);
        if (!out.exists()) {
            out.mkdirs();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照
     */
    private void takePhoto(int requestCode) {
        // Does nothing without an SD card. The output file name is IMG_ followed by the date and
        // time, and mUri is set before launch so SELECT_PIC_BY_TACK_PHOTO can find the photo.
        if (Engine.hasSDCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String strImgPath = Constants.TT_DOWNLOAD_ROOT;
            SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            mImgName = format.format(new Date()) + ".jpg";
            File out = new File(strImgPath);
            if (!out.exists()) {
                out.mkdirs();
            }
            out = new File(strImgPath, mImgName);
            mUri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            this.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void OnUpdatePointListen(int pointType, String shareInfo) {

    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    /**
     * Index 0 opens the camera and 1 opens the gallery. Other indexes are ignored.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                takePhoto(SELECT_PIC_BY_TACK_PHOTO);
                break;
            case 1:
                pickPhoto(SELECT_PIC_BY_PICK_PHOTO);
                break;
        }
    }

    @Override
    public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResponse) {

    }

    @Override
    public void onUpdatePoint() {
        // Reads the points and balance that preferences hold for the current user, and formats
        // them the same way setPoint does, including the 0.00 balance format and the grey suffix.
        String userNewId = manager.getUserNewId();
        mPoint = manager.getPointNum(userNewId);
        mBalanceMoney = manager.getBanlance(userNewId);
        mPointTv.setText("" + mPoint);
        mBalanceTv.setText(new DecimalFormat("0.00").format(Double.valueOf(mBalanceMoney)));
        mTvPoint.setText(Html.fromHtml(mPoint + "<font color=\"#9f9f9f\">分</font>"));
    }

    @Override
    public void callBack(List<MessageUnReadCount> messageUnReadCountList) {
        // hasUnread stays false for a null or empty list. The cached flag is updated only when the
        // list is non-empty, and onResume reads it later.
        boolean hasUnread = false;
        if(messageUnReadCountList != null  && !messageUnReadCountList.isEmpty()){
           hasUnread =  MessageUtils.hasUnReadMessage(messageUnReadCountList);
            if(hasUnread){
                manager.setHasUnReadMessage(manager.getUserNewId(), true);
            }else{
                manager.setHasUnReadMessage(manager.getUserNewId(), false);
                ivMessageNotifyDot.setVisibility(View.GONE);
            }
        }else{
            ivMessageNotifyDot.setVisibility(View.GONE);
        }

        // The final show or hide goes through mHandler. For example, an empty list sends arg1 0
        // and hides the dot.
        Message message = Message.obtain();
        message.what = UPDATE_UNREAD_MESSAGE;
        message.arg1 = hasUnread ? 1 : 0;
        mHandler.sendMessage(message);
    }

    /**
     * Refreshes the same way as a successful login: it reloads the user id and isLogin, switches
     * the views, and when logged in refetches user info, points and orders.
     */
    private class BindPhoneBoradCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            userid = manager.getUserNewId();
            isLogin = TextUtils.isEmpty(userid) ? false : true;
            setViewsStateByFlag(isLogin);
            if (isLogin) {
                getUserInfo();
                GetPointUtils.getPoint();
                getOrderInfo();
            }
        }
    }

}
