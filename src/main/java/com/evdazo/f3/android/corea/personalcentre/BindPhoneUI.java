/*
 * Runs the first step of attaching a phone number to the account. The user enters a number,
 * requests an SMS code, then types the code or has SmsContent fill it in, and the server checks
 * the code before the flow moves on to BindPhoneUI_Confirm. onClick drives both requests.
 * getVerifyCode starts alongside a 60-second TimeCount that locks the request button, and
 * confirmVerifyCode passes the checked code, number and operation type forward. phoneTxt and
 * codeTxt are shared by the click handlers, the SMS observer and both requests, and phoneTxt is
 * only assigned when the code button is pressed.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindPhoneUI extends UI implements TextWatcher {
	private String title, tips;
	/**
	 * SmsContent reads incoming SMS and fills in the code field; onDestroy unregisters it only
	 * when this field is non-null.
	 */
	private SmsContent smsContent;
	/** 是否确定该手机号码替换用户的手机号码 */
	private String isConfirmUpdateMobile = "false";
	/** 操作类型 */
	private int opertype;
	/** 手机号码 */
	private String phoneTxt;
	/** 验证码 */
	private String codeTxt;
	/** 手机号码 */
	private EditText phoneEdt;
	/** 验证码 */
	private EditText verifyCodeEdit;
	/** 获取验证码 */
	private Button getCodeBtn;
	/** 确定 */
	private Button confirmBtn;
	/**
	 * A new 60-second timer is created for each accepted code request.
	 */
	private TimeCount timeCount;
	/** 注册协议 */
	private CheckBox protocolCheck;
	/**
	 * When the launching intent supplies a number under PHONE_EXTRAS, initViews fills it in and
	 * disables the phone field.
	 */
	private String phoneExtra;

	@Override
	protected void onCreate(Bundle arg0) {

		setContentView(R.layout.framework_usercentre_regist);
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// this content view in place.
		super.onCreate(arg0);
		phoneExtra = getIntent().getStringExtra(PHONE_EXTRAS);
		tbSetBarTitleText("完善手机号");
		// Defaults to 0 when the extra is absent; it is sent unchanged with both the code request
		// and the code check, then forwarded to the confirm screen.
		opertype = this.getIntent().getIntExtra(BindPhoneUI.OPERTYPE_EXTRAS, 0);
		tips = "《用户协议》";

		screenManager.pushActivity(this);
		initViews();
		ActivityManger.addActivity(this);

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
		// Runs once while both fields are empty, so the confirm button starts disabled; a later
		// setText fires onTextChanged and re-checks.
		checkFieldsForEmptyValues();
		if (!TextUtils.isEmpty(phoneExtra)) {
			phoneEdt.setText(phoneExtra);
			phoneEdt.setEnabled(false);
			phoneEdt.setEnabled(false);
		}
	}

	public void goProtocol(View v) {
		ProtocolUI.goProtocolUI(this);
	}

	public static final String OPERTYPE_EXTRAS = "opertype_extras";
	private static final String PHONE_EXTRAS = "phone_extras";
	private static final String TITLE_EXTRS = "title_extrs";
	private static final int REQUEST_FOR_CHANGE_PASSWORD = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smsContent != null) {
			this.getContentResolver().unregisterContentObserver(smsContent);
		}
	}

	/**
	 * The code request needs a non-empty number that passes Util.isMobileNO before the countdown
	 * and request start. The confirm branch only checks that the code is non-empty and reuses
	 * phoneTxt from the last code request, not the field's current text.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.getCodeBtn: {
			phoneTxt = phoneEdt.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(phoneTxt)) {
				EasyToast.showShort("请输入手机号码");
			} else {
				if (Util.isMobileNO(phoneTxt)) {
					// 60000 ms total with 1000 ms ticks, so the first tick shows about 59 seconds
					// and the button unlocks after a minute.
					timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
					timeCount.start();// 开始计时
					getVerifyCode();
				} else {
					EasyToast.showShort("手机号码不正确");
				}

			}
			break;
		}
		case R.id.confirmBtn: {
			codeTxt = verifyCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(codeTxt)) {
				showToast("验证码不能为空");
			} else {
				confirmVerifyCode();
			}
			break;
		}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any result arriving for request code 0 closes this screen, whatever the result code.
		case REQUEST_FOR_CHANGE_PASSWORD:
			finish();
			break;
		}
	}

	/** 获取验证码 */
	private void getVerifyCode() {
		// Builds the request from the saved number, the operation type and the confirmation flag.
		// The flag is reset right after it is copied, so a "true" set by the dialog applies to
		// this one request only.
		InGetCaptcha in = new InGetCaptcha();
		in.setECID("690528");
		in.setMsisdn(phoneTxt);
		in.setOperType(opertype);
		in.setIsConfirmUpdateMobile(isConfirmUpdateMobile);
		isConfirmUpdateMobile = "false";
		APIClient.post("app/app_terminal_login!getCaptcha.action", in, new AsyncHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				showLoading();
			}

			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// A reply code of 1 shows nothing. Any other code shows the server notice if it
				// has one. Empty content, a null parse result or any exception shows the generic
				// failure toast.
				try {
					if (!StringUtil.isNullOrEmpty(content)) {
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

			};

			// Failures only go through the base handler; no message is shown here.
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			};

		});

	}

	/**
	 * Locks getCodeBtn while counting and restores it when done. The label is the remaining
	 * milliseconds divided by 1000, so 42300 ms left shows as "  42秒".
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCodeBtn.setText("重新获取 ");
			getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_btn);
			getCodeBtn.setTextColor(getResources().getColor(R.color.login_btn_orange));
			getCodeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCodeBtn.setClickable(false);
			getCodeBtn.setText("  " + millisUntilFinished / 1000 + "秒");
			getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible_btn);
			getCodeBtn.setTextColor(getResources().getColor(R.color.help_button_view));
		}
	}

	/**
	 * 注册内容观察者,查看收到的验证码短信
	 */
	public class SmsContent extends ContentObserver {
		private Cursor cursor = null;

		public SmsContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			String recePhoneNum = "";
			TelephonyManager telManager = (TelephonyManager) getSystemService("phone");
			String operator = telManager.getSimOperator();
			if (operator != null) {
				if (operator.equals("46000") || operator.equals("46002")) {
					recePhoneNum = "1069025716650001";
				} else if (operator.equals("46001")) {
					recePhoneNum = "1069004916650001";
				} else if (operator.equals("46003")) {
					recePhoneNum = "1069057916650001";
				}
			}
			cursor = getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "read", "body" },
					" address=? and read=?", new String[] { recePhoneNum, "0" }, "_id desc");
			LogManager.d("UI---->" + "cursor.isBeforeFirst() " + cursor.isBeforeFirst() + " cursor.getCount()  " + cursor.getCount() + " recePhoneNum: " + recePhoneNum);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("read", "1");
					// Moving from before-first lands on the newest unread matching message, the
					// only one read.
					cursor.moveToNext();
					int smsbodyColumn = cursor.getColumnIndex("body");
					String smsBody = cursor.getString(smsbodyColumn);
					LogManager.d("UI--->" + "smsBody parsed");
					codeTxt = getDynamicPassword(smsBody);
					if (!TextUtils.isEmpty(codeTxt)) {
						verifyCodeEdit.setText(codeTxt);
						// Auto-submits only when a code request has set phoneTxt; otherwise the
						// code is just filled in for the user to confirm.
						if (!TextUtils.isEmpty(phoneTxt)) {
							confirmVerifyCode();
						}
					}

				}
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// 仅在 Android 14 以下关闭游标
					cursor.close();
				}
			}
		}

		/**
		 * 匹配短信中的4位数字（验证码）
		 */
		public String getDynamicPassword(String str) {
			// Collects runs of digits and dots and keeps the last run exactly 4 characters long.
			// For "code 1234, valid 5 min" the runs are "1234" and "5", giving "1234". Returns an
			// empty string when no run fits.
			Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
			Matcher m = continuousNumberPattern.matcher(str);
			String dynamicPassword = "";
			while (m.find()) {
				if (m.group().length() == 4) {
					System.out.print(m.group());
					dynamicPassword = m.group();
				}
			}

			return dynamicPassword;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires for both the phone and code fields, since the activity listens to each.
		checkFieldsForEmptyValues();

	}

	/**
	 * Text is not trimmed here, so a field holding only spaces counts as filled.
	 */
	private void checkFieldsForEmptyValues() {
		String s1 = phoneEdt.getText().toString();
		String s2 = verifyCodeEdit.getText().toString();
		if (s1.equals("") || s2.equals("")) {
			confirmBtn.setEnabled(false);
			confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
		} else {
			confirmBtn.setEnabled(true);
			confirmBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
		}

	}

	/** 验证短信码 */
	public void confirmVerifyCode() {
		// Sends the number and code saved in phoneTxt and codeTxt. On success those same values,
		// plus opertype and title, go to BindPhoneUI_Confirm.
		IncheckCaptcha incheckCaptcha = new IncheckCaptcha();
		incheckCaptcha.setECID("690528");
		incheckCaptcha.setMsisdn(phoneTxt);
		incheckCaptcha.setVerificationCode(codeTxt);
		incheckCaptcha.setOperType(opertype);
		APIClient.post("app/app_terminal_login!checkCaptcha.action", incheckCaptcha, new AsyncHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				showLoading();
			}

			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					// A null parse result makes getNotice throw, which lands in the catch and
					// shows the data format error. The notice is shown for success and failure
					// replies alike.
					BaseResponse response = JSON.parseObject(content, BaseResponse.class);
					showToast(response.getNotice());
					if (response.isSuccess()) {
						BindPhoneUI_Confirm.goRegist(BindPhoneUI.this, codeTxt, phoneTxt, opertype, title);

					}
				} catch (Exception e) {
					showToast(R.string.data_format_error);
				}
			};

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Shows the network message only when the device reports no connection; other
				// failures stay silent.
				if (!NetUtils.isNetworkAvailable(BindPhoneUI.this)) {
					EasyToast.showShort(R.string.global_failed_network);
				}
			};

		});
	}

	/**
	 * Cancel does nothing. Confirming sets isConfirmUpdateMobile to "true" and repeats the code
	 * request, so the server receives the confirmation once.
	 */
	private void showDialog(String msg) {
		AlertDialog dialog = new AlertDialog.Builder(BindPhoneUI.this).setIcon(R.drawable.icon)// 设置标题的图片
				.setTitle("提示")// 设置对话框的标题
				.setMessage(msg)// 设置对话框的内容
				// 设置对话框的按钮
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						isConfirmUpdateMobile = "true";
						getVerifyCode();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();// 创建对话框
		// 显示对话框
		dialog.show();
	}

}
