/*
 * Second step of phone binding. It receives the checked SMS code, number, operation type and title
 * from intent extras, asks for a password twice and submits the binding. The submit button stays
 * disabled until both password fields have text. On click the trimmed passwords must match, and
 * only operType 6 sends a request. A successful reply stores the number in preferences and
 * Constants.userId, broadcasts bind_phone and closes every activity registered with
 * ActivityManger.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec690528.android.R;

public class BindPhoneUI_Confirm extends UI implements TextWatcher {
	private String tips;
	/** 密码 */
	private EditText psd;
	/** 验证密码 */
	private EditText psd_again;
	/** 完成 */
	private Button registBtn;
	public static String CODE_EXTRA = "code_extra";
	public static String PHONE_EXTRA = "phone_extra";
	public static String OPERTYPE_EXTRA = "opertype_extra";
	public static String TITLE_EXTRA = "title_extra";
	public String codeTxt;
	public String phoneTxt;
	public String titleTxt;
	private int operType;
	/** 注册协议 */
	private CheckBox protocolCheck;
	private Handler handler = new Handler();

	/**
	 * Leaves OPERTYPE_EXTRA unset, so onCreate reads 0; the submit button then keeps its layout
	 * text and sends nothing on click.
	 */
	public static void goRegist(Context context, String codeTxt, String phoneTxt) {
		Intent intent = new Intent(context, BindPhoneUI_Confirm.class);
		intent.putExtra(CODE_EXTRA, codeTxt);
		intent.putExtra(PHONE_EXTRA, phoneTxt);
		context.startActivity(intent);
	}

	public static void goRegist(Context context, String codeTxt, String phoneTxt, int opertype, String title) {
		Intent intent = new Intent(context, BindPhoneUI_Confirm.class);
		intent.putExtra(CODE_EXTRA, codeTxt);
		intent.putExtra(PHONE_EXTRA, phoneTxt);
		intent.putExtra(OPERTYPE_EXTRA, opertype);
		intent.putExtra(TITLE_EXTRA, title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_regist_confirm);
		super.onCreate(savedInstanceState);
		// bindPhone reads the stored user id through manager, so it is created before any click
		// can happen.
		manager = new PreferencesManager(this);
		codeTxt = getIntent().getStringExtra(CODE_EXTRA);
		phoneTxt = getIntent().getStringExtra(PHONE_EXTRA);
		operType = getIntent().getIntExtra(OPERTYPE_EXTRA, 0);
		tbSetBarTitleText("完善密码");
		screenManager.pushActivity(this);
		initViews();
		ActivityManger.addActivity(this);

	}

	public void goProtocol(View v) {
		ProtocolUI.goProtocolUI(this);
	}

	private void initViews() {
		tips = "《用户协议》";
		psd = (EditText) findViewById(R.id.psd);
		psd_again = (EditText) findViewById(R.id.psd_again);
		psd.addTextChangedListener(this);
		psd_again.addTextChangedListener(this);
		registBtn = (Button) findViewById(R.id.registBtn);
		// registBtn is looked up just above because this call enables or disables it. Both fields
		// are empty here, so the button starts disabled.
		checkFieldsForEmptyValues();
		protocolCheck = (CheckBox) findViewById(R.id.nextCheck);
		// Only 2 and 6 relabel the button; other values keep the layout text.
		switch (operType) {
		case 2:
			registBtn.setText(R.string.usercenre_login_submit);
			break;
		case 6:// 绑定手机号码
			registBtn.setText("绑定手机号");
			break;
		}
		registBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String psdTxt = psd.getText().toString().trim();
				String psdAgainTxt = psd_again.getText().toString().trim();
				if (psdTxt.equals(psdAgainTxt)) {
					switch (operType) {
					case 6:// 绑定手机号码
						bindPhone(psdTxt);
						break;
					}
				} else {
					showToast("密码不一致");
				}
			}
		});

	}

	protected void bindPhone(String psdTxt) {
		InBindPhone inBindPhone = new InBindPhone();
		inBindPhone.setVerificationCode(codeTxt);
		inBindPhone.setMsisdn(phoneTxt);
		// The user id comes from preferences, not from the intent extras.
		inBindPhone.setUserId(manager.getUserNewId());
		inBindPhone.setECID("690528");
		inBindPhone.setPassword(psdTxt);
		LogManager.d("inBindPhone-->" + inBindPhone.toString());
		APIClient.post("app/app_terminal_login!improveAccount", inBindPhone, new AsyncHttpResponseHandler() {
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
					BaseResponse response = JSON.parseObject(content, BaseResponse.class);
					// On success, finishAll closes this screen and BindPhoneUI together, since
					// both add themselves to ActivityManger in onCreate.
					showToast(response.getNotice());
					if (response.isSuccess()) {
						manager.setUserNewPhone(phoneTxt);
						Constants.userId = phoneTxt;
						Intent intent = new Intent();
						intent.setAction(BIND_ACTION_NAME);
						sendBroadcast(intent);
						ActivityManger.finishAll();
					}
				} catch (Exception e) {
					showToast(R.string.data_format_error);
				}
			};

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Shows the network message only when no connection is reported; other failures
				// show nothing.
				if (!NetUtils.isNetworkAvailable(BindPhoneUI_Confirm.this)) {
					EasyToast.showShort(R.string.global_failed_network);
				}
			};

		});

	}

	/**
	 * Action string of the broadcast sent after a successful binding.
	 */
	private String BIND_ACTION_NAME = "bind_phone";
	private PreferencesManager manager;

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		checkFieldsForEmptyValues();

	}

	/**
	 * Checks the untrimmed text, while the click handler compares the trimmed passwords.
	 */
	private void checkFieldsForEmptyValues() {
		String s1 = psd.getText().toString();
		String s2 = psd_again.getText().toString();
		if (s1.equals("") || s2.equals("")) {
			registBtn.setEnabled(false);
			registBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
		} else {
			registBtn.setEnabled(true);
			registBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
		}

	}

}
