/*
 * First step of registration for a phone number. The number is checked against the server. If it
 * already exists, the server's notice is shown and the protocol link is replaced by a link back to
 * the bind page. If it does not exist, a verification code is requested and, on a reply with code
 * 1, InputVerifiyCodeFragment is shown with the phone number as its argument. The loading dialog
 * opened at the start of the check stays up across both chained requests and is dismissed by
 * whichever branch ends the chain.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.personalcentre.InGetCaptcha;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec690528.android.R;

/**
 * 获取验证码的Fragment
 * 
 */
public class GetVerificationFragment extends BaseFragment {

	private Button mGetCodeBt;
	private TextView mGoToRegisterTv;
	private TextView mAboutTv;
	private String phoneTxt;
	private EditTextWithDelete mPhoneEt;
	/**
	 * Cached host activity; both popBack and setFragment go through it, so the host must be
	 * AccountCompleteUI.
	 */
	private AccountCompleteUI completeUI;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = null;
		root = inflater.inflate(
				R.layout.framework_usercentre_account_getvertify_layout, container,
				false);
		initView(root);

		return root;
	}

	private void initView(View root) {
		mGetCodeBt = (Button) root.findViewById(R.id.account_complete_getvertify_bt);
		mGoToRegisterTv = (TextView) root
				.findViewById(R.id.account_complete_goto_register_tv);
		mAboutTv = (TextView) root.findViewById(R.id.account_complete_about_tv);
		mPhoneEt = (EditTextWithDelete) root
				.findViewById(R.id.account_complete_input_phone_et);
		mGoToRegisterTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mGoToRegisterTv.getPaint().setAntiAlias(true);
		mAboutTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mAboutTv.setOnClickListener(this);
		mGoToRegisterTv.setOnClickListener(this);
		mAboutTv.getPaint().setAntiAlias(true);

		mGetCodeBt.setOnClickListener(this);
		completeUI = (AccountCompleteUI) getActivity();
		// Starting state: the back link is hidden and the protocol link visible;
		// checkPhoneRegister swaps them when the number already exists.
		mGoToRegisterTv.setVisibility(View.GONE);
		mAboutTv.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_complete_getvertify_bt:
			phoneTxt = mPhoneEt.getText().toString().trim();
			// Only emptiness is checked here, not the number's format.
			if (!TextUtils.isEmpty(phoneTxt)) {
				checkPhoneRegister();

			} else {
				showToast(getString(R.string.usercenre_accountmanager_changephone_hint));
			}

			break;
		// 返回绑定页
		case R.id.account_complete_goto_register_tv:
			// Reachable only after the number was found to exist, because the link stays hidden
			// until then.
			completeUI.popBack();

			break;
		case R.id.account_complete_about_tv:
			Intent intent2 = new Intent(getActivity(), ProtocolUI.class);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// Called only from checkPhoneRegister's not-registered branch, so the dialog opened there
		// is still showing and is closed by this request's onFinish.
		InGetCaptcha in = new InGetCaptcha();
		in.setECID("690528");
		in.setMsisdn(phoneTxt);
		/* 1:注册 */
		in.setOperType(1);
		APIClient.post("app/app_terminal_login!getCaptcha.action", in, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					BaseResponse response = JSON.parseObject(content, BaseResponse.class);
					if (response != null) {
						// Success here is keyed on code 1 rather than on isSuccess().
						if (response.getCode() == 1) {
							InputVerifiyCodeFragment fragment = new InputVerifiyCodeFragment();
							Bundle bundle = new Bundle();
							// Only the phone is passed on; the code is typed on the next page.
							bundle.putString("register_phone", phoneTxt);
							fragment.setArguments(bundle);
							completeUI.setFragment(R.id.account_frame_layout, fragment);
						} else {
							// A non-1 code with an empty notice leaves the user with no message.
							if (!StringUtil.isNullOrEmpty(response.getNotice())) {
								showToast(response.getNotice());
							}
						}
					} else {
						showToast("获取验证码失败");
					}

				} catch (Exception e) {
					showToast("获取验证码失败");
					dismissLoadingDialog();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!NetUtils.isNetworkAvailable(getActivity()))
					EasyToast.showShort(R.string.global_failed_network);
				dismissLoadingDialog();
			}
		});
	}

	// 查询手机号是否已经绑定
	private void checkPhoneRegister() {
		// Reuses the captcha request type without an operation type, sending only ECID and phone.
		InGetCaptcha in = new InGetCaptcha();
		in.setECID("690528");
		in.setMsisdn(phoneTxt);
		APIClient.post("app/app_terminal_login!checkMsisdnExist.action", in, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			// The dialog is deliberately not dismissed here, since the not-registered branch
			// chains into getVerifyCode; every other branch dismisses it explicitly.
			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LogManager.d("UI--->checkPhoneRegister onSuccess: " + content);
				try {
					BaseResponse response = JSON.parseObject(content, BaseResponse.class);
					// A successful reply is treated as "number already registered", and an
					// unsuccessful one as free to register.
					if (response.isSuccess()) {
						showToast(response.getNotice());
						mAboutTv.setVisibility(View.GONE);
						mGoToRegisterTv.setVisibility(View.VISIBLE);
						dismissLoadingDialog();
					} else {
						// 获取验证码
						getVerifyCode();
					}
				} catch (Exception e) {
					showToast(getString(R.string.data_format_error));
					dismissLoadingDialog();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A toast appears only when the device is offline; the dialog is closed in either
				// case.
				if (!NetUtils.isNetworkAvailable(getActivity()))
					EasyToast.showShort(R.string.global_failed_network);
				dismissLoadingDialog();
			}
		});
	}

}
