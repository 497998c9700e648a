/*
 * Runs the first step of registration, password reset and phone-number change: the user enters a
 * mobile number, asks for an SMS code and submits it to be checked. Tapping getCodeBtn checks the
 * number, starts a 60-second TimeCount that locks the button, and posts a captcha request. Tapping
 * confirmBtn posts the code together with the stored number and opertype; on success it opens
 * ResigerUI_Confirm, either for a result or as a plain start, depending on the title. An
 * SmsContent observer can read an incoming code and submit it by itself. A FinishRegisterUI
 * receiver and the screen manager let later steps close this screen.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 注册，找回密码，修改手机号码UI       注册过程第一步：输入手机号码和收到的验证码，信息正确后进入第二步
 *                                                                                 修改手机号码带有手机号码的参数
 */
public class ResigerUI extends UI implements TextWatcher{

	/**
	 * Intent extra keys shared by the two static launchers and onCreate; the web-view flag uses
	 * the literal key "isFromWebView" rather than a constant.
	 */
	private static final String IS_FROM_SCAN = "isFromScan";
    private static final String OPERTYPE_EXTRAS = "opertype_extras";
    private static final String TITLE_EXTRS = "title_extrs";
    private static final String PHONE_EXTRAS = "phone_extras";
    private EditText phoneEdt;
    private EditText verifyCodeEdit;
    private String phoneTxt;
    private String codeTxt;
    private Button confirmBtn;
    private Button getCodeBtn;
    /**
     * Created anew on each valid get-code tap; onDestroy cancels whichever one was stored last.
     */
    private TimeCount timeCount;
    private SmsContent smsContent;
    /**
     * Operation type passed through unchanged to both captcha requests and to the confirm screen;
     * it defaults to 0 when the launching Intent omits it.
     */
    private int opertype;
    private String title;
    private FinishRegisterUI finishRegisterUIReceiver;
    private String tips;
    private boolean isFromScan;
    private boolean isFromWebView;
    private CheckBox protocolCheck;


    /**
     * Launches a blank form; the phone field stays editable because no phone extra is set.
     */
    public static void goRegist(Context context, String title, int opertype,boolean isFromWebView, boolean isFromScan){
        final Intent i = new Intent(context, ResigerUI.class);
        i.putExtra(TITLE_EXTRS, title);
        i.putExtra(OPERTYPE_EXTRAS, opertype);
        i.putExtra("isFromWebView", isFromWebView);
        i.putExtra(IS_FROM_SCAN, isFromScan);
        context.startActivity(i);
    }

