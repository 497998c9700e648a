/*
 * Second step of registration: shows the phone number passed in the arguments and takes the
 * verification code the user received. Submitting posts the phone and code for checking. On
 * success it opens CompleteUserPassWord, passing the phone and code on, since the final register
 * request sends the code again. The resend link requests a fresh code for the same number without
 * a loading dialog.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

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
import com.evdazo.f3.android.corea.personalcentre.IncheckCaptcha;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec690528.android.R;

public class InputVerifiyCodeFragment extends BaseFragment {
	private TextView mPhoneTv;
	private Button mSubmitBt;
	private EditTextWithDelete mInputCodeEt;
	private TextView mSendCodeTv;
	/**
	 * Read from the "register_phone" argument that GetVerificationFragment sets.
	 */
	private String phoneTxt;
	/**
	 * Captured at submit and forwarded unchanged to the password page, which sends it again with
	 * the registration.
	 */
	private String codeTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = null;
		root = inflater
				.inflate(
						R.layout.framework_usercentre_account_input_vertify_layout,
						container, false);
		initView(root);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so mPhoneTv exists when initData sets its text; a missing
		// arguments bundle throws here.
		initData();
	}

	private void initView(View root) {
		mPhoneTv = (TextView) root
				.findViewById(R.id.account_complete_register_phone_tv);
		mSubmitBt = (Button) root
				.findViewById(R.id.account_complete_submit_code_bt);
		mInputCodeEt = (EditTextWithDelete) root
				.findViewById(R.id.register_code_inputEt);
		mSendCodeTv = (TextView) root
				.findViewById(R.id.send_vertify_code_againt_tv);
		mSendCodeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSendCodeTv.getPaint().setAntiAlias(true);

		mSendCodeTv.setOnClickListener(this);
		mSubmitBt.setOnClickListener(this);

	}

	private void initData() {
		Bundle bundle = getArguments();
		phoneTxt = bundle.getString("register_phone");
		mPhoneTv.setText(phoneTxt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_complete_submit_code_bt:
			codeTxt = mInputCodeEt.getText().toString().trim();
			// Only emptiness is checked before the code goes to the server.
			if (!TextUtils.isEmpty(codeTxt)) {
				confirmVerifyCode();
			} else {
				showToast(getString(R.string.usercenre_account_vertify_not_empty));
			}
			break;

		case R.id.send_vertify_code_againt_tv:
			// Each tap sends another request; nothing here limits repeated taps.
			getVerifyCode();
			break;
		}
	}

	/**
	 * 验证码的提交
	 */
	private void confirmVerifyCode() {
		IncheckCaptcha incheckCaptcha = new IncheckCaptcha();
		incheckCaptcha.setECID("690528");
		incheckCaptcha.setMsisdn(phoneTxt);
		incheckCaptcha.setVerificationCode(codeTxt);
		/* 1:注册 */
		incheckCaptcha.setOperType(1);
		APIClient.post("app/app_terminal_login!checkCaptcha.action", incheckCaptcha,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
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
						LogManager
								.d("UI--->confirmVerifyCode: " + content);
						try {
							BaseResponse response = JSON.parseObject(content,
									BaseResponse.class);
							// The server notice is shown for both outcomes; a null parse result
							// throws here and lands in the catch.
							showToast(response.getNotice());
							if (response.isSuccess()) {
								CompleteUserPassWord fragment = new CompleteUserPassWord();
								// Casting assumes the host is AccountCompleteUI; the next page
								// replaces this one in the same frame.
								AccountCompleteUI completeUI = (AccountCompleteUI) getActivity();
								Bundle bundle = new Bundle();
								bundle.putString("register_phone", phoneTxt);
								bundle.putString("register_code", codeTxt);
								fragment.setArguments(bundle);
								completeUI.setFragment(R.id.account_frame_layout,
										fragment);
							}
						} catch (Exception e) {
							showToast(getString(R.string.data_format_error));
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A toast appears only when the device is offline; other failures stay
						// silent, while onFinish still closes the dialog.
						if (!NetUtils.isNetworkAvailable(getActivity()))
							EasyToast.showShort(R.string.global_failed_network);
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
		/* 1:注册 */
		in.setOperType(1);
		// No loading dialog is shown for a resend, so the user can keep typing while it runs.
		APIClient.post("app/app_terminal_login!getCaptcha.action", in, new AsyncHttpResponseHandler() {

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
				try {
					BaseResponse response = JSON.parseObject(content,
							BaseResponse.class);
					if (response != null) {
						// A reply with code 1 is silent, so a successful resend gives no visible
						// confirmation; other codes show the notice when one is present.
						if (response.getCode() != 1 && !StringUtil.isNullOrEmpty(response.getNotice())) {
							showToast(response.getNotice());
						}
					} else {
						showToast("获取验证码失败");
					}

				} catch (Exception e) {
					// Any parse exception gets the same fixed failure text as a null response.
					showToast("获取验证码失败");
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!NetUtils.isNetworkAvailable(getActivity()))
					EasyToast.showShort(R.string.global_failed_network);
			}
		});
	}
}
