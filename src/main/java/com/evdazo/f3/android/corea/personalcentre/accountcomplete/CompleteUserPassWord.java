/*
 * Final step of registration: receives the phone number and verification code passed by
 * InputVerifiyCodeFragment and collects a password. It posts a register request carrying those
 * values, the stored user id and device data. A loading dialog covers the request from start to
 * finish. On success it saves the returned user id and the phone in preferences and closes the
 * host activity with RESULT_OK.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InRegister;
import com.evdazo.f3.android.corea.personalcentre.OutRegister;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec690528.android.R;

/**
 * 注册，设置用户密码
 * 
 */
public class CompleteUserPassWord extends BaseFragment {
	private EditTextWithDelete mPassWordEt;
	private Button mSubmitBt;
	/**
	 * Both come from the "register_phone" and "register_code" arguments that
	 * InputVerifiyCodeFragment puts in the bundle.
	 */
	private String phoneTxt;
	private String codeTxt;
	private String psdTxt;
	private PreferencesManager manager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = null;
		root = inflater.inflate(
				R.layout.framework_usercentre_account_psw_layout, container,
				false);
		initView(root);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Reading arguments here, after onCreateView, requires the fragment to be created with a
		// bundle; a null bundle throws in initData.
		initData();
	}

	private void initView(View root) {
		mSubmitBt = (Button) root.findViewById(R.id.account_complete_register_bt);
		mPassWordEt = (EditTextWithDelete) root
				.findViewById(R.id.acount_complete_register_psdEdt);
		mSubmitBt.setOnClickListener(this);

	}

	private void initData() {
		// regist depends on this manager, so the view must be created before the submit button can
		// be used.
		manager=new PreferencesManager(getActivity());
		Bundle bundle = getArguments();
		phoneTxt = bundle.getString("register_phone");
		codeTxt = bundle.getString("register_code");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_complete_register_bt:
			psdTxt = mPassWordEt.getText().toString().trim();
			// The only check is non-emptiness; for example, "  " trims to "" and shows the
			// password hint instead of sending.
			if (!TextUtils.isEmpty(psdTxt)) {
				regist();
			} else {
				showToast(getString(R.string.usercenre_login_password_hint));
			}
		}
	}

	private void regist() {
		InRegister inRegister = new InRegister();
		inRegister.setClientType("a");
		inRegister.setECID("690528");
		inRegister.setIMEI(Engine.getIMEI(getActivity()));
		inRegister.setPassword(psdTxt);
		inRegister.setPlatform(5);
		inRegister.setUA(Engine.getUa());
		inRegister.setVerificationCode(codeTxt);
		inRegister.setVersion(Engine.getVersionCode(getActivity()));// 应用版本
		inRegister.setMsisdn(phoneTxt);
		// The stored user id is sent so the new registration is tied to the existing user.
		inRegister.setUserId(manager.getUserNewId());
		APIClient.post("app/app_terminal_login!register.action", inRegister, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Shown here and dismissed in onFinish, so the dialog closes on both success and
				// failure.
				showLoadingDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LogManager.d("UI--->CompleteUserPassWord regist onSuccess :" + content);
				try {
					OutRegister outBean = JSON.parseObject(content, OutRegister.class);
					// The notice is shown for both outcomes, before success is checked.
					showToast(outBean.getNotice());
					if(outBean.isSuccess()){
						// Only id and phone are stored here; the password is not written to
						// preferences.
						manager.setUserNewId(outBean.getBean().getUserId());
						manager.setUserNewPhone(phoneTxt);
						// If the fragment has been detached, getActivity() is null and this
						// throws; the catch then shows nothing because isAdded() is false.
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				} catch (Exception e) {
					LogManager.d("UI--->CompleteUserPassWord regist parse error:" + e);
					if (isAdded()) {
						showToast(getString(R.string.data_format_error));
					}
					return;
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Failures are only logged; the user sees the dialog close with no message.
				LogManager.d("UI--->CompleteUserPassWord regist onFailure:" + content);
			}

		});
	}

}