    /**
     * Launches with a preset number that initViews writes into the field and then locks; the scan
     * and web-view flags are not set, so onCreate reads them as false.
     */
    public static void goRegistWithPhone(Context context, String title, int opertype, String phone){
        final Intent i = new Intent(context, ResigerUI.class);
        i.putExtra(TITLE_EXTRS, title);
        i.putExtra(OPERTYPE_EXTRAS, opertype);
        i.putExtra(PHONE_EXTRAS, phone);
        context.startActivity(i);
    }
    /**
     * Phone number from the launching Intent, or null; initViews uses it to prefill and disable
     * the phone field.
     */
    private String phoneExtra;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_regist);
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra(TITLE_EXTRS);
        phoneExtra = getIntent().getStringExtra(PHONE_EXTRAS);
        // The title set here also picks the next screen after a successful code check, so callers
        // must pass a non-null title or that check throws.
        tbSetBarTitleText(title);
        opertype = getIntent().getIntExtra(OPERTYPE_EXTRAS, 0);
        isFromScan = getIntent().getBooleanExtra(IS_FROM_SCAN, false);
        isFromWebView = getIntent().getBooleanExtra("isFromWebView", false);
        tips = "《" + "用户协议" + "》";
        // Paired with popActivity in FinishRegisterUI, so the screen manager stops tracking this
        // screen when the finish broadcast arrives.
        screenManager.pushActivity(this);
        initViews();
        // Registered for the whole life of the activity and unregistered in onDestroy, so a later
        // step can close this screen with a broadcast.
        finishRegisterUIReceiver = new FinishRegisterUI();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evdazo.f3.register.finish");
        registerReceiver(finishRegisterUIReceiver, filter);
    }

    private void initViews() {
        phoneEdt = (EditText) findViewById(R.id.phoneEdt);
        verifyCodeEdit = (EditText) findViewById(R.id.verifyCodeEdt);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
        protocolCheck = (CheckBox) findViewById(R.id.nextCheck);
        confirmBtn.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        phoneEdt.addTextChangedListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        phoneEdt.setHint(R.string.usercenre_accountmanager_changephone_hint);
        // Sets the confirm button's first state before any typing, so it starts disabled while
        // both fields are empty.
        checkFieldsForEmptyValues();

        // A preset number is written before the field is locked; writing it fires onTextChanged,
        // which re-checks the confirm button.
        if (!TextUtils.isEmpty(phoneExtra)) {
            phoneEdt.setText(phoneExtra);
            phoneEdt.setEnabled(false);
            phoneEdt.setEnabled(false);
        }
    }

    private void initSmsContent() {
        //注册短信变化监听  
        smsContent = new SmsContent(new Handler());
        // The second argument is true, so changes anywhere under the SMS URI, the inbox included,
        // reach SmsContent.onChange.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
    }
    
    
    
    // 打开用户协议页面
  	public void goProtocol(View v){
  		ProtocolUI.goProtocolUI(ResigerUI.this);
  	}
  	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each teardown step is guarded because the observer, receiver and timer may never have
        // been created.
        if (smsContent != null) {
            getContentResolver().unregisterContentObserver(smsContent);
        }
        if (finishRegisterUIReceiver != null) {
            unregisterReceiver(finishRegisterUIReceiver);
        }
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.getCodeBtn:
                // phoneTxt is stored only here, so a later confirm sends whatever number was
                // present at the last valid or invalid get-code tap.
                phoneTxt = phoneEdt.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(phoneTxt)) {
                    EasyToast.showShort("请输入手机号码");
                } else {
                    if (Util.isMobileNO(phoneTxt)) {
                        // 60,000 ms total with 1,000 ms ticks; the timer starts before the request
                        // is sent, so the button locks even if the request then fails.
                        timeCount = new TimeCount(60 * 1000l, 1000l);
                        timeCount.start();
                        getVerifyCode();
                    } else {
                        EasyToast.showShort("手机号码不正确");
                    }
                }
                break;
            case R.id.confirmBtn:
                // The text is trimmed here, while checkFieldsForEmptyValues does not trim, so a
                // code of only spaces enables the button but is rejected at this check.
                codeTxt = verifyCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(codeTxt)) {
                    showToast("验证码不能为空");
                } else {
                    confirmVerifyCode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the code check; SmsContent.onChange also calls this for a code it reads from a
     * message, without a button tap.
     */
    private void confirmVerifyCode() {
        IncheckCaptcha incheckCaptcha = new IncheckCaptcha();
        incheckCaptcha.setECID("690528");
        incheckCaptcha.setMsisdn(phoneTxt);
        incheckCaptcha.setVerificationCode(codeTxt);
        incheckCaptcha.setOperType(opertype);
        APIClient.post("app/app_terminal_login!checkCaptcha.action", incheckCaptcha, new AsyncHttpResponseHandler() {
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
            public void onSuccess(int arg0, String content) {
                super.onSuccess(arg0, content);
                try {
                    BaseResponse response = JSON.parseObject(content, BaseResponse.class);
                    if (response != null) {
                        // Any code other than 1 shows the server's notice, if it has one;
                        // navigation below depends only on isSuccess.
                        if (response.getCode() != 1) {
                            if (!StringUtil.isNullOrEmpty(response.getNotice())) {
                                showToast(response.getNotice());
                            }
                        }
                        if (response.isSuccess()) {

                            // Titles containing "修改" (modify) or "重置" (reset) open the confirm
                            // screen for a result, so this screen closes when it returns; any
                            // other title goes through the registration launcher with the scan and
                            // web-view flags.
                            if (title.contains("修改") || title.contains("重置")) {
                                goConfirmUI(ResigerUI.this, codeTxt, phoneTxt, opertype, title);
                            } else {
                                ResigerUI_Confirm.goRegist(ResigerUI.this, codeTxt, phoneTxt, opertype, 
                                        title, isFromWebView, isFromScan);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors and exceptions from the navigation code both end here with the
                    // same data-format toast.
                    showToast(R.string.data_format_error);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A toast appears on failure only when no network is available; other failures
                // show nothing, and onFinish still hides the loading view.
                if (!NetUtils.isNetworkAvailable(ResigerUI.this)) {
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }

        });
    }

    protected void goConfirmUI(Context context, String codeTxt, String phoneTxt, int opertype2, String title2) {
        final Intent intent = new Intent(this, ResigerUI_Confirm.class);
        intent.putExtra(ResigerUI_Confirm.CODE_EXTRA, codeTxt);
        intent.putExtra(ResigerUI_Confirm.PHONE_EXTRA, phoneTxt);
        intent.putExtra(ResigerUI_Confirm.OPERTYPE_EXTRA, opertype2);
        intent.putExtra(ResigerUI_Confirm.TITLE_EXTRA, title2);
        // Uses request code 0, which onActivityResult treats as finished whatever the result code
        // is.
        startActivityForResult(intent, REQUEST_FOR_CHANGE_PASSWORD);
    }
    private static final int REQUEST_FOR_CHANGE_PASSWORD = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 0, including a cancel, closes this screen too, so the user does
        // not return to the code step.
        switch (requestCode) {
            case REQUEST_FOR_CHANGE_PASSWORD:
                finish();
                break;
            default:
                break;
        }
    }

    // 获取验证码
    private void getVerifyCode() {
        // Same ECID, number and opertype as the code check, so both requests describe the same
        // operation.
        InGetCaptcha request = new InGetCaptcha();
        request.setECID("690528");
        request.setMsisdn(phoneTxt);
        request.setOperType(opertype);
        APIClient.post("app/app_terminal_login!getCaptcha.action", request, new AsyncHttpResponseHandler() {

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
            public void onSuccess(int code, String content) {
                super.onSuccess(code, content);
                try {
                    // Empty bodies, null parse results and exceptions all show the same failure
                    // toast; a parsed response shows only its notice, and only when its code is
                    // not 1.
                    if (!StringUtil.isNullOrEmpty(content)){
                        BaseResponse response = JSON.parseObject(content, BaseResponse.class);
                        if (response != null) {
                            if (response.getCode() != 1) {
                                String notice = response.getNotice();
                                if (!StringUtil.isNullOrEmpty(notice)) {
                                    showToast(notice);
                                }
                            }
                        } else {
                            showToast("获取验证码失败");
                        }
                    } else {
                        showToast("获取验证码失败");
                    }
                } catch (Exception e) {
                    showToast("获取验证码失败");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (!NetUtils.isNetworkAvailable(ResigerUI.this)) {
                    EasyToast
                            .showShort(R.string.global_failed_network);
                }
            }
            
        });

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Called for edits to both fields, because this activity is registered as the watcher on each
     * of them.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkFieldsForEmptyValues();
    }

    /* loop over the EditText fields to check for empty values */
    private void checkFieldsForEmptyValues() {
        String phone = phoneEdt.getText().toString();
        String code = verifyCodeEdit.getText().toString();
        // Compares untrimmed text, so the button is enabled as soon as both fields hold at least
        // one character.
        if (phone.equals("") || code.equals("")) {
            confirmBtn.setEnabled(false);
            confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
        } else {
            confirmBtn.setEnabled(true);
            confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
        }
    }

    /**
     * Countdown for the get-code button: each tick locks it and shows the whole seconds left, and
     * the finish step unlocks it and restores its look.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeBtn.setText("重新获取 ");
            getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_btn);
            getCodeBtn.setTextColor(getResources().getColor(R.color.login_btn_orange));
            getCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeBtn.setClickable(false);
            // Integer division drops the fraction, so 45,800 ms left shows as "  45秒".
            getCodeBtn.setText("  " + (millisUntilFinished / 1000) + "秒");
            getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible_btn);
            getCodeBtn.setTextColor(getResources().getColor(R.color.help_button_view));
        }
    }

    /**
     * Watches the SMS store, picks the newest unread message from a sender chosen by the SIM
     * operator, and fills in and submits the code it contains.
     */
    public class SmsContent extends ContentObserver {

        private Cursor cursor = null;

        public SmsContent(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Stays empty when the operator is null or matches none of the listed codes, and the
            // query below then uses that empty address.
            String recePhoneNum = "";

            TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
            String operator = telManager.getSimOperator(); 
            if (operator != null) { 
            if (operator.equals("46000") || operator.equals("46002")) { 
                    //中国移动 
            	recePhoneNum= "1069025716650001";
            	} else if (operator.equals("46001")) { 
                    //中国联通
            		recePhoneNum = "1069004916650001";
            	} else if (operator.equals("46003")) { 
                    //中国电信
            		recePhoneNum = "1069057916650001";
            } 
            	}
            
            // 读取收件箱中指定号码的未读短信
            cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"_id", "address", "read", "body"},//查询的列
                    " address=? and read=?",//查询的条件
                    new String[]{recePhoneNum, "0"},//查询条件的参数
                    "_id desc");//排序方式
            // Only the first row is read, the newest one given the descending _id order.
            if (cursor != null) {
                if (cursor.getCount() > 0) {//如果有1条以上为未读模式的短信
                    ContentValues values = new ContentValues();
                    values.put("read", "1");
                    cursor.moveToNext();//游标移动下一个位置
                    int smsbodyColumn = cursor.getColumnIndex("body");//获取消息内容
                    String smsBody = cursor.getString(smsbodyColumn);//获取消息内容

                    // Overwrites codeTxt directly, the same field the manual confirm path reads.
                    codeTxt = getDynamicPassword(smsBody);

                    if (!TextUtils.isEmpty(codeTxt)) {
                        verifyCodeEdit.setText(codeTxt);
                        // Auto-submits only after a get-code tap has stored phoneTxt; otherwise
                        // the code is only written into the field.
                        if (!TextUtils.isEmpty(phoneTxt)) {
                            confirmVerifyCode();
                        }
                    }
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {//版本低于14时关闭Cursor
                cursor.close();
            }
        }

        // 取短信中最后一个4位的数字串作为验证码
        public String getDynamicPassword(String str){  
            Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");  
            Matcher matcher = continuousNumberPattern.matcher(str);  
            String dynamicPassword = "";  
            while(matcher.find()){  
                if(matcher.group().length()==4){  
                    dynamicPassword = matcher.group();  
                }  
            }  
            return dynamicPassword;  
        }  

    }

    /**
     *同一个短息同时需要给两个UI同时处理,设置一个receiver用来在start NextActivity后在,receive中finish本Activity
     *同时通知前面对应的acitivity 用来处理finish该acitivty
     */
    class FinishRegisterUI extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent loginIntent = new Intent("com.evdazo.f3.login.finish");
            sendBroadcast(loginIntent);
            finish();
            screenManager.popActivity(ResigerUI.this);
        }

    }
}
