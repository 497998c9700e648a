/*
 * Shows the member's membership card screen: card face, level, experience progress and entry rows
 * to balance, points, help and store pages. onCreate builds the views, draws any cached card info
 * from DBCacheManager, then asks McNetController for fresh data; mInitResultCallback stores the
 * result in mCardInfoBean, writes it back to the cache and calls refreshUI again. Most click
 * handlers read mCardInfoBean and refuse to navigate until it is loaded and, for several rows,
 * until the user holds a card (isCard == 1). A launch from a push message parses the message and
 * may open MCBalanceDetailUI on top of this screen.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.okhttp.Request;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.entity.push.base.BaseReceiverEntity;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.CardInfoBean;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.ExLeverBean;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.GetCartBean;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.GradeRightsBean;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DBCacheManager;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.scan.ScanWebView;
import com.evdazo.f3.android.util.udview.SquareImageView;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class MemberShipCardUI extends UI {

    /**
     * Extra keys shared by the intents this screen builds for its child screens.
     */
    private static final String MEMBER_ID = "member_id";
    private static final String CARD_SET_ID = "card_set_id";

    /**
     * 请求数据变更
     */
    private static final int REQUEST_DATA_CHANGE = 101;
    /**
     * Created lazily on the first tap of the get-card button and then reused for every later tap.
     */
    private MemberShipGetCardDialog mGetCardDialog;
    private RelativeLayout mGetCartRl;
    private RelativeLayout mMoneyBalanceRl;
    private RelativeLayout mMemberShipPointRl;
    private RelativeLayout mMemberShipInfoRl;
    private RelativeLayout mMemberShipExplainRl;
    private RelativeLayout mMemberShipServiceRl;
    private ImageButton mMemberShipExit;
    /**
     * Its height is recomputed in refreshUI only when the user has no card.
     */
    private View getCardBgView;
    /**
     * Background strip whose colour setPercentUI switches between the normal and the max-level
     * colour.
     */
    private View mProgressRightView;

    private View mRightViewRl;
    private LinearLayout mLeverLl;
    private ImageView mLogoIv;
    private TextView mNameTv;
    private TextView mCardNoTv;
    private TextView mLeverNameTv;
    private TextView mLeverRankTv;
    private TextView mExperienceTv;
    private TextView mTaskHintTv;
    private TextView mNextLeverTv;
    private ProgressBar mExperiencePb;
    private TextView mPercentTv;
    private View mCardMaskView;
    private RelativeLayout mTaskRl;
    private ImageView mCardIv;
    /**
     * Supplies the user id that getInitData sends with each card-info request.
     */
    PreferencesManager preferencesManager;
    private View mExperienceViewRl;
    private ImageView mRightIv;
    private ImageView mExperienceIv;
    private ImageView mPointIv;
    private SquareImageView mMcBgIv;

    private DBCacheManager mDBCacheManager;
    /**
     * Read from the launching intent; when true, finish() opens CentreUI before closing this
     * screen.
     */
    private boolean mFromShipInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_usercentre_membership_card);
        // Built before initView and the cache load, because refreshUI uses these options to draw
        // the card background with 10dp rounded corners.
        mCardDisplayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(ScreenUtils.dip2px(this, 10))).build();
        preferencesManager = new PreferencesManager(this);
        mDBCacheManager = DBCacheManager.getInstance(this);
        mFromShipInfo = this.getIntent().getBooleanExtra("fromShipInfo",false);
        // Order matters: initView must bind every view first, since getInitDataFromDB may call
        // refreshUI at once when a cached copy exists.
        initView();
        getInitDataFromDB();
        tbSetBarTitleText(R.string.membership_card);
        // The push check runs after the card screen is set up, so the detail screen opens on top
        // of it and back returns here.
        if(isFromPushMessage()){
            gotoOrderDetailUI();
        }
    }

    /**
     * Maps the push gotoType onto the detail screen's mode: "2" or "3" give mode 1, "1" gives mode
     * 2, and "4" or any other value opens nothing. If parsing left mPushMessage null, nothing
     * opens either.
     */
    private void gotoOrderDetailUI(){
        initPushMessageDataFromIntent();
        if(mPushMessage != null && !mPushMessage.gotoType.equals("4")){ // 4 -> 不跳转
            int gotoType;
            if(mPushMessage.gotoType.equals("2") || mPushMessage.gotoType.equals("3")){
                gotoType = 1;
            } else if(mPushMessage.gotoType.equals("1")){
                gotoType = 2;
            } else { // 其他类型不跳转
                return;
            }
            Intent intent = MCBalanceDetailUI.createIntent(this,gotoType,mPushMessage.memberId,mPushMessage.orderId);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Hands this activity to McNetController, the same object passed with each request this
        // screen makes.
        super.onDestroy();
        McNetController.destroyAllTask(this);
    }

    @Override
    public void finish() {
        // Every path out of this screen goes through here, including the exit button and the back
        // key, so each of them also opens CentreUI when mFromShipInfo is set.
        if(mFromShipInfo){
            Intent intent = new Intent(this,CentreUI.class);
            startActivity(intent);
        }
        super.finish();
    }

    private boolean isFromPushMessage() {
        // Only the presence of the extra is checked here; initPushMessageDataFromIntent may still
        // fail to get a usable message out of it.
        return this.getIntent().hasExtra("key_message");
    }

    private McPushMessage mPushMessage;

    /**
     * Parses twice: the message content as JSON into BaseReceiverEntity, then the custom data
     * string inside it into McPushMessage. Any exception, such as malformed JSON or a missing
     * custom section, is swallowed and leaves mPushMessage null.
     */
    private void initPushMessageDataFromIntent(){
        MiPushMessage msg = (MiPushMessage)this.getIntent().getSerializableExtra("key_message");
        if(msg != null){
            String msgContent = msg.getContent();
            if(!StringUtil.isStringEmpty(msgContent)){
                try{
                    BaseReceiverEntity pushMessage = new Gson().fromJson(msgContent,BaseReceiverEntity.class);
                    BaseReceiverEntity.CustomMessage customMessage = pushMessage.getCustom_content();
                    String data = customMessage.getData();
                    if(!(StringUtil.isStringEmpty(data))){
                        mPushMessage = new Gson().fromJson(data, McPushMessage.class);
                    }
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Filled by Gson from the push data string by field name, so the field names must match the
     * JSON keys.
     */
    private static class McPushMessage{

        private String memberId;
        private String orderId; //订单id
    	private String gotoType; //跳转类型
    }

    /**
     * Binds every view and routes all row clicks to onClick. The card number and card image start
     * INVISIBLE, not GONE, so they keep their layout space until refreshUI shows them.
     */
    private void initView() {
    	
        mLogoIv = (ImageView) this.findViewById(R.id.logo_iv);
        mNameTv = (TextView) this.findViewById(R.id.name_tv);
        mCardNoTv = (TextView) this.findViewById(R.id.card_NO_tv);
        mCardNoTv.setVisibility(View.INVISIBLE);
        mLeverLl= (LinearLayout) this.findViewById(R.id.mc_lever_ll);
        mCardIv = (ImageView) this.findViewById(R.id.cart_iv);
        mCardIv.setVisibility(View.INVISIBLE);
        mGetCartRl = (RelativeLayout) this.findViewById(R.id.getCart_rl);
        mMoneyBalanceRl = (RelativeLayout) this.findViewById(R.id.mine_blance_rl);
        mMemberShipPointRl = (RelativeLayout) this.findViewById(R.id.membership_card_point_rl);
        mMemberShipInfoRl = (RelativeLayout) this.findViewById(R.id.membership_card_info_rl);
        mMemberShipExplainRl = (RelativeLayout) this.findViewById(R.id.membership_card_explain_rl);
        mMemberShipServiceRl = (RelativeLayout) this.findViewById(R.id.membership_card_service);
        mMemberShipExit = (ImageButton) this.findViewById(R.id.member_card_btn_exit);
        mMemberShipExit.setOnClickListener(this); // 返回按钮
        mMoneyBalanceRl.setOnClickListener(this); // 余额消费
        mMemberShipPointRl.setOnClickListener(this); // 积分消费
        mMemberShipInfoRl.setOnClickListener(this); // 会员信息

        // 使用帮助
        mMemberShipExplainRl.setOnClickListener(this);
        // 我的会员卡店铺服务
        mMemberShipServiceRl.setOnClickListener(this);
        // 可以使用会员卡的店铺、会员卡使用说明
        this.findViewById(R.id.membership_card_store_rl).setOnClickListener(this);
        this.findViewById(R.id.membership_card_manual_rl).setOnClickListener(this);

        mPointIv = (ImageView) this.findViewById(R.id.mc_point_lv_rl);
        mExperienceIv = (ImageView) this.findViewById(R.id.mc_experience_lv_rl);
        mRightIv = (ImageView) this.findViewById(R.id.grade_rights_rl);

        // 积分明细
        this.findViewById(R.id.mc_jfjl_rl).setOnClickListener(this);
        mExperienceViewRl = this.findViewById(R.id.mc_hyzk_rl); // 会员折扣
        mExperienceViewRl.setOnClickListener(this);
        mRightViewRl = this.findViewById(R.id.mc_zxmk_rl); // 增值模块
        mRightViewRl.setOnClickListener(this);

        mTaskRl = (RelativeLayout) this.findViewById(R.id.mc_task_rl);
        mLeverNameTv = (TextView) this.findViewById(R.id.lever_name_tv);
        mLeverRankTv = (TextView) this.findViewById(R.id.lever_rank_tv);
        mExperienceTv = (TextView) this.findViewById(R.id.experience_tv);
        mTaskHintTv = (TextView) this.findViewById(R.id.task_hint_tv);
        mNextLeverTv = (TextView) this.findViewById(R.id.next_lever_tv);
        mExperiencePb = (ProgressBar) this.findViewById(R.id.experience_pb);
        mProgressRightView = this.findViewById(R.id.progress_bar_bg);

        mCardMaskView = this.findViewById(R.id.card_mask_iv);
        this.findViewById(R.id.get_card_iv).setOnClickListener(this);
        this.findViewById(R.id.mc_experience_rl).setOnClickListener(this);
        mPercentTv = (TextView) this.findViewById(R.id.mc_percent_tv);
        mMcBgIv = (SquareImageView) this.findViewById(R.id.mc_bg_iv);

        // Slowly zooms the card backdrop from 1x to 1.5x around its centre over 9000 ms, for as
        // long as the view is shown.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(9000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        // 放大后再缩小，往返循环
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(scaleAnimation);
        mMcBgIv.startAnimation(animationSet);

        getCardBgView = this.findViewById(R.id.get_card_bg_view);
    }

    /**
     * Navigation hub for the screen. Balance, points, member info and experience need a loaded
     * bean with isCard == 1. Help, stores and manual need only a loaded bean. The three web-detail
     * rows need a non-null cardSetId. The service row has no check at all.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.get_card_iv: // 领取会员卡
            // The dialog captures the phone, cardSetId and memberId of the bean present on first
            // use; later taps reshow that same dialog even if mCardInfoBean has since been
            // replaced.
            if (mGetCardDialog == null) {
                if (mCardInfoBean != null) {
                    String phone = mCardInfoBean.getPhone();
                    // A null phone becomes an empty string, so the dialog always gets a non-null
                    // value.
                    if (phone == null) {
                        phone = "";
                    }
                    mGetCardDialog = new MemberShipGetCardDialog(this, phone, mCardInfoBean.getCardSetId(),
                            mCardInfoBean.getMemberId(), mGetNewCardCallback);
                    mGetCardDialog.show();
                } else {
                    // With no bean and a working network the tap does nothing, because the first
                    // load is still pending or failed for another reason.
                    if (!NetUtils.isNetworkAvailable(this)) {
                        EasyToast.showShort(R.string.global_failed_network);
                    }
                }
            } else {
                mGetCardDialog.show();
            }
            break;
        case R.id.member_card_btn_exit: // 返回按钮
            // RESULT_OK is set before finish so the caller always sees a result from this exit.
            setResult(Activity.RESULT_OK);
            finish();
            break;
        case R.id.mc_experience_rl: // 体验会员卡按钮
            if (mCardInfoBean == null || mCardInfoBean.getIsCard() != 1) {
                showToast(getString(R.string.mc_plz_login_first_or_get_card_first));
            } else {
                Intent intent = new Intent(this, MemberShipExperienceUI.class);
                intent.putExtra(MEMBER_ID, mCardInfoBean.getMemberId());
                intent.putExtra(CARD_SET_ID, mCardInfoBean.getCardSetId());
                // The experience value is passed as a decimal string, not an int extra.
                intent.putExtra("experience", Integer.toString(mCardInfoBean.getExperienceValue()));
                startActivity(intent);
            }
            break;
        case R.id.mine_blance_rl: // 余额消费
            if (mCardInfoBean == null || mCardInfoBean.getIsCard() != 1) {
                showToast(getString(R.string.mc_plz_login_first_or_get_card_first));
            } else {
                // The balance comes from this activity's own launch extra "balance", not from the
                // bean; it is started for result so a change there reloads this screen in
                // onActivityResult.
                Intent intent = MemberShipMoneyBalanceUI.createIntent(this, mCardInfoBean.getMemberId(),
                        mCardInfoBean.getCardSetId(),getBalance());
                startActivityForResult(intent, REQUEST_DATA_CHANGE);
            }
            break;
        case R.id.membership_card_point_rl: // 积分消费
            if (mCardInfoBean == null || mCardInfoBean.getIsCard() != 1) {
                showToast(getString(R.string.mc_plz_login_first_or_get_card_first));
            } else {
                Intent intent = MemberShipPointUI.createIntent(this, mCardInfoBean.getMemberId(),
                        mCardInfoBean.getCardSetId(),getPoint());
                startActivity(intent);
            }
            break;
        case R.id.membership_card_service: // 我的会员卡店铺服务
            Intent intent = new Intent(MemberShipCardUI.this, ScanWebView.class);
            // Falls back to an empty URL when the bean is missing or carries no service URL, so
            // ScanWebView still gets an extra.
            String memberServiceUrl = "";
            if (mCardInfoBean != null && !StringUtil.isNullOrEmpty(mCardInfoBean.getMemberServiceUrl())) {
                memberServiceUrl = mCardInfoBean.getMemberServiceUrl();
            }
            intent.putExtra("url", memberServiceUrl);
            startActivity(intent);
            break;
        case R.id.membership_card_info_rl: // 会员信息
            if (mCardInfoBean == null || mCardInfoBean.getIsCard() != 1) {
                showToast(getString(R.string.mc_plz_login_first_or_get_card_first));
            } else {
                Intent infoIntent = new Intent(this, MemberShipInfoUI.class);
                infoIntent.putExtra(MEMBER_ID, mCardInfoBean.getMemberId());
                infoIntent.putExtra("binShopName",StringUtil.isStrEmptyInit(mCardInfoBean.getBindShopName()));
                startActivity(infoIntent);
            }
            break;
        case R.id.membership_card_explain_rl: // 使用帮助

            // Help only needs a loaded bean; it does not check isCard.
            if (mCardInfoBean == null) {
                showToast(getString(R.string.mc_plz_login_first_or_get_card_first));
            } else {
                // 1 -> 使用帮助，2 -> 等级、积分
                McNetController.viewCardDetail(this, mCardInfoBean.getCardSetId(), 1);
            }
            break;
        case R.id.membership_card_store_rl:// 可以使用会员卡的店铺
            if (mCardInfoBean == null) {
                showToast(getString(R.string.mc_plz_login_first_or_get_card_first));
            } else {
                Intent storeIntent = new Intent(this, MemberShipCartShopsUI.class);
                storeIntent.putExtra(MEMBER_ID, mCardInfoBean.getMemberId());
                startActivity(storeIntent);
            }
            break;
        case R.id.membership_card_manual_rl:// 会员卡使用说明
            if (mCardInfoBean == null) {
                showToast(getString(R.string.mc_plz_login_first_or_get_card_first));
            } else {
                Intent manualIntent = new Intent(this, MemberShipCartManualInfoUI.class);
                manualIntent.putExtra(CARD_SET_ID, mCardInfoBean.getCardSetId());
                startActivity(manualIntent);
            }
            break;
        case R.id.mc_jfjl_rl: // 积分明细，网页
            // This row, the value-added row and the discount row below all open the same detail
            // mode 2 for the card set.
            if (mCardInfoBean == null || mCardInfoBean.getCardSetId() == null) {
                showToast(getString(R.string.mc_plz_login_first_or_get_card_first));
            } else {
                // 1 -> 使用帮助，2 -> 等级、积分
                McNetController.viewCardDetail(this, mCardInfoBean.getCardSetId(), 2);
            }
            break;
        case R.id.mc_zxmk_rl: // 增值模块
            if (mCardInfoBean == null || mCardInfoBean.getCardSetId() == null) {
                showToast(getString(R.string.mc_plz_login_first_or_get_card_first));
            } else {
                // 1 -> 使用帮助，2 -> 等级、积分
                McNetController.viewCardDetail(this, mCardInfoBean.getCardSetId(), 2);
            }
            break;
        case R.id.mc_hyzk_rl: // 会员折扣，网页
            if (mCardInfoBean == null || mCardInfoBean.getCardSetId() == null) {
                showToast(getString(R.string.mc_plz_login_first_or_get_card_first));
            } else {
                // 1 -> 使用帮助，2 -> 等级、积分
                McNetController.viewCardDetail(this, mCardInfoBean.getCardSetId(), 2);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Both values are read from the intent that opened this screen and are null when the caller
     * did not supply them.
     */
    private  String getPoint(){
        return getIntent().getStringExtra("point");
    }

    private  String getBalance(){
        return getIntent().getStringExtra("balance");
    }


    /**
     * Options for the card logo: cached on disk and in memory, without the rounded corners used
     * for the card background.
     */
    private DisplayImageOptions mCacheDisplayOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).build();

    /**
     * The loading dialog is shown here and closed by mInitResultCallback.onAfter, so the network
     * call that always follows is what dismisses it. Cache key 105 must match the key onResponse
     * saves under. A parse failure is ignored and the screen waits for network data.
     */
    private void getInitDataFromDB() {
        showLoadingDialog();
        String result = mDBCacheManager.getCacheData(105);
        if (result != null) {
            try {
                mCardInfoBean = new Gson().fromJson(result, CardInfoBean.class);
                refreshUI();
            } catch (Exception e) {

            }
        }
        getInitData();
    }

    /**
     * Null until the cache or the network supplies data; both the cache load and onResponse
     * replace it, and onClick reads it as the gate for navigation.
     */
    private CardInfoBean mCardInfoBean;

    /**
     * Runs one second after refreshUI posts it and reads the bean current at that moment. Colour
     * strings that Color.parseColor rejects fall back to white for both texts. An empty card
     * number leaves the previous text in place.
     */
    private Runnable mSetCardInfoRunnable = new Runnable() {

        @Override
        public void run() {
            mNameTv.setText(mCardInfoBean.getCardname());
            try {
                mNameTv.setTextColor(Color.parseColor(mCardInfoBean.getCardnamecolor()));
                mCardNoTv.setTextColor(Color.parseColor(mCardInfoBean.getCardnotextcolor()));
            } catch (RuntimeException iae) {
                mNameTv.setTextColor(getResources().getColor(R.color.white));
                mCardNoTv.setTextColor(getResources().getColor(R.color.white));
            }
            String cardNo = mCardInfoBean.getCardno();
            if (!TextUtils.isEmpty(cardNo)) {
                mCardNoTv.setText("NO." + mCardInfoBean.getCardno());
            }
            ImageLoader.getInstance().displayImage(mCardInfoBean.getCardlogo(), mLogoIv, mCacheDisplayOption);
        }
    };

    /**
     * Redraws the whole card area from mCardInfoBean. With no bean or no card it shows the mask,
     * the get-card row and disabled icons. Otherwise it shows the card image, the level, the
     * experience progress and the positioned logo, number and name.
     */
    private void refreshUI() {
        // Both rows are reset to visible first because the card branch may hide them; without this
        // a row hidden by one refresh would stay hidden after later data enables it.
        mExperienceViewRl.setVisibility(View.VISIBLE);
        mRightViewRl.setVisibility(View.VISIBLE);
        if (mCardInfoBean == null || mCardInfoBean.getIsCard() != 1) {
            mCardMaskView.setVisibility(View.VISIBLE);
            mGetCartRl.setVisibility(View.VISIBLE);
            mTaskRl.setVisibility(View.GONE);
            mLeverNameTv.setText(getString(R.string.mc_special_user_name_default));
            mLeverRankTv.setText(getString(R.string.mc_get_card_and_check_ranking));
            mExperienceTv.setText("0");
            mPointIv.setBackgroundResource(R.drawable.framework_mc_point_icon_disable);
            mExperienceIv.setBackgroundResource(R.drawable.framework_mc_experience_icon_disable);
            mRightIv.setBackgroundResource(R.drawable.framework_mc_rights_icon_disable);

            mLeverLl.setVisibility(View.GONE);

            ViewGroup.LayoutParams lp = getCardBgView.getLayoutParams();
            // Example at density 3 with a 600 px card image: 46dp is 138 px and 168dp is 504 px,
            // so the height becomes 600 + 138 - 504 = 234 px.
            lp.height = mCardIv.getHeight() + ScreenUtils.dip2px(this, 46) - ScreenUtils.dip2px(this, 168);
            getCardBgView.setLayoutParams(lp);

            mCardIv.setVisibility(View.VISIBLE);
        } else {
            mCardIv.setVisibility(View.VISIBLE);
            mLeverLl.setVisibility(View.VISIBLE);
            mCardMaskView.setVisibility(View.GONE);
            mGetCartRl.setVisibility(View.GONE);
            mPointIv.setBackgroundResource(R.drawable.framework_mc_point_icon);
            // hyzk and mkqx below share one rule: 2 shows the active icon, 1 the disabled icon,
            // any other value hides the row.
            if (mCardInfoBean.getHyzk() == 2) {
                mExperienceIv.setBackgroundResource(R.drawable.framework_mc_experience_icon);
            } else if (mCardInfoBean.getHyzk() == 1) {
                mExperienceIv.setBackgroundResource(R.drawable.framework_mc_experience_icon_disable);
            } else {
                mExperienceViewRl.setVisibility(View.GONE);
            }
            if (mCardInfoBean.getMkqx() == 2) {
                mRightIv.setBackgroundResource(R.drawable.framework_mc_rights_icon);
            } else if (mCardInfoBean.getMkqx() == 1) {
                mRightIv.setBackgroundResource(R.drawable.framework_mc_rights_icon_disable);
            } else {
                mRightViewRl.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(mCardInfoBean.getCardbackgroundpic(), mCardIv,
                    mCardDisplayImageOptions);
            mCardIv.setBackgroundResource(R.drawable.transparent);
            mTaskRl.setVisibility(View.VISIBLE);
            mLeverNameTv.setText(String.format(getString(R.string.mc_special_user_name), mCardInfoBean.getMcCardLevelName()));
            mLeverRankTv.setText(String.format(getString(R.string.mc_user_ranking), mCardInfoBean.getRank()));
            mExperienceTv.setText(Integer.toString(mCardInfoBean.getExperienceValue()));
            // Only isHighest == 0 shows the experience still needed; any other value shows the
            // max-level text.
            if (mCardInfoBean.getIsHighest() == 0) {
                mTaskHintTv.setText(String.format(getString(R.string.mc_experience_to_next_lever),
                        mCardInfoBean.getRangeExperienceVal()));
            } else {
                mTaskHintTv.setText(getString(R.string.mc_max_lever));
            }
            mNextLeverTv.setText(mCardInfoBean.getRangeMaximum());

            // Example: 300 experience with 200 still needed gives 300 * 100 / 500 = 60 percent. A
            // sum of zero stays at 0 percent instead of dividing by zero.
            if (mCardInfoBean.getIsHighest() == 1) {
                mExperiencePb.setProgress(100);
                postSetPercentUI(100);
            } else {
                int maxExperience = mCardInfoBean.getExperienceValue() + mCardInfoBean.getRangeExperienceVal();
                int percent = 0;
                if (maxExperience > 0) {
                    percent = mCardInfoBean.getExperienceValue() * 100 / maxExperience;
                }
                // With a maximum of 100 the percent value is used directly as the bar's progress.
                mExperiencePb.setMax(100);
                postSetPercentUI(percent);
            }

            // Logo and card number are placed from the card's left edge; the name uses the same
            // offsets as a right margin.
            placeWidgetOnCard(mLogoIv, mCardInfoBean.getLogoLeft(), mCardInfoBean.getLogoTop(), true);
            placeWidgetOnCard(mCardNoTv, mCardInfoBean.getCardnoLeft(), mCardInfoBean.getCardnoTop(), true);
            mCardNoTv.setVisibility(View.VISIBLE);
            placeWidgetOnCard(mNameTv, mCardInfoBean.getNameRight(), mCardInfoBean.getNameTop(), false);
            // Text, colours and logo are applied after a one-second delay by mSetCardInfoRunnable.
            mNameTv.postDelayed(mSetCardInfoRunnable, 1000);

            if(mCardInfoBean.isHasMemberService()){
                mMemberShipServiceRl.setVisibility(View.VISIBLE);
            }else{
                mMemberShipServiceRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both refreshUI branches reach setPercentUI through this delay, so the bar and the label are
     * measured before their widths are read.
     */
    private void postSetPercentUI(final int percent) {
        // 延迟执行，以便取得控件宽度
        mExperiencePb.postDelayed(new Runnable() {

            @Override
            public void run() {
                setPercentUI(percent);
            }
        }, 16);
    }

    /**
     * Moves the percent label to the tip of the progress. Example at density 3: bar width 800 px
     * and 60 percent give 480 + 72 minus half the label width, which for a 90 px label is 507 px.
     * At 100 percent the label also moves past half the next-level label.
     */
    private void setPercentUI(final int percent) {
    	int newLeftMargin = 0;
    	if (percent < 100) {
    		mNextLeverTv.setTextColor(getResources().getColor(R.color.mc_yellow));
    		mProgressRightView.setBackgroundColor(getResources().getColor(R.color.mc_progress_bar_bg));
    		mNextLeverTv.setBackgroundResource(R.drawable.framework_mc_lever_icon);
    		newLeftMargin = mExperiencePb.getWidth() * percent / 100;
    		newLeftMargin += ScreenUtils.dip2px(this, 24);
    		newLeftMargin -= mPercentTv.getWidth() / 2;
    	}else{
    		newLeftMargin = mExperiencePb.getWidth() + mNextLeverTv.getWidth() /2;
    		newLeftMargin += ScreenUtils.dip2px(this, 24);
    		newLeftMargin -= mPercentTv.getWidth() / 2;
    	}

    	final int newLeftMargin2 = newLeftMargin;

    	// Each frame scales both the margin and the shown percent by the interpolated time, so
    	// label position, label text and bar progress grow together from zero.
    	Animation animation = new Animation() {

    		@Override
    		protected void applyTransformation(float interpolatedTime, Transformation t) {
    			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPercentTv.getLayoutParams();
    			lp.leftMargin = (int) (newLeftMargin2 * interpolatedTime);
    			mPercentTv.setLayoutParams(lp);

    			int currentPercent = (int) ((percent) * interpolatedTime);
    			mPercentTv.setText(currentPercent + "%");
    			mExperiencePb.setProgress(currentPercent);
			}
    	};

    	animation.setAnimationListener(new Animation.AnimationListener() {

    		@Override
    		public void onAnimationStart(Animation animation) {

    		}

    		@Override
    		public void onAnimationRepeat(Animation animation) {

    		}

    		@Override
    		public void onAnimationEnd(Animation animation) {
    			// 如果为最大等级，则修改背景
    			if (percent >= 100) {
    				mNextLeverTv.setBackgroundResource(R.drawable.framework_mc_lever_max_icon);
    				mNextLeverTv.setTextColor(getResources().getColor(R.color.white));
    				mProgressRightView.setBackgroundColor(getResources().getColor(R.color.mc_lever_max_color));
				}
			}
		});

    	// Longer bars animate longer: 60 percent takes 600 ms and 100 percent takes 800 ms.
    	animation.setDuration(300 + percent * 5);
    	mPercentTv.startAnimation(animation);
    }

    /**
     * leftOrRight and top are percentages of the card image size, plus fixed 4dp and 56dp offsets.
     * Example at density 3 with a 900x540 px card: 10 and 20 give 90 + 12 = 102 px and 108 + 168 =
     * 276 px. The view must sit in a FrameLayout, because its layout params are cast to
     * FrameLayout.LayoutParams.
     */
    private void placeWidgetOnCard(View view, int leftOrRight, int top, boolean isLeft) {

        int width = mCardIv.getWidth();
        int height = mCardIv.getHeight();

        int left = width * leftOrRight / 100 + ScreenUtils.dip2px(this, 4);
        top = height * top / 100 + ScreenUtils.dip2px(this, 56);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (isLeft) {
            lp.leftMargin = left;
        } else {
            lp.rightMargin = left;
        }
        lp.topMargin = top;
        view.setLayoutParams(lp);
    }

    /**
     * Handles the card-info request: it opens the loading dialog before the request and closes it
     * afterwards. On error it redraws with whatever bean is already held, cached or null. Only
     * code 1 with data replaces and caches the bean; any other reply shows the server message and
     * keeps the old bean.
     */
    private HttpManager.ResultCallback<Response<CardInfoBean>> mInitResultCallback = new HttpManager.ResultCallback<Response<CardInfoBean>>() {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            showLoadingDialog();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            dismissLoadingDialog();
        }

        @Override
        public void onError(Request request, Exception e) {
            refreshUI();
            if (!NetUtils.isNetworkAvailable(MemberShipCardUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(Response<CardInfoBean> response) {
            if (response.getCode() == 1 && response.getData() != null) {
                mCardInfoBean = response.getData();
                mDBCacheManager.saveCacheData(105, new Gson().toJson(mCardInfoBean));
            } else {
                showToast(response.getMessage());
            }
            refreshUI();
        }

    };

    /**
     * Shows only the server's message; errors are ignored.
     */
    private HttpManager.ResultCallback<Response<Object>> mGetCaptchaCallback = new HttpManager.ResultCallback<Response<Object>>() {

        @Override
        public void onError(Request request, Exception e) {

        }

        @Override
        public void onResponse(Response<Object> response) {
            showToast(response.getMessage());
        }

    };

    /**
     * Passed to the get-card dialog. The server message is shown for every reply; on success the
     * dialog closes and card info is reloaded so the screen switches to the card view.
     */
    private HttpManager.ResultCallback<Response<GetCartBean>> mGetNewCardCallback = new HttpManager.ResultCallback<Response<GetCartBean>>() {

        @Override
        public void onError(Request request, Exception e) {

        }

        @Override
        public void onResponse(Response<GetCartBean> response) {
            showToast(response.getMessage());
            if (response.getCode() == 1 && response.getData() != null) {
                mGetCardDialog.dismiss();
                getInitData();
            }
        }

    };
    /**
     * Both list callbacks show the response data as raw JSON in a toast.
     */
    private HttpManager.ResultCallback<Response<List<ExLeverBean>>> mExperienceCallback = new HttpManager.ResultCallback<Response<List<ExLeverBean>>>() {

        @Override
        public void onError(Request request, Exception e) {

        }

        @Override
        public void onResponse(Response<List<ExLeverBean>> response) {
            Gson gson = new Gson();
            EasyToast.showShort(MemberShipCardUI.this, gson.toJson(response.getData()));
        }
    };

    private HttpManager.ResultCallback<Response<List<GradeRightsBean>>> mGradeRightsCallback = new HttpManager.ResultCallback<Response<List<GradeRightsBean>>>() {

        @Override
        public void onError(Request request, Exception e) {

        }

        @Override
        public void onResponse(Response<List<GradeRightsBean>> response) {
            Gson gson = new Gson();
            EasyToast.showShort(MemberShipCardUI.this, gson.toJson(response.getData()));
        }
    };

    /**
     * Reads mCardInfoBean's card set id, so the bean must be loaded before this is called.
     */
    private void getExperienceInfo() {
        McNetController.getExperienceLever(mCardInfoBean.getCardSetId(), mExperienceCallback, this);
    }

    private void getGradeRights() {
        McNetController.getGradeRights(mGradeRightsCallback, this);
    }

    /**
     * Single entry point for reloading card data; it is called after the cache load, after a card
     * is obtained and after the balance screen reports a change, always through
     * mInitResultCallback.
     */
    private void getInitData() {
        McNetController.getInitData(preferencesManager.getUserNewId(), mInitResultCallback, this);
    }

    /**
     * Uses the loaded bean's card set and member ids and reports through the same callback as the
     * dialog.
     */
    private void getCard(String phone, String captchaCode) {
        McNetController.getCard(mCardInfoBean.getCardSetId(), mCardInfoBean.getMemberId(), phone, captchaCode,
                mGetNewCardCallback, this);
    }

    /**
     * Assigned in onCreate before any view work, since refreshUI uses it.
     */
    private DisplayImageOptions mCardDisplayImageOptions;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for REQUEST_DATA_CHANGE acts: it passes RESULT_OK on to this screen's
        // caller and reloads the card data.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
            case REQUEST_DATA_CHANGE:
                setResult(Activity.RESULT_OK);
                getInitData();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the exit button: it sets RESULT_OK and finishes, and it returns false
        // after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
