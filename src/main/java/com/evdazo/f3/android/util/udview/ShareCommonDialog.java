/*
 * A share sheet that opens at the bottom of the screen. The constructor stores the title, content,
 * icon URL, URL and share type, then inflates the layout. It hides each WeChat, Weibo or QQ row
 * whose app key in PreferencesManager is blank, and picks the extra action rows and point badges
 * from the share type and today's share flags. Every click goes through onClick, which starts a
 * share, copies the link or forwards the view id to the DialogClickListener, then dismisses the
 * dialog. Each share path first appends a d=1 query flag to mShareUrl. WeChat shares may load the
 * icon with Picasso before WeiXinManager receives a bitmap.
 */
package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.CommonConstants;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.ShareUtils;
import com.evdazo.f3.android.util.share.sinaweibo.SinaShareCallBackUI;
import com.evdazo.f3.android.util.share.weixin.WeiXinManager;
import com.evdazo.f3.ec690528.android.R;

/**
 * Implements WeiXinManager.WeiXinShareCallBack so that each WeiXinManager built in shareWeixin
 * reports back to this dialog, and implements IWeiboHandler.Response for Weibo responses.
 */
public class ShareCommonDialog extends Dialog implements View.OnClickListener, WeiXinManager.WeiXinShareCallBack,
        IWeiboHandler.Response {
    /**
     * Used for resources, strings and Picasso. It is cast to Activity for QQ and Weibo shares, so
     * those two paths need an Activity context.
     */
    private Context mContext;

    private RelativeLayout mRlShareLayoutTitle;
    private HorizontalScrollView mHsvThirdPart;
    private TextView mTvShareLink;
    private TextView mTvShareCancel;

    private RelativeLayout mRlShareWeixin;
    private RelativeLayout mRlShareWeixinCircle;
    private RelativeLayout mRlShareQQ;
    private RelativeLayout mRlShareWeibo;

    private RelativeLayout mRlShareBackHome;
    private RelativeLayout mRlShareCopyLink;
    private RelativeLayout mRlShareRefresh;
    private RelativeLayout mRlShareCollect;
    private RelativeLayout mRlShareOpenIE;
    private RelativeLayout mRlShareCircle;

    /**
     * Compared with CommonConstants values to choose the action rows and, for WeChat moments,
     * which text is used as the title.
     */
    private int mShareType;
    private String mShareContent;
    private String mShareTitle;
    private String mShareUrl;
    private String mShareIconImageUrl;

    /** 记录分享类型 **/
    private int mSharePointType;

    private OnShareListener mOnShareListener;

    private PreferencesManager mPreManager;

    /**
     * The link that the copy-link row uses. It starts as the constructor's shareUrl, becomes the
     * default URL when that was blank, and can be replaced through setCopyUrl. addDownFlag never
     * touches it, so the copied link carries no d=1 flag.
     */
    private String mCopyUrl;

    /**
     * These four values identify the share target to the point and share listeners.
     */
    public static final int SHARE_SINA_TYPE = 5;
    public static final int SHARE_WEIXIN_TYPE = 6;
    public static final int SHARE_WEIXIN_FRIEND_TYPE = 7;
    public static final int SHARE_QQ_TYPE = 10;
    /**
     * Passed straight to Tencent.shareToQQ. It stays null unless setQqShareListener was called
     * before the QQ row is clicked.
     */
    public IUiListener qqShareListener;

    /**
     * 用于点击后执行的回调接口
     */
    private DialogClickListener mDialogClickListener;

    /**
     * Recreated on every QQ share and kept so that release() can free it.
     */
    private Tencent tencent;
    private UpdatePointListen updateListen;

    // 分享积分提示
    private TextView mTvShareWeixinPoint;
    private TextView mTvShareWeixinCirclePoint;
    private TextView mTvShareQQPoint;
    private TextView mTvShareWeiboPoint;

    /**
     * 设置按钮点击回调
     *
     * @param listener
     */
    public void setCallBack(DialogClickListener listener) {
        this.mDialogClickListener = listener;
    }

    /**
     * Order matters here: the fields must be stored before initDialog, because initUIFromType
     * reads mShareType and fills in blank content. The application context must be an App, or the
     * cast throws.
     */
    public ShareCommonDialog(Context context, String shareTitle, String shareContent, String shareIconImageUrl, String shareUrl, int shareType) {
        super(context, R.style.MaterialDialogStyle);
        mContext = context;
        mPreManager = ((App) context.getApplicationContext()).getPreferencesManager(); // 偏好设置

        setShowContentAndImage(shareTitle, shareContent, shareIconImageUrl, shareUrl, shareType);
        initDialog();
    }

    private void initDialog() {
        // Inflated with no parent, because setContentView attaches the view to the dialog window.
        View mDialogView = getLayoutInflater().inflate(R.layout.share_dialog_layout, null);
        setContentView(mDialogView);

        // Dialog.findViewById searches the content view that was just set, so it finds the same
        // views as mDialogView.findViewById.
        mRlShareLayoutTitle = (RelativeLayout) findViewById(R.id.rl_share_layotu_title);
        mHsvThirdPart = (HorizontalScrollView) findViewById(R.id.hsv_share_third);
        mTvShareLink = (TextView) mDialogView.findViewById(R.id.tv_share_link);
        mTvShareCancel = (TextView) mDialogView.findViewById(R.id.tv_share_cancel);

        mRlShareWeixin = (RelativeLayout) mDialogView.findViewById(R.id.rl_share_weixin);
        mRlShareWeixinCircle = (RelativeLayout) mDialogView.findViewById(R.id.rl_share_weixin_circle);
        mRlShareQQ = (RelativeLayout) mDialogView.findViewById(R.id.rl_share_qq);
        mRlShareWeibo = (RelativeLayout) mDialogView.findViewById(R.id.rl_share_weibo);
        mRlShareBackHome = (RelativeLayout) mDialogView.findViewById(R.id.rl_share_back_home);
        mRlShareCopyLink = (RelativeLayout) mDialogView.findViewById(R.id.rl_share_copy_link);
        mRlShareRefresh = (RelativeLayout) mDialogView.findViewById(R.id.rl_share_refresh);
        mRlShareCollect = (RelativeLayout) mDialogView.findViewById(R.id.rl_share_collect);
        mRlShareOpenIE = (RelativeLayout) mDialogView.findViewById(R.id.rl_share_open_ie);
        mRlShareCircle = (RelativeLayout) mDialogView.findViewById(R.id.rl_share_circle);

        mTvShareWeixinPoint = (TextView) mDialogView.findViewById(R.id.tv_share_weixin_point);
        mTvShareWeixinCirclePoint = (TextView) mDialogView.findViewById(R.id.tv_share_weixin_circle_point);
        mTvShareQQPoint = (TextView) mDialogView.findViewById(R.id.tv_share_qq_point);
        mTvShareWeiboPoint = (TextView) mDialogView.findViewById(R.id.tv_share_weibo_point);

        mRlShareWeixin.setOnClickListener(this);
        mRlShareWeixinCircle.setOnClickListener(this);
        mRlShareQQ.setOnClickListener(this);
        mRlShareWeibo.setOnClickListener(this);

        mRlShareBackHome.setOnClickListener(this);
        mRlShareCopyLink.setOnClickListener(this);
        mRlShareRefresh.setOnClickListener(this);
        mRlShareCollect.setOnClickListener(this);
        mRlShareOpenIE.setOnClickListener(this);
        mRlShareCircle.setOnClickListener(this);

        mTvShareCancel.setOnClickListener(this);

        setThirdShare();
        initUIFromType();

        setCancelable(true);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Full width, height wrapping the content, pinned to the bottom edge so the dialog opens
        // as a bottom sheet.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Fills in defaults first, then picks the five action rows from the type. For example,
     * SHARE_URL shows back-home, copy, refresh and open-browser and hides the circle row, while
     * SHARE_NEWS shows only copy and open-browser. A type not listed leaves those rows as the
     * layout inflated them. The collect row is not set here.
     */
    private void initUIFromType() {
        setDefaultContent();

        if (mShareType == CommonConstants.SHARE_URL) {
            showOtherOper(true, true, true, true, false);
        } else if (mShareType == CommonConstants.SHARE_PRODUCT) {
            showOtherOper(false, true, false, false, false);
        } else if (mShareType == CommonConstants.SHARE_CIRCLE) {
            showOtherOper(false, true, false, false, false);
        } else if (mShareType == CommonConstants.SHARE_APP) {
            showOtherOper(false, true, false, false, false);
        } else if (mShareType == CommonConstants.SHARE_ARTICLE) {
            showOtherOper(false, true, false, false, false);
        } else if (mShareType == CommonConstants.SHARE_VIDEO) {
            showOtherOper(false, true, false, false, false);
        } else if (mShareType == CommonConstants.SHARE_PIC) {
            showOtherOper(false, true, false, false, false);
        } else if (mShareType == CommonConstants.SHARE_NEWS) {
            showOtherOper(false, true, false, true, false);
        }

        // Each badge shows points plus the is_point suffix only when the stored point string is
        // not "0" and that target's today flag is 0. For example, points "5" with flag 0 shows "5"
        // followed by the suffix; flag 1 hides the badge.
        String isPointStr = mContext.getString(R.string.is_point);
        String userNewID = mPreManager.getUserNewId();
        // --------------------------------------------------------- 积分显示 start
        // --------------------------------------------分享微信积分显示
        String sharePoint = mPreManager.getShareWeiXinPointNum(userNewID);

        if ((!"0".equals(sharePoint)) && (mPreManager.getIsTodayShareWeiXin(userNewID) == 0)) {
            mTvShareWeixinPoint.setVisibility(View.VISIBLE);
            mTvShareWeixinPoint.setText(sharePoint + isPointStr);
        } else {
            mTvShareWeixinPoint.setVisibility(View.GONE);
        }

        // --------------------------------------------分享朋友圈积分显示
        String shareFriendPoint = mPreManager.getShareWeiXinFriendsPointNum(userNewID);

        if ((!"0".equals(shareFriendPoint)) && (mPreManager.getIsTodayShareWeiXinFriends(userNewID) == 0)) {
            mTvShareWeixinCirclePoint.setVisibility(View.VISIBLE);
            mTvShareWeixinCirclePoint.setText(shareFriendPoint + isPointStr);
        } else {
            mTvShareWeixinCirclePoint.setVisibility(View.GONE);
        }

        // --------------------------------------------新浪微博积分显示
        String weiboSharePoint = mPreManager.getShareWeiBoPointNum(userNewID);

        if ((!"0".equals(weiboSharePoint)) && (mPreManager.getIsTodayShareWeiBo(userNewID) == 0)) {
            mTvShareWeiboPoint.setVisibility(View.VISIBLE);
            mTvShareWeiboPoint.setText(weiboSharePoint + isPointStr);
        } else {
            mTvShareWeiboPoint.setVisibility(View.GONE);
        }

        // --------------------------------------------QQ分享积分显示
        String qqSharePoint = mPreManager.getShareQqPointNum(userNewID);

        if ((!"0".equals(qqSharePoint)) && (mPreManager.getIsTodayShareQq(userNewID) == 0)) {
            mTvShareQQPoint.setVisibility(View.VISIBLE);
            mTvShareQQPoint.setText(qqSharePoint + isPointStr);
        } else {
            mTvShareQQPoint.setVisibility(View.GONE);
        }

        // --------------------------------------------- 积分显示 end

    }

    /**
     * 设置分享地址
     *
     * @param result
     */
    public void setShareWapUrl(String result) {
        String wapUrlStr = result;

        if (StringUtil.isNullOrEmpty(result)) {
            wapUrlStr = "无";
        }

        mTvShareLink.setText(mContext.getString(R.string.share_wap_link, wapUrlStr));
    }

    // 如果内容为空，则设置默认内容
    private void setDefaultContent() {
        // Only blank fields are replaced. When the URL is blank, mShareUrl and mCopyUrl both
        // receive the default URL, so copy-link still has a value.
        if (StringUtil.isNullOrEmpty(mShareContent)) {
            mShareContent = "神秘内容，等待您的开启";
        }

        if (StringUtil.isNullOrEmpty(mShareTitle)) {
            mShareTitle = mContext.getString(R.string.Global_AppName);
        }

        if (StringUtil.isNullOrEmpty(mShareUrl)) {
            mShareUrl = getDefaultUrl();
            mCopyUrl = mShareUrl;
        }
    }

    /**
     * A row shows only when its key is non-empty, and the WeChat key controls both the friend row
     * and the moments row. If no key is set, the section title and the scroll strip are hidden as
     * well.
     */
    private void setThirdShare() { // 是否注册第三方
        boolean isHasThirdShre = false;

        if (!StringUtil.isNullOrEmpty(mPreManager.getWeixinKey())) { // 没有配置key则不显示
            mRlShareWeixin.setVisibility(View.VISIBLE);
            mRlShareWeixinCircle.setVisibility(View.VISIBLE);
            isHasThirdShre = true;
        } else {
            mRlShareWeixin.setVisibility(View.GONE);
            mRlShareWeixinCircle.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(mPreManager.getWeiboKey())) { // 没有配置key则不显示
            mRlShareWeibo.setVisibility(View.VISIBLE);
            isHasThirdShre = true;
        } else {
            mRlShareWeibo.setVisibility(View.GONE);
        }

        if (!StringUtil.isNullOrEmpty(mPreManager.getQQKey())) { // 没有配置key则不显示
            mRlShareQQ.setVisibility(View.VISIBLE);
            isHasThirdShre = true;
        } else {
            mRlShareQQ.setVisibility(View.GONE);
        }

        if (isHasThirdShre) { // 至少注册了一个第三方，显示
            mRlShareLayoutTitle.setVisibility(View.VISIBLE);
            mHsvThirdPart.setVisibility(View.VISIBLE);
        } else { // 全部不显示
            mRlShareLayoutTitle.setVisibility(View.GONE);
            mHsvThirdPart.setVisibility(View.GONE);
        }
    }

    // 设置分享内容、链接、图片
    private void setShowContentAndImage(String shareTitle, String shareContent, String shareIconImageUrl, String shareUrl, int shareType) {
        this.mShareTitle = shareTitle;
        this.mShareContent = shareContent;
        this.mShareIconImageUrl = shareIconImageUrl;
        this.mShareUrl = shareUrl;
        this.mShareType = shareType;
        this.mCopyUrl = shareUrl; // 初始化复制链接
    }

    // 显示其它操作
    private void showOtherOper(boolean isBackHome, boolean isCopyUrl, boolean isRefresh, boolean isOpenChorme, boolean isShareCircle) {
        showBackHome(isBackHome);
        showCopyLink(isCopyUrl);
        showRefresh(isRefresh);
        showOpenIE(isOpenChorme);
        showCircle(isShareCircle);
    }

    /**
     * 设置微信分享是否显示
     *
     * @param result
     */
    public void showWeixin(boolean result) {
        mRlShareWeixin.setVisibility(result ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置微信朋友圈分享是否显示
     *
     * @param result
     */
    public void showWeixinCircle(boolean result) {
        mRlShareWeixinCircle.setVisibility(result ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置QQ分享是否显示
     *
     * @param result
     */
    public void showWeixinQQ(boolean result) {
        mRlShareQQ.setVisibility(result ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置微博分享是否显示
     *
     * @param result
     */
    public void showWeibo(boolean result) {
        mRlShareWeibo.setVisibility(result ? View.VISIBLE : View.GONE);
    }

    /**
     * 回首页
     *
     * @param result
     */
    public void showBackHome(boolean result) {
        mRlShareBackHome.setVisibility(result ? View.VISIBLE : View.GONE);
    }

    /**
     * 复制链接
     *
     * @param result
     */
    public void showCopyLink(boolean result) {
        mRlShareCopyLink.setVisibility(result ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新
     *
     * @param result
     */
    public void showRefresh(boolean result) {
        mRlShareRefresh.setVisibility(result ? View.VISIBLE : View.GONE);
    }

    /**
     * 收藏
     *
     * @param result
     */
    public void showCollect(boolean result) {
        mRlShareCollect.setVisibility(result ? View.VISIBLE : View.GONE);
    }

    /**
     * 浏览器打开
     *
     * @param result
     */
    public void showOpenIE(boolean result) {
        mRlShareOpenIE.setVisibility(result ? View.VISIBLE : View.GONE);
    }

    /**
     * 朋友圈
     *
     * @param result
     */
    public void showCircle(boolean result) {
        mRlShareCircle.setVisibility(result ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置复制链接
     *
     * @param url
     */
    public void setCopyUrl(String url) {
        this.mCopyUrl = url;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.rl_share_weixin: // 微信分享
                mSharePointType = SHARE_WEIXIN_TYPE;
                // Scene 0 sends to a WeChat chat and scene -1 to moments; shareWeixin(int) maps
                // these to 0 and 1.
                shareWeixin(0);
                break;

            case R.id.rl_share_weixin_circle: // 微信朋友圈
                mSharePointType = SHARE_WEIXIN_FRIEND_TYPE;
                shareWeixin(-1);
                break;

            case R.id.rl_share_qq: // qq分享
                mSharePointType = SHARE_QQ_TYPE;
                shareQQ();
                break;

            case R.id.rl_share_weibo: // 微博分享
                mSharePointType = SHARE_SINA_TYPE;
                shareWeiBo();
                break;

            case R.id.rl_share_back_home: // 回首页
                mDialogClickListener.onClick(R.id.rl_share_back_home);
                break;

            case R.id.rl_share_copy_link: // 复制链接
                // Copies mCopyUrl, not mShareUrl.
                ShareUtils.copyWapUrl(mContext, StringUtil.isStrEmptyInit(mCopyUrl));
                break;

            case R.id.rl_share_refresh: // 刷新
                mDialogClickListener.onClick(R.id.rl_share_refresh);
                break;

            case R.id.rl_share_collect: // 收藏
                mDialogClickListener.onClick(R.id.rl_share_collect);
                break;

            case R.id.rl_share_open_ie: // 系统浏览器打开
                mDialogClickListener.onClick(R.id.rl_share_open_ie);
                break;

            case R.id.rl_share_circle: // 朋友圈
                mDialogClickListener.onClick(R.id.rl_share_circle);
                break;
            default:
                break;
        }

        // Runs after the share has been started. A WeChat icon still loading through Picasso
        // finishes after the dialog has closed.
        dismiss();
    }

    @Override
    public void onSuccess() {

    }

    // 如果有变量参数添加变量
    private void addDownFlag() {
        if (StringUtil.isNullOrEmpty(mShareUrl)) {
            return;
        }

        if (mShareUrl.contains("?")) {
            mShareUrl += "&d=1";
        } else {
            mShareUrl += "?d=1";
        }
    }

    /**
     * Request code for startActivityForResult; the host Activity gets the Weibo result back in
     * onActivityResult with this code.
     */
    public static final int REQUEST_SHARE_SINA = 18888;

    // -----------------------------------------------------微博分享 start
    private void shareWeiBo() {
        addDownFlag();

        String shareParameStr = mShareTitle + mShareUrl;

        Intent newSinaIntent = new Intent(mContext, SinaShareCallBackUI.class);
        newSinaIntent.putExtra("shareParame", shareParameStr);
        ((Activity) mContext).startActivityForResult(newSinaIntent, REQUEST_SHARE_SINA);
    }

    // ----------------------------------------------------- 微博分享 end

    // ---------------------------------------------------------qq分享 start
    private void shareQQ() {
        // The point listener is told about the QQ share before shareToQQ is called, so it hears of
        // the share whatever the outcome.
        addDownFlag();

        if (updateListen != null) {
            updateListen.OnUpdatePointListen(SHARE_QQ_TYPE, mShareContent);
        }

        // The QQ key comes from PreferencesManager, the same key setThirdShare checked to show
        // this row.
        tencent = Tencent.createInstance(mPreManager.getQQKey(), mContext);
        // Keys and values read by the Tencent SDK. The icon is sent as a URL, so no bitmap is
        // loaded for QQ.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mShareTitle);
        params.putString("summary", mShareContent);
        params.putString("targetUrl", mShareUrl);
        params.putString("imageUrl", mShareIconImageUrl);
        params.putString("appName", mContext.getString(R.string.Global_AppName));
        tencent.shareToQQ((Activity) mContext, params, qqShareListener);
    }

    /**
     * 设置qq回调
     *
     * @param shareListener
     */
    public void setQqShareListener(IUiListener shareListener) {
        this.qqShareListener = shareListener;
    }

    // ----------------------------------------------------------qq分享 end

    /**
     * 释放QQ分享资源
     */
    public void release() {
        if (null != tencent) {
            tencent.releaseResource();
        }
    }

    /**
     *
     * 增加分享成功积分这个回调函数，记录在哪个版块领取了积分
     *
     * @param updateListen2
     */
    public void setUpdateListen(UpdatePointListen updateListen2) {
        this.updateListen = updateListen2;
    };

    /**
     * Within this class it is called only from shareQQ, with SHARE_QQ_TYPE and the current
     * content.
     */
    public interface UpdatePointListen {
        /**
         * 分享成功增加积分回调
         *
         * @param sharePointType 分享方式的对应类型
         */
        public void OnUpdatePointListen(int sharePointType, String shareContent);
    }

    // ---------------------------------------------------微信分享 start
    private void shareWeixin(int scene) {
        addDownFlag();

        mPreManager.setCurWeChatType(scene);
        if (scene == 0) { // 直接调用朋友
            shareWeiXinType(0);
        } else if (scene == -1) { // 朋友圈
            shareWeiXinType(1);
        }
    }

    // 发送到微信，是朋友还是朋友圈
    private void shareWeiXinType(int scene) {
        String content;

        // mShareContent is non-null here because setDefaultContent filled it. Text longer than 80
        // characters is cut to its first 80; for example, 100 characters become 80.
        if (mShareContent.length() <= 80) {
            content = mShareContent;
        } else {
            content = mShareContent.substring(0, 80);
        }

        // With an icon URL, the share waits for the Picasso callbacks. Without one, it runs at
        // once with the app icon.
        if (!StringUtil.isNullOrEmpty(mShareIconImageUrl)) {
            getShareBimtap(content, scene);
        } else { // 没有图片的时候默认分享图标
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
            shareWeixin(bitmap, content, scene);
        }
    }

    /**
     * A null bitmap shares nothing. For moments with SHARE_CIRCLE, the content is used as both
     * title and description; otherwise mShareTitle is the title. Each share builds a new
     * WeiXinManager with this dialog as its callback.
     */
    public void shareWeixin(Bitmap bitmap, String content, int scene) {
        if (bitmap != null) {
            if ((scene == 1) && (mShareType == CommonConstants.SHARE_CIRCLE)) { // 发送到朋友圈且类型为5时，标题使用内容
                WeiXinManager wxManager = new WeiXinManager(this);
                wxManager.share2Weixin(mContext, content, content, mShareUrl, bitmap, WeiXinManager.ShareType.LINK, scene);
            } else {
                WeiXinManager wxManager = new WeiXinManager(this);
                wxManager.share2Weixin(mContext, mShareTitle, content, mShareUrl, bitmap, WeiXinManager.ShareType.LINK, scene);
            }
        }
    }

    /**
     * Formats the share_url string resource with a fixed argument.
     */
    private String getDefaultUrl() {
        return mContext.getResources().getString(R.string.share_url, "690528");
    }

    // Picasso holds its targets weakly: kept here until the picture is in
    private Target mShareIconTarget;

    /**
     * Requests the icon scaled to 120×120. Every outcome (loaded bitmap, load failure or an
     * exception while setting up the request) ends in shareWeixin, with either the loaded bitmap
     * or the app icon. The target is assigned to mShareIconTarget in the same expression that
     * passes it to into().
     */
    private void getShareBimtap(final String content, final int scene) {
        try {
            Picasso.with(mContext).load(mShareIconImageUrl).error(R.drawable.icon).resize(120, 120).into(mShareIconTarget = new Target() {
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
                    shareWeixin(bitmap, content, scene);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    Bitmap mBitmap = bitmap;

                    // A null bitmap is treated like a failure and falls back to the app icon.
                    if (mBitmap == null) { // 图片加载失败，默认加载应用图标
                        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
                        shareWeixin(mBitmap, content, scene);
                    } else {
                        shareWeixin(bitmap, content, scene);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        } catch (Exception e) { // 发生异常，调用默认图标
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
            shareWeixin(bitmap, content, scene);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            default:
                break;
        }
    }

    // ---------------------------------------------------微信分享 end

    // ------------------------------------------- 分享回调 start
    public void setOnShareListener(OnShareListener onShareListener) {
        mOnShareListener = onShareListener;
    }

    public interface OnShareListener {
        /**
         * 分享成功回调
         *
         * @param sharePointType 分享方式的对应类型
         */
        public void onShareSuccess(int sharePointType);
    }

    // ---------------------------------------- 分享回调 end
}
