/*
 * Shows a member's card number, name, mobile number and pay-password hint loaded from the server.
 * Taps on the name, phone and password rows open editing screens, and their results refresh the
 * screen. The member id comes from an intent extra, or from the JSON data in a push message when
 * the screen is opened from one. initPushMessage must run before getMemberId or the shop-name
 * check, because it sets the push flag and the push-derived fields. When the screen was opened
 * from a push or after a successful phone binding, finish also starts the membership card screen.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.entity.push.base.BaseReceiverEntity;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.ChangePhoneUI;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.ProfileBean;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

public class MemberShipInfoUI extends UI {

    /**
     * Request codes that onActivityResult matches to decide how to refresh after each editing
     * screen returns.
     */
    private static final int REQUEST_MODIFY_PHONE =101;
    private static final int REQUEST_MODIFY_PWD =102;
    private static final int REQUEST_MODIFY_NAME =103;
    private TextView mCardNoTv ;
    private TextView mPwdHintTv;
    private TextView mNameTv;
    private TextView mMobileTv;
    private ProfileBean mProfileBean;
    private PreferencesManager mPreferencesManager;
    private RelativeLayout mBindShopNameRl;
    private TextView mBindShopNameTv;
    private String mBindShopname;
    private String mMemberId;
    private String mCardsetId;
    /**
     * Read from the intent in onCreate; together with mIsFromXmPush it decides whether finish
     * opens the membership card screen.
     */
    private boolean isBindPhoneSuccess;
    /**
     * True whenever the intent has a "key_message" extra, even if the message is null or fails to
     * parse; the intent's "binShopName" extra is then ignored.
     */
    private boolean mIsFromXmPush;

    /**
     * Shows a loading dialog for the life of the request; on success it keeps the returned profile
     * in mProfileBean and fills the four views from it.
     */
    private HttpManager.ResultCallback<Response4Java<ProfileBean>> mGetProfileCallbacl = new HttpManager.ResultCallback<Response4Java<ProfileBean>>() {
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
            LogManager.d("UI--->getProfile fail: " + e.toString());
            // A toast appears only when the network is unavailable; any other error is just
            // logged.
            if (!NetUtils.isNetworkAvailable(MemberShipInfoUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(Response4Java<ProfileBean> response) {
            if (response.success()) {

                mProfileBean = response.getData();
                mCardNoTv.setText(mProfileBean.getCardNo());
                mNameTv.setText(mProfileBean.getMemberName());
                mMobileTv.setText(mProfileBean.getMobileNo());
                // The hint appears when the pay password is not secured and is otherwise cleared,
                // so a reload after a password change removes old hint text.
                if(!mProfileBean.isPayPasswordSecurity()){
                    mPwdHintTv.setText(R.string.centre_pwd_modify_hint);

                }else{
                    mPwdHintTv.setText("");
                }
            } else {
                EasyToast.showShort(MemberShipInfoUI.this, response.getMessage());
            }
        }
    };


    private HttpManager.ResultCallback<Response4Java<String>> mSubmitCallback = new HttpManager.ResultCallback<Response4Java<String>>() {

        @Override
        public void onError(Request request, Exception e) {
            LogManager.d("UI--->submitProfile fail: " + e.toString());
            if (!NetUtils.isNetworkAvailable(MemberShipInfoUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(Response4Java<String> response) {
            // The server message is shown as a toast on both success and failure.
            EasyToast.showShort(MemberShipInfoUI.this, response.getMessage());

            if (response.success()) {
                LogManager.d("UI--->submitProfile success.");
            } else {
                LogManager.d("UI--->submitProfile fail");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        setContentView(R.layout.framework_usercentre_membership_info);

        super.onCreate(savedInstanceState);

        mPreferencesManager = new PreferencesManager(this);
        mCardNoTv = (TextView) findViewById(R.id.card_NO_tv);
        mNameTv = (TextView) findViewById(R.id.name_et);
        mMobileTv = (TextView) findViewById(R.id.phone_et);
        mPwdHintTv = (TextView) findViewById(R.id.pwd_security_hint_tv);
        findViewById(R.id.get_captcha_btn).setOnClickListener(this);
        mBindShopNameRl = (RelativeLayout) findViewById(R.id.bind_shop_name_rl);
        mBindShopNameTv = (TextView) findViewById(R.id.bind_shop_name_et);

        findViewById(R.id.name_rl).setOnClickListener(this);
        findViewById(R.id.phone_rl).setOnClickListener(this);
        findViewById(R.id.pwd_rl).setOnClickListener(this);
        isBindPhoneSuccess = getIntent().getBooleanExtra("isBindPhoneSuccess",false);
        // Must come before the "binShopName" read, since a push message supplies the shop name
        // instead.
        initPushMessage();
        if (!mIsFromXmPush) {
            mBindShopname = getIntent().getStringExtra("binShopName");
        }
        // A null or empty shop name hides the bound-shop row entirely.
        if (!StringUtil.isNullOrEmpty(mBindShopname)) {
            mBindShopNameRl.setVisibility(View.VISIBLE);
            mBindShopNameTv.setText(mBindShopname);
        }else{
            mBindShopNameRl.setVisibility(View.GONE);
        }
        // Uses the member id resolved by getMemberId, which depends on the push fields set above.
        getProfile();

        tbSetBarTitleText(R.string.membership_card_security_setting);
    }

    private void initPushMessage() {
        if (getIntent().hasExtra("key_message")) {
            mIsFromXmPush = true;
        } else {
            mIsFromXmPush = false;
            return;
        }
        // Each empty or missing step returns early and leaves the push fields null; malformed JSON
        // or a missing custom content throws, is caught below and printed.
        MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
        if (message == null) {
            return;
        }
        String msgContent = message.getContent();
        Log.i("msgContont", String.valueOf(msgContent));

        if (StringUtil.isStringEmpty(msgContent)) {
            return;
        }
        try {
            Gson gson = new Gson();
            BaseReceiverEntity entity = gson.fromJson(msgContent, BaseReceiverEntity.class);
            BaseReceiverEntity.CustomMessage customContent = entity.getCustom_content();
            String data = customContent.getData();
            if (StringUtil.isStringEmpty(data))
                return;

            // The data string is itself JSON; fastjson's getString gives null for keys that are
            // absent.
            JSONObject dataObj = JSONObject.parseObject(data);
            mBindShopname = dataObj.getString("shopName");
            mMemberId = dataObj.getString("memberId");
            mCardsetId = dataObj.getString("cardsetId");


        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        McNetController.destroyAllTask(this);
    }

    @Override
    public void finish() {
        // For example, an intent with "key_message" or with "isBindPhoneSuccess" set to true opens
        // the card screen before this one closes.
        if (mIsFromXmPush||isBindPhoneSuccess) {
            Intent memberIntent = new Intent(this, MemberShipCardUI.class);

            // Point and balance are read from preferences under the current user's id, not from
            // the loaded profile.
            String userNewId = mPreferencesManager.getUserNewId();
            memberIntent.putExtra("point", mPreferencesManager.getPointNum(userNewId));
            memberIntent.putExtra("balance", mPreferencesManager.getBanlance(userNewId));
            memberIntent.putExtra("fromShipInfo", true);
            startActivity(memberIntent);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Checks the displayed name and mobile, then submits them.
            case R.id.btn_top_right:

                submitProfile();
                break;
            case R.id.phone_rl:
                Intent i = new Intent(MemberShipInfoUI.this, ChangePhoneUI.class);
                startActivityForResult(i, REQUEST_MODIFY_PHONE);
                break;
            case R.id.name_rl:
                // Passes the member id and the name currently shown, and expects "newName" back in
                // onActivityResult.
                Intent intent = MemberShipSetNameUI.createIntent(MemberShipInfoUI.this, getMemberId(), mNameTv.getText().toString());
                startActivityForResult(intent, REQUEST_MODIFY_NAME);
                break;
            case R.id.pwd_rl:
               // Passes REQUEST_MODIFY_PWD so the result lands in the password branch of
               // onActivityResult, which reloads the profile.
               MemberShipSetPayPwdUI.gotoPwdUI(this,mPreferencesManager.getUserNewPhone(),getMemberId(),REQUEST_MODIFY_PWD);
                break;
        }
    }

    private String getMemberId() {
           // For a push, the id parsed from the push data goes through StringUtil.isStrEmptyInit;
           // otherwise the "member_id" extra is used, which is null if absent.
           return  mIsFromXmPush ? StringUtil.isStrEmptyInit(mMemberId) : getIntent().getStringExtra("member_id");
    }


    private void getProfile() {
        // Passes null as the last argument, where submitProfile passes this activity.
        McNetController.getProfile(mPreferencesManager.getUserNewId(),this.getMemberId(),
                mGetProfileCallbacl, null);
    }

    private void submitProfile() {
        String name = mNameTv.getText().toString();
        String mobile = mMobileTv.getText().toString();

        // Name is checked before mobile, so only one toast appears even when both are empty.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_name_msg);
        } else if (TextUtils.isEmpty(mobile)) {
            showToast(R.string.please_input_phone_msg);
        } else {
            McNetController.submitProfile(name, null, mobile, null,
                    this.getMemberId(), mSubmitCallback, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed edits change nothing on screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_MODIFY_PHONE:
                getProfile();
                break;
            case REQUEST_MODIFY_PWD:
                getProfile();
                break;
            case REQUEST_MODIFY_NAME:
                // A returned name is applied directly without a network call; a missing intent or
                // missing "newName" falls back to a full profile reload.
                if (data != null) {
                    String newName = data.getStringExtra("newName");
                    if (newName != null) {
                        mNameTv.setText(newName);
                    }else {
                        getProfile();
                    }
                }else {
                    getProfile();
                }
                break;
            default:
                break;
        }
    }
}
