/*
 * Lets a user who already has an account bind a phone number and password to the current user id,
 * or jump to the registration flow instead. On submit it checks the phone format, posts a login
 * request built from the stored user id, device data and the typed credentials, then parses the
 * reply. On success with a returned bean it saves the new user id, phone and password in
 * preferences and closes the host activity with RESULT_OK. The register link swaps
 * GetVerificationFragment into the host AccountCompleteUI, which must be the hosting activity.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InLogin;
import com.evdazo.f3.android.corea.personalcentre.OutRegister;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec690528.android.R;

public class AccountCompleteFragment extends BaseFragment {
	/** 已有帐号，直接去输入手机,密码的绑定 */


	private TextView mRegisterTv;
	private Button mSubBtn;
	private EditTextWithDelete mPhoneEt;
	private EditTextWithDelete mPswEt;

	/**
	 * Created in onCreateView; it supplies the user id sent with the request and receives the id,
	 * phone and password after a successful bind.
	 */
	private PreferencesManager manager;
	/**
	 * Captured on each submit click and read later by the async callback, so a second click before
	 * the reply arrives overwrites what gets saved.
	 */
	private String phoneTxt, psdTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = null;
		root = inflater.inflate(R.layout.framework_usercentre_accountcomplete_layout, container,
				false);
		manager = new PreferencesManager(getActivity());
		initView(root);

		return root;
	}

	private void initView(View root) {

		mRegisterTv = (TextView) root.findViewById(R.id.account_complete_register_tv);
		// setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
		// switched back on in the next line.
		mRegisterTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mRegisterTv.getPaint().setAntiAlias(true);

		mSubBtn = (Button) root.findViewById(R.id.account_complete_bind_submit_Btn);
		mPhoneEt = (EditTextWithDelete) root.findViewById(R.id.account_complete_phone_et);
		mPswEt = (EditTextWithDelete) root.findViewById(R.id.account_complete_psd_et);
		// Both views route to onClick below, which dispatches on the view id.
		mSubBtn.setOnClickListener(this);
		mRegisterTv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_complete_bind_submit_Btn:

			phoneTxt = mPhoneEt.getText().toString().trim();
			// Only the phone number is validated before sending; the trimmed password goes out as
			// typed, even when empty.
			psdTxt = mPswEt.getText().toString().trim();
			if (Util.isPhoneNumber(phoneTxt)) {
				bindPhone();
			} else {
				showToast(getString(R.string.module_ecb_telnum_wrong));
			}
			break;


		case R.id.account_complete_register_tv:
			// Casting assumes the host is AccountCompleteUI; any other host throws
			// ClassCastException here.
			GetVerificationFragment getVerificationFragment = new GetVerificationFragment();
			((AccountCompleteUI) getActivity()).setFragment(R.id.account_frame_layout,
					getVerificationFragment);
			break;
		}
	}

	/**
	 * 手机号和密码提交
	 */
	private void bindPhone() {
		InLogin inLogin = new InLogin();
		// Sends the id already held in preferences so the server can bind the phone to that user.
		inLogin.setUserId(manager.getUserNewId());
		inLogin.setClientType("a");
		inLogin.setECID("690528");
		inLogin.setIMEI(Engine.getIMEI(getActivity()));
		inLogin.setMsisdn(phoneTxt);
		inLogin.setPassword(psdTxt);
		inLogin.setPlatform(5);
		inLogin.setUA(Engine.getUa());
		inLogin.setVersion(Engine.getVersionCode(getActivity()));// 应用版本
		APIClient.post("app/app_terminal_login!login.action", inLogin, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LogManager.d("UI--->bindPhone: "+content);
				try {
					// If parsing yields null, out.isSuccess() throws and the catch below shows the
					// data-format toast.
					OutRegister out = JSON.parseObject(content, OutRegister.class);

					if (out.isSuccess()) {
						OutRegister.OutRegistBean bean = out.getBean();

						// Callbacks can arrive after the fragment is detached, so each UI call
						// first checks that getActivity() is not null.
						if (getActivity() != null)
							showToast(getString(R.string.bind_phone_success));

						// The success toast is shown even when the bean is missing, but
						// preferences are updated and the activity finishes only when a bean is
						// present.
						if (bean != null) {
							
							// Overwrites the stored id with the one the server returns.
							manager.setUserNewId(out.getBean().getUserId());
							manager.setUserNewPhone(phoneTxt);
							manager.setUserNewPassword(psdTxt);
							if (getActivity() != null) {
								getActivity().setResult(Activity.RESULT_OK);
								getActivity().finish();
							}
							
						}

					} else if (getActivity() != null) {
						// On a rejected bind the server's notice text is the only feedback.
						showToast(out.getNotice());
					}
				} catch (Exception e) {
					if (getActivity() != null)
						showToast(getString(R.string.data_format_error));
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A toast appears only when the device is offline; other request failures leave no
				// message.
				if (getActivity() != null && !NetUtils.isNetworkAvailable(getActivity()))
					EasyToast.showShort(R.string.global_failed_network);
			}
		});
	}
}
