/*
 * Dialog that lets a member claim a card with a phone number and, when needed, a captcha. If the
 * caller passes a stored number, the field is filled in and locked, and the captcha controls give
 * way to a hint. Otherwise the user types a number, requests a captcha and enters it. A captcha
 * request answered with code 1 starts a 60-second countdown that hides the request button until it
 * ends. Confirm checks the inputs and sends the card request through McNetController with the
 * caller's callback, so the result is handled outside this dialog.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.ExLeverBean;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.utils_new.ToastUtils;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class MemberShipGetCardDialog extends Dialog implements View.OnClickListener {

    private EditText mPhoneEt;
    private EditText mCaptchaEt;
    private Button mGetCaptchaBtn;
    private Button mConfirmBtn;
    private String mCardSetId;
    private String mMemberId;
    private TextView mHintTv;
    private Context mContext;
    /**
     * Supplied by the caller and passed unchanged to the card request; the dialog itself never
     * reads the result.
     */
    private HttpManager.ResultCallback mGetNewCardCallback;
    private TextView mCountDownTv;
    private String mUserPhone;//用户已有的手机号码


    private HttpManager.ResultCallback<Response<Object>> mGetCaptchaCallback = new HttpManager.ResultCallback<Response<Object>>() {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }

        @Override
        public void onError(Request request, Exception e) {
            if (!NetUtils.isNetworkAvailable(mContext)) {
                EasyToast.showShort(R.string.global_failed_network);
            } else {
                ToastUtils.showToast("获取验证码失败");
            }
        }

        @Override
        public void onResponse(Response<Object> response) {
            try {
                // Only code 1 starts the countdown; any other code shows the server's message, if
                // it has one.
                if (response.getCode() == 1) {
                    // A new timer is created for each accepted request: 60000 ms in total, ticking
                    // every 1000 ms.
                    TimeCount timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
                    timeCount.start();
                } else {
                    if (!StringUtil.isNullOrEmpty(response.getMessage())) {
                        EasyToast.showShort(response.getMessage());
                    }
                }
            } catch (Exception e) {
                ToastUtils.showToast("获取验证码失败");
            }
        }
    };
    /**
     * *************************************Callback*************************************
     */
    private HttpManager.ResultCallback<Response<List<ExLeverBean>>> mExperienceCallback = new HttpManager.ResultCallback<Response<List<ExLeverBean>>>() {
        @Override
        public void onError(Request request, Exception e) {
            if (!NetUtils.isNetworkAvailable(mContext)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(Response<List<ExLeverBean>> response) {

            Gson gson = new Gson();
            EasyToast.showShort(getContext(), gson.toJson(response.getData()));
        }
    };

    public MemberShipGetCardDialog(Context context, String mobileNumber, String cardSetId, String memberId, HttpManager.ResultCallback callback) {
        super(context, R.style.translucentDialog);
        mCardSetId = cardSetId;
        mContext = context;
        mMemberId = memberId;
        mGetNewCardCallback = callback;
        mUserPhone = mobileNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_usercentre_get_card);
        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        mCaptchaEt = (EditText) findViewById(R.id.captcha_et);
        mGetCaptchaBtn = (Button) findViewById(R.id.get_captcha_btn);
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mHintTv = (TextView) findViewById(R.id.get_captcha_hint_tv);
        mCountDownTv = (TextView) findViewById(R.id.count_down_tv);

        mGetCaptchaBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        // With no stored number this block is skipped, so the captcha input and button keep the
        // visibility the layout gives them.
        if(!TextUtils.isEmpty(mUserPhone)){
            mPhoneEt.setEnabled(false);
            mPhoneEt.setText(mUserPhone);
            //如果原来有绑定过手机，不需要再输入验证码
            refreshGetCaptchaUI();
            // The watcher is added after setText, so the prefill does not fire it. After that,
            // each text change re-runs refreshGetCaptchaUI.
            mPhoneEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    refreshGetCaptchaUI();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    private void refreshGetCaptchaUI(){

        // The captcha is skipped only while the field equals the stored number exactly; any
        // difference, even a trailing space, brings back the captcha input and button.
        if (mPhoneEt.getText().toString().equals(mUserPhone)) {
            mHintTv.setVisibility(View.VISIBLE);
            mCaptchaEt.setVisibility(View.INVISIBLE);
            mGetCaptchaBtn.setVisibility(View.INVISIBLE);
        } else {
            mHintTv.setVisibility(View.INVISIBLE);
            mCaptchaEt.setVisibility(View.VISIBLE);
            mGetCaptchaBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        String phone = mPhoneEt.getText().toString();

        switch (v.getId()) {
            case R.id.confirm_btn:
                String captcha = mCaptchaEt.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    EasyToast.showShort(R.string.please_input_phone_msg);
                    return;
                }

                // A captcha is demanded only when the number differs from the stored one. With a
                // null stored number, equals is always false, so a captcha is always required.
                if(!mPhoneEt.getText().toString().equals(mUserPhone)){
                    if (TextUtils.isEmpty(captcha)) {
                        EasyToast.showShort(R.string.please_input_identify_code);
                        return;
                    }
                }

                // For the stored number, the captcha may be empty and is sent as it is.
                getCard(phone, captcha);
                break;
            case R.id.get_captcha_btn:
                if (TextUtils.isEmpty(phone)) {
                    EasyToast.showShort(R.string.please_input_phone_msg);
                } else {
                    getCaptcha(phone);
                }
                break;
        }
    }

    /**
     * *************************************Net*************************************
     */
    private void getCard(String phone, String captchaCode) {
        McNetController.getCard(mCardSetId, mMemberId, phone, captchaCode, mGetNewCardCallback, this);
    }

    private void getCaptcha(String phone) {
        // The response goes to mGetCaptchaCallback, which starts the countdown only on code 1.
        McNetController.getCaptcha(phone, mGetCaptchaCallback, this, 4);
    }

    /**
     * *************************************定义一个倒计时的内部类*************************************
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the request button comes back with a retry label and the
            // countdown text is hidden.
            mGetCaptchaBtn.setText("重新获取");
            mGetCaptchaBtn.setVisibility(View.VISIBLE);
            mCountDownTv.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick keeps the button hidden and shows the whole seconds left. Integer division
            // truncates, so 59400 ms shows 59.
            mGetCaptchaBtn.setVisibility(View.INVISIBLE);
            mCountDownTv.setVisibility(View.VISIBLE);
            mCountDownTv.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
}
