/*
 * Final screen of the phone-based registration and password flows. It reads the verification code,
 * phone number, operation type and title from the launching Intent, collects a password typed
 * twice, and posts either a register or an update-password request. The submit button stays
 * disabled until both password fields hold text, and this is rechecked on every keystroke through
 * the TextWatcher callbacks. The canRegisterClick flag blocks repeat submissions while a request
 * is in flight, and the response callbacks set it back to true. On success the user id and phone
 * are stored in PreferencesManager and Constants.userId before the screen is left.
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
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.receiver.xmpush.XMPushP;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.GetPointUtils;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.android.util.utils_new.ToastUtils;
import com.evdazo.f3.ec690528.android.R;

/**
 * 注册界面
 * 
 */
public class ResigerUI_Confirm extends UI implements TextWatcher {
	/**
	 * Guards against double submission: it is cleared just before a request is sent and set back
	 * in onFinish, onSuccess and onFailure, and also when the nickname is missing.
	 */
	private boolean canRegisterClick = true;
	// 传递进来的参数
	public static String CODE_EXTRA = "code_extra";
	public static String PHONE_EXTRA = "phone_extra";

	// 类型，1:注册，2:找回密码
	public static String OPERTYPE_EXTRA = "opertype_extra";
	public static String TITLE_EXTRA = "title_extra";

	/**
	 * Filled from the launching Intent in onCreate. codeTxt and phoneTxt go into each request, and
	 * titleTxt also picks the success branch in findPassword.
	 */
	public String codeTxt, phoneTxt, titleTxt;
	/**
	 * 1 registers and 2 changes or recovers a password. It is 0 when the extra is absent, which
	 * leaves the button label unchanged and makes a click do nothing after the match check.
	 */
	private int operType;
	/**
	 * When either this or mIsFromScan is set, a successful registration sends broadcasts and
	 * finishes instead of opening module 14.
	 */
	private boolean isFromWebView;
	private boolean mIsFromScan;

	private String tips;
	// 其他部件
	private EditText psd, psd_again;
	public EditTextWithDelete etNickName;
	private RelativeLayout rl_nick_name;
	private CheckBox protocolCheck;

	private Button registBtn;

	private Handler handler = new Handler();
	private PreferencesManager manager;

	/**
	 * Starts the screen without OPERTYPE_EXTRA, so operType reads as 0 in onCreate.
	 */
	public static void goRegist(Context context, String code, String phone) {
		Intent i = new Intent(context, ResigerUI_Confirm.class);
		i.putExtra(CODE_EXTRA, code);
		i.putExtra(PHONE_EXTRA, phone);
		context.startActivity(i);
	}

	/**
	 * 跳转到注册界面 修改密码和忘记密码公用
	 * 
	 * @param context
	 * @param code
	 * @param phone
	 */
	public static void goRegist(Context context, String code, String phone, int opertype, String title, boolean isFromWebView,boolean isFromScan) {
		// The two boolean flags are stored under literal keys that onCreate reads back.
		Intent i = new Intent(context, ResigerUI_Confirm.class);
		i.putExtra(CODE_EXTRA, code);
		i.putExtra(PHONE_EXTRA, phone);
		i.putExtra(OPERTYPE_EXTRA, opertype);
		i.putExtra("isFromWebView", isFromWebView);
		i.putExtra("isFromScan",isFromScan);
		i.putExtra(TITLE_EXTRA, title);

		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_regist_confirm);
		super.onCreate(savedInstanceState);

