/*
 * Binds a phone number to the logged-in user by SMS captcha. Tapping the get-code button validates
 * the number, starts a 60-second countdown on that button and posts a captcha request. Confirming
 * posts the number, the code and the stored user id. On success it saves the number in preferences
 * and leaves by one of three routes chosen from intent flags: a scan broadcast, RESULT_OK, or a
 * broadcast for the web view. Back navigation uses the same routing without reporting success. The
 * SmsContent observer can fill in the code from an incoming message and start binding by itself.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindUserPhoneUI extends UI implements TextWatcher{
	private EditText phoneEdt,verifyCodeEdit;
	private Button confirmBtn,getCodeBtn;
	private SmsContent smsContent;
	/**
	 * These are shared by the click handler, the SMS observer and bindUserPhone, which reads both,
	 * so they must be set before a bind request is built.
	 */
	private String phoneTxt,codeTxt;
	private TimeCount timeCount;
	private String title,phoneExtra;
	private PreferencesManager preferencesManager;
	private int opertype;
	private boolean mIsFromScan,mIsFromCenterUI;
	private boolean isFromWebView = false;
	private final static int REQUEST_FOR_CHANGE_PASSWORD = 0x0000;

	private final static String OPERTYPE_EXTRAS = "opertype_extras";
	private final static String PHONE_EXTRAS = "phone_extras";
	private final static String TITLE_EXTRS = "title_extrs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_bind_phone);
		super.onCreate(savedInstanceState);
		preferencesManager = new PreferencesManager(this);
		title = getIntent().getStringExtra(TITLE_EXTRS);
		phoneExtra = getIntent().getStringExtra(PHONE_EXTRAS);

		tbSetBarTitleText(title);

		// Sent unchanged as the captcha request's operation type; 0 is the fallback passed to
		// convertToInt when the extra cannot be used.
		opertype = StringUtil.convertToInt(getIntent().getStringExtra(OPERTYPE_EXTRAS), 0);
		isFromWebView = getIntent().getBooleanExtra("isFromWebView", false);
		mIsFromScan = getIntent().getBooleanExtra("isScanBindPhone", false);
		mIsFromCenterUI = getIntent().getBooleanExtra("isFromCenterUI", false);
		
		screenManager.pushActivity(this);
		
		initViews();
	}

	private void initViews(){
		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		verifyCodeEdit = (EditText) findViewById(R.id.verifyCodeEdt);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);

		findViewById(R.id.btn_exit).setOnClickListener(this);
		confirmBtn.setOnClickListener(this);

		getCodeBtn.setOnClickListener(this);
		phoneEdt.addTextChangedListener(this);
		verifyCodeEdit.addTextChangedListener(this);
		phoneEdt.setHint(R.string.usercenre_accountmanager_changephone_hint);
		// Runs once before any typing, so confirm starts disabled while either field is empty.
		checkFieldsForEmptyValues();
		
		// A number passed in the intent is shown and the field is locked, so the code can only be
		// requested for that number.
		if(!TextUtils.isEmpty(phoneExtra)){
			phoneEdt.setText(phoneExtra);
			phoneEdt.setEnabled(false);
			phoneEdt.setEnabled(false);
		}
	}

	/**
	 * Passing true for notifyForDescendants makes onChange fire for changes anywhere under the SMS
	 * provider, including the inbox.
	 */
	private void initSmsContent() {
		smsContent = new SmsContent(new Handler());
		// 注册短信变化监听
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
				smsContent);
	}

	/**
	 * 进入时，详细用户协议
	 *
	 * @param v
	 */
	public void goProtocol(View v) {
		ProtocolUI.goProtocolUI(BindUserPhoneUI.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// smsContent is null unless initSmsContent ran, so unregistering is conditional.
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
		}
		// Cancelling stops later ticks from touching the button after the screen is gone.
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_exit:
			setReturn();
			break;
		case R.id.getCodeBtn:
			phoneTxt = phoneEdt.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(phoneTxt)) {
				EasyToast.showShort("请输入手机号码");
				return;
			} else if (!StringUtil.isNullOrEmpty(phoneTxt)&&  !Util.isMobileNO(phoneTxt)) {
				EasyToast.showShort("请输入正确的手机号码");
				return;
			}
			// Cancelling the previous timer keeps two countdowns from writing the button text in
			// turn.
			if (timeCount != null) {
				timeCount.cancel();
			}
			// The countdown starts before the request is sent, so it runs even if the request then
			// fails.
			timeCount = new TimeCount(60000,1000);
			timeCount.start();// 开始计时
			getVerifyCode();
			
			break;
		case R.id.confirmBtn:
			phoneTxt = phoneEdt.getText().toString().trim();
			codeTxt = verifyCodeEdit.getText().toString().trim();
			// Only the code is checked here; the phone number was trimmed just above and is not
			// validated again.
			if (TextUtils.isEmpty(codeTxt)) {
				showToast("验证码有误，请重新输入");
				return;
			}
			bindUserPhone();
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定手机号码
	 */
	private void bindUserPhone() {
		BindUserPhoneBean bindPhoneBean = new BindUserPhoneBean();
		bindPhoneBean.setEcid("690528");
		bindPhoneBean.setUserId(preferencesManager.getUserNewId());
		bindPhoneBean.setMobile(phoneTxt);
		bindPhoneBean.setCaptcha(codeTxt);

		APIClient.post("app/app_terminal_user!bindPhone", bindPhoneBean,
				new AsyncHttpResponseHandler() {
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
							// A null or malformed body fails inside the try and ends at the
							// data-format toast.
							BaseResponse response = JSON.parseObject(content, BaseResponse.class);
							if (response.isSuccess()) {
								EasyToast.showShort("绑定手机号码成功！");
								if(!StringUtil.isNullOrEmpty(phoneTxt)){
									preferencesManager.setUserNewPhone(phoneTxt);
								}
								
								// 扫一扫进入，返回操作时特殊处理
								if(mIsFromScan){
									setScanBack(true);
								}else if(mIsFromCenterUI){
									setResult(RESULT_OK);
									finish();
								} 
								else{
									setReturn();
								}
							} else {
								EasyToast.showShort(response.getNotice());
							}
						} catch (Exception e) {
							showToast(R.string.data_format_error);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A toast appears only when no network is reachable; any other failure
						// just hides the loading view in onFinish.
						if (!NetUtils.isNetworkAvailable(BindUserPhoneUI.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						}
					}

				});
	}

	@Override
	public void onBackPressed() {
		// 扫一扫进入，返回操作时特殊处理
		if(mIsFromScan){
			setScanBack(false);
		}else if(mIsFromCenterUI){
			finish();
		} 
		else{
			setReturn();
		}
	}

	private void setReturn(){
		// 发送绑定手机广播后关闭界面
		Intent it = new Intent("com.evdazo.f3.webview.bindUserPhone");
		sendBroadcast(it);
		finish();
	}
	

	// 扫一扫进入时发广播
	private void setScanBack(boolean isSuccess){
		Intent it = new Intent("com.evdazo.f3.scan.bindphone");
		// The extra is added only on success, so a receiver that reads it with a default of false
		// sees a cancelled bind.
		if(isSuccess){
			it.putExtra("bindSuccess", isSuccess);
		}
		sendBroadcast(it);
		finish();
	}

	private void getVerifyCode() {
		InGetCaptcha in = new InGetCaptcha();
		in.setECID("690528");
		in.setMsisdn(phoneTxt);
		in.setOperType(opertype);
		APIClient.post("app/app_terminal_login!getCaptcha.action", in,
				new AsyncHttpResponseHandler() {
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

						if (!StringUtil.isNullOrEmpty(content)) {
							try {
								JSONObject object = JSON.parseObject(content);
								if (object != null) {
									// Code 1 counts as success and shows nothing, because the
									// countdown is already running; any other code shows the
									// server notice when one is present.
									if (object.getIntValue("code") != 1) {
										String notice = object.getString("notice");
										if (!StringUtil.isNullOrEmpty(notice)) {
											showToast(notice);
										}
										return;
									}
								}

							} catch (Exception e) {
								showToast("获取验证码失败");
							}
						} else {
							showToast("获取验证码失败");
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (!NetUtils.isNetworkAvailable(BindUserPhoneUI.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						}
					}

				});
	}

	/**
	 * 短信内容观察者，用于监听系统发送的短信
	 */
	public class SmsContent extends ContentObserver {
		@SuppressWarnings("unused")
		private Cursor cursor = null;

		@SuppressWarnings("deprecation")
		public SmsContent(Handler handler) {
			super(handler);
		}

		// 当监听到短信数据库发生变化时会调用此方法
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Keeps its initial value when the SIM operator code matches none of the branches
			// below.
			String recePhoneNum = "";
			TelephonyManager phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String operator = phoneManager.getSimOperator();
			if (operator != null) {
				// Each SIM operator code selects the sender number that the inbox query filters
				// on.
				if (operator.equals("46000") || operator.equals("46002")) {
					recePhoneNum = "1069025716650001";// 移动用户
				} else if (operator.equals("46001")) {
					recePhoneNum = "1069004916650001";// 联通用户
				} else if (operator.equals("46003")) {
					recePhoneNum = "1069057916650001";// 电信用户
				}
			}
			// Selects unread messages (read=0) from that sender, newest first by _id, so the first
			// row is the latest message.
			cursor = getContentResolver().query(
					Uri.parse("content://sms/inbox"),
					new String[] { "_id", "address", "read", "body" },
					" address=? and read=?", new String[] { recePhoneNum, "0" },
					"_id desc");
			LogManager.d("UI---->cursor.isBeforeFirst() "
					+ cursor.isBeforeFirst() + " cursor.getCount()  "
					+ cursor.getCount() + " recePhoneNum: " + recePhoneNum);
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("read", "1");
				// Moves from before-first to the first row, which is the newest matching message.
				cursor.moveToNext();
				int smsbodyColumn = cursor.getColumnIndex("body");
				String smsBody = cursor.getString(smsbodyColumn);
				// For example, the body "code 4821, valid 5 min" gives the runs "4821" and "5", so
				// "4821" is returned.
				codeTxt = getDynamicPassword(smsBody);
				if (!TextUtils.isEmpty(codeTxt)) {
					verifyCodeEdit.setText(codeTxt);
					// 得到验证码后触发绑定
					if(!TextUtils.isEmpty(phoneTxt)){
						bindUserPhone();
					}
				}
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				cursor.close();
			}
		}

		// 从字符串中提取最后一段4位长的数字串
		public String getDynamicPassword(String str) {
			// The dot is part of the character class, so "12.34" is one run of length 5 and is not
			// picked, while "1.23" has length 4 and is.
			Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
			Matcher m = continuousNumberPattern.matcher(str);
			String dynamicPassWord = "";
			// Every run is scanned, so the last 4-character run wins: "1234 then 5678" gives
			// "5678". With no such run, the empty default is returned.
			while (m.find()) {
				if (m.group().length() == 4) {
					dynamicPassWord = m.group();
				}
			}
			return dynamicPassWord;
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCodeBtn.setText("重新获取 ");
			getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_btn);
			getCodeBtn.setTextColor(getResources().getColor(R.color.login_btn_orange));
			// Makes the button usable again once the 60 seconds are over.
			getCodeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCodeBtn.setClickable(false);
			// Shows whole seconds left, truncated by integer division: 45300 ms shows as "  45秒".
			getCodeBtn.setText("  " + millisUntilFinished / 1000 + "秒");
			getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible_btn);
			getCodeBtn.setTextColor(getResources().getColor(R.color.help_button_view));
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any keystroke in either field re-checks whether confirm should be enabled.
		checkFieldsForEmptyValues();		
	}
	
	private void checkFieldsForEmptyValues() {
        String s1 = phoneEdt.getText().toString();
        String s2 = verifyCodeEdit.getText().toString();
        // The raw text is compared without trimming, so a field holding only spaces enables the
        // button. The click handler trims before using it.
        if (s1.equals("")||s2.equals("")) {
            confirmBtn.setEnabled(false);
            confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
        } else {
            confirmBtn.setEnabled(true);
            confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Uses the same routing as onBackPressed. Returning true consumes the back key here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// 扫一扫进入，返回操作时特殊处理
			if(mIsFromScan){
				setScanBack(false);
			}else if(mIsFromCenterUI){
				finish();
			} 
			else{
				setReturn();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
