/*
 * Replaces the phone number bound to the user. The get-code button checks the number's format,
 * refuses the number already stored in preferences, and posts a captcha request with operation
 * type 5. The countdown starts only after the server answers with code 1. Submit requires the
 * protocol checkbox to be ticked and posts the number, code, IMEI and user id. On success it
 * stores the new number, returns RESULT_OK and finishes.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec690528.android.R;

public class ChangePhoneUI extends UI implements TextWatcher{
	
	private EditText phoneEdt,verifyEdt;
	private Button getCodeBtn,submit;
	private CheckBox protocolCheck;
	/**
	 * tips is the agreement label appended to the toast shown when submit is pressed without the
	 * checkbox ticked.
	 */
	private String phoneTxt,verifyCodeTxt,tips;
	private PreferencesManager manager;
	private TimeCount timeCount;
	/**
	 * Sent as the string "false" or "true" with each captcha request. It starts at "false".
	 */
	private String isConfirmUpdateMobile = "false";//是否覆盖绑定

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_changphone);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_accountmanager_changephone);
		manager = new PreferencesManager(this);
		tips = "《用户协议》";
		initViews();
	}
	
	private void initViews(){
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		submit = (Button) findViewById(R.id.submit);
		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		verifyEdt = (EditText) findViewById(R.id.verifyEdt);
		protocolCheck = (CheckBox) findViewById(R.id.nextCheck);
		// Called before the listeners are attached, so submit starts disabled.
		checkFieldsForEmptyValues();
		phoneEdt.addTextChangedListener(this);
		verifyEdt.addTextChangedListener(this);
		getCodeBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		phoneEdt.setHint(R.string.usercenre_accountmanager_changephone_hint);
	}
	
	/** 进入时，详细用户协议
	 * @param v
	 */
	public void goProtocol(View v){
		ProtocolUI.goProtocolUI(ChangePhoneUI.this);
	}

	@Override
    public void onClick(View v) {
    	super.onClick(v);
    	switch (v.getId()) {
		case R.id.getCodeBtn:
			phoneTxt = phoneEdt.getText().toString().trim();
			if(Util.isPhoneNumber(phoneTxt)){
				// The trimmed input is compared with the phone stored by a previous bind or
				// change; an equal number is refused without a request.
				if(!phoneTxt.equals(manager.getUserNewPhone())){
					getVerifyCode();
				}else{
					showToast("当前手机号码已绑定,不能重复绑定");
				}
			}else{
				showToast("手机号不正确");
			}
			break;
		case R.id.submit:
			// The checkbox is checked only at submit, not when a code is requested.
			if(!protocolCheck.isChecked()){
				showToast("请先阅读并同意" + tips);
				return;
			}
			changePhone();
			break;
		default:
			break;
		}
    }
	/**
	 * 提交修改手机号
	 */
	private void changePhone() {
		// phoneTxt is not re-read here. It holds the number trimmed at the last get-code click, or
		// null if none happened.
		verifyCodeTxt = verifyEdt.getText().toString().trim();
		InUpdateMsisdn in = new InUpdateMsisdn();
		in.setECID("690528");
		in.setIMEI(Engine.getIMEI(ChangePhoneUI.this));
		// Uses the same operation type as the captcha request in getVerifyCode.
		in.setOperType(5);
		in.setMsisdn(phoneTxt);
		in.setUserId(manager.getUserNewId());
		in.setVerificationCode(verifyCodeTxt);

		APIClient.post("app/app_terminal_login!updateMsisdn.action", in,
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
							BaseResponse response = JSON.parseObject(content,
									BaseResponse.class);
							// The notice is shown for success and failure alike. Only success
							// stores the number and closes the screen.
							showToast(response.getNotice());
							if (response.isSuccess()) {
								manager.setUserNewPhone(phoneTxt);
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							showToast("修改手机号失败");
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if(!NetUtils.isNetworkAvailable(ChangePhoneUI.this)){
							EasyToast.showShort(R.string.global_failed_network);
						}
					}
				});
	}
	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		InGetCaptcha in = new InGetCaptcha();
		in.setECID("690528");
		in.setMsisdn(phoneTxt);
		in.setIsConfirmUpdateMobile(isConfirmUpdateMobile);//是否确认进行绑定手机号替换
		in.setOperType(5);
		APIClient.post("app/app_terminal_login!getCaptcha.action", in, new AsyncHttpResponseHandler(){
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
					if(response != null){
						// Unlike the bind screen, the timer starts only after the server accepts,
						// so a rejected request leaves the button clickable.
						if(response.getCode()==1){
							timeCount = new TimeCount(60000,1000);
							timeCount.start();// 开始计时
						}else{
							showToast(response.getNotice());
						}
					}else{
						showToast("获取验证码失败");
					}
				} catch (Exception e) {
					showToast("获取验证码失败");
				}

			}
			@Override
			public void onFailure(Throwable error, String content) {
				// No toast here. A failed request only hides the loading view through onFinish.
				super.onFailure(error, content);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from updating the button after the screen is destroyed.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		checkFieldsForEmptyValues();		
	}
	
	private void checkFieldsForEmptyValues() {
        String s1 = phoneEdt.getText().toString();
        String s2 = verifyEdt.getText().toString();
        if (s1.equals("") || s2.equals("")) {
        	submit.setEnabled(false);
        	submit.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
        } else {
        	submit.setEnabled(true);
        	submit.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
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
			getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
			getCodeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCodeBtn.setClickable(false);
			// For example, 30500 ms left shows "  30秒后重新获取".
			getCodeBtn.setText("  "+ millisUntilFinished / 1000+ "秒后重新获取");
			getCodeBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
		}
	}
	
	/** 
	 * 手机已经绑定时的提示框
	 */
	private void showDialog(String notice){
		AlertDialog dialog = new AlertDialog.Builder(this)
        .setIcon(R.drawable.icon)
        .setTitle("提示")
        .setMessage(notice)
        .setPositiveButton("确定",
        		new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog,
				int whichButton) {
	        		isConfirmUpdateMobile = "true";
	        		getVerifyCode();
        				}
		})
        .setNegativeButton("取消",
        		new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog,
        					int whichButton) {
        			}
        		})
		.create();
		dialog.show();
	}	

}