		manager = new PreferencesManager(this);
		codeTxt = getIntent().getStringExtra(CODE_EXTRA);
		phoneTxt = getIntent().getStringExtra(PHONE_EXTRA);
		operType = getIntent().getIntExtra(OPERTYPE_EXTRA, 0);
		titleTxt = getIntent().getStringExtra(TITLE_EXTRA);
		// The fallback is the field's own initial value, false.
		isFromWebView = getIntent().getBooleanExtra("isFromWebView", isFromWebView);
		mIsFromScan = getIntent().getBooleanExtra("isFromScan",false);
		tbSetBarTitleText(titleTxt);
		// Pushed onto screenManager's stack, the same manager whose popAllActivity runs after a
		// forgotten-password reset.
		screenManager.pushActivity(this);
		initViews();
	}

	/**
	 * 跳转至《用户协议》
	 * 
	 * @param v
	 */
	public void goProtocol(View v) {
		ProtocolUI.goProtocolUI(this);
	}

	private void initViews() {

		tips = "《用户协议》";

		psd = (EditText) findViewById(R.id.psd);
		psd_again = (EditText) findViewById(R.id.psd_again);
		etNickName = (EditTextWithDelete) findViewById(R.id.et_nick_name);
		rl_nick_name = (RelativeLayout) findViewById(R.id.rl_nick_name);

		// Both fields feed onTextChanged, which reruns the empty check on every keystroke.
		psd.addTextChangedListener(this);
		psd_again.addTextChangedListener(this);

		// 注册、提交按钮
		registBtn = (Button) findViewById(R.id.registBtn);

		// Must run after registBtn is looked up, since it enables or disables it. Both fields
		// start empty, so the button starts disabled.
		checkFieldsForEmptyValues();// 初始化按钮不可点击，背景为灰色

		protocolCheck = (CheckBox) findViewById(R.id.nextCheck);

		switch (operType) {
		case 1:// 注册
			registBtn.setText(R.string.usercenre_login_reg);
			rl_nick_name.setVisibility(View.VISIBLE);
			break;
		case 2:// 修改密码、忘记密码
			registBtn.setText(R.string.usercenre_login_submit);
			rl_nick_name.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		registBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Clicks are ignored while a request is pending.
				if (canRegisterClick) {

					// Both entries are trimmed before comparing, so "abc " and "abc" match, and
					// the trimmed text is what gets sent.
					String psdTxt = psd.getText().toString().trim();
					String psdAgainTxt = psd_again.getText().toString().trim();

					if (psdTxt.equals(psdAgainTxt)) {

						switch (operType) {
						case 1:// 注册
							// The protocol check comes before the flag is cleared, so an unchecked
							// box leaves the button usable.
							if (!protocolCheck.isChecked()) {
								showToast("请阅读并同意" + tips);
								break;
							}
							canRegisterClick = false;
							String nickName = etNickName.getText().toString().trim();
							// A blank nickname restores the flag at once, since no request is
							// made.
							if (!StringUtil.isNullOrEmpty(nickName)) {
								regist(psdTxt, nickName);
							} else {
								ToastUtils.showToast("请输入昵称");
								canRegisterClick = true;
							}
							break;
						case 2:// 修改密码、忘记密码
							canRegisterClick = false;
							findPassword(psdTxt);
							break;
						default:
							break;
						}
					} else {
						showToast("密码不一致");
					}
				}
			}
		});
	}

	/**
	 * 找回密码
	 */
	protected void findPassword(String psdTxt) {
		// Builds the update-password request from the Intent's phone and code plus the new
		// password.
		InGetPassword in = new InGetPassword();
		in.setECID("690528");
		in.setIMEI(Engine.getIMEI(this));
		in.setMsisdn(phoneTxt);
		in.setPassword(psdTxt);
		in.setVerificationCode(codeTxt);
		APIClient.post("app/app_terminal_login!updatePassword.action", in, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
				// Re-enables submission whatever the outcome.
				canRegisterClick = true;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					OutFindPsd response = JSON.parseObject(content, OutFindPsd.class);

					if (response.isSuccess()) {
						// A title containing the words for change or reset shows the notice and
						// closes with RESULT_OK after 2000 ms. Any other title is treated as a
						// forgotten password and signs the user in.
						if (titleTxt.contains("修改") || titleTxt.contains("重置")) {// 修改密码或重置
							showMsg(response.getNotice());
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									setResult(RESULT_OK);
									ResigerUI_Confirm.this.finish();
								}
							}, 2000);
						} else {// 忘记密码
							showToast(response.getNotice());

							// Stores the returned user id and the phone, then opens module 14 and
							// pops every activity on screenManager's stack.
							manager.setUserNewId(response.getBean().getUserId());
							manager.setUserNewPhone(phoneTxt);

							Constants.userId = phoneTxt;
							goModuleEntre(ResigerUI_Confirm.this, 14);
							screenManager.popAllActivity();
						}
					} else {
						showToast(response.getNotice());
					}
				} catch (Exception e) {
					// Reached when parsing fails or when a null response or bean is dereferenced.
					showToast("服务器出错，请稍后重试");
					canRegisterClick = true;

				}
				canRegisterClick = true;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				// A toast appears only when the network is unavailable; other failures stay
				// silent.
				if (!NetUtils.isNetworkAvailable(ResigerUI_Confirm.this)) {
					EasyToast.showShort(R.string.global_failed_network);
				}
				canRegisterClick = true;
			}
		});

	}

	/**
	 * 数据请求注册
	 */
	protected void regist(String psdTxt, String nickName) {
		// Client type and platform are fixed values. Every other field comes from Engine, the
		// Intent or the form.
		InRegister inRegister = new InRegister();

		inRegister.setClientType("a");// 固定值
		inRegister.setECID("690528");
		inRegister.setIMEI(Engine.getIMEI(this));
		inRegister.setPassword(psdTxt);
		inRegister.setPlatform(5);// 固定值
		inRegister.setUA(Engine.getUa());
		inRegister.setVerificationCode(codeTxt);
		inRegister.setVersion(Engine.getVersionCode(this));
		inRegister.setMsisdn(phoneTxt);
		inRegister.setNickName(nickName);

		APIClient.post("app/app_terminal_login!register.action", inRegister, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
				canRegisterClick = true;
			}

			@Override
			public void onSuccess(int statusCode, String content) {

				super.onSuccess(statusCode, content);

				try {
					OutRegister outBean = JSON.parseObject(content, OutRegister.class);

					// fastjson returns null for an empty body, and that case gets the generic
					// server-error toast.
					if (outBean != null) {
						if (outBean.isSuccess()) {
							// Stores the same state as a forgotten-password reset, plus the
							// display name and the login-name cache.
							manager.setUserNewId(outBean.getBean().getUserId());
							manager.setUserNewPhone(phoneTxt);
							Constants.userId = phoneTxt;
							manager.saveUserCentreName(manager.getUserNewId(), outBean.getBean().getUserName());
							manager.saveUserLoginNameCache(phoneTxt);

							// 注册成功发送积分控制
							GetPointUtils.getPoint();

							// The push registration id is sent only when one has been saved.
							String xmRegisterId = manager.getXmRegisterId();
							if (!StringUtil.isNullOrEmpty(xmRegisterId)) {
								XMPushP.postXMRegIdToServer(xmRegisterId);
							}
							// A scan-started flow first broadcasts bindSuccess on the scan action.
							// Webview and scan flows then broadcast the register-finish action and
							// close this screen, while a normal flow opens module 14.
							if (isFromWebView || mIsFromScan) {
								if (mIsFromScan) {
									Intent intent = new Intent("com.evdazo.f3.scan.bindphone");
									intent.putExtra("bindSuccess", true);
									sendBroadcast(intent);
								}
								Intent intent = new Intent("com.evdazo.f3.register.finish");
								sendBroadcast(intent);
								finish();
							} else {
								goModuleEntre(ResigerUI_Confirm.this, 14);
							}
						} else {
							// A failed response with an empty notice shows nothing.
							if (!StringUtil.isNullOrEmpty(outBean.getNotice())) {
								showToast(outBean.getNotice());
							}
						}
					} else {
						showToast("服务器出错，请稍后重试");
					}
				} catch (Exception e) {
					showToast("服务器出错，请稍后重试");
				}
				canRegisterClick = true;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				canRegisterClick = true;
				
				if (!NetUtils.isNetworkAvailable(ResigerUI_Confirm.this)) {
					EasyToast.showShort(R.string.global_failed_network);
				}
			}
		});
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		checkFieldsForEmptyValues();
	}

	/**
	 * Enables the button and swaps its background only when both untrimmed fields are non-empty. A
	 * field holding only spaces counts as filled here, but it trims to empty on click.
	 */
	private void checkFieldsForEmptyValues() {
		String s1 = psd.getText().toString();
		String s2 = psd_again.getText().toString();

		if (s1.equals("") || s2.equals("")) {// 输入框中至少有一个为空
			registBtn.setEnabled(false);
			registBtn.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible);
		} else {
			registBtn.setEnabled(true);
			registBtn.setBackgroundResource(R.drawable.framework_usercentre_login_custom_btn_bg);
		}
	}
}
