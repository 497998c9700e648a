/*
 * Second step of setting a membership card payment password. It takes the captcha passed in by the
 * caller and the password typed twice, and sends them with the stored user id through
 * McNetController.savePayPwd. mSavePwdCallback handles the reply: a code of 1 returns RESULT_OK to
 * the caller and closes the screen, and any other code shows the server's message. The captcha
 * lives only in the launching intent and is read back when the save is sent.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.TextNoEmptyHelper;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

/**
 * @Description: 会员卡设置支付密码2 即重新设置
 */
public class MemberShipSetPayPwd2UI extends UI {

	/**
	 * Launches the screen for a result, with the captcha stored under the "captcha" extra that
	 * getCaptcha reads back. The caller receives RESULT_OK only after the server accepts the new
	 * password.
	 */
	public static void gotoPwdUI2(Activity context,String captcha, int requestCode) {
		Intent intent = new Intent(context, MemberShipSetPayPwd2UI.class);
		intent.putExtra("captcha", captcha);
		context.startActivityForResult(intent,requestCode);
	}
	
	private EditText mPwdEt;
	private EditText mPwdConfirmEt;
	
	private PreferencesManager mPreferencesManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so anything the base class does in onCreate
		// already has this layout in place.
		setContentView(R.layout.framework_mc_pay_pwd_2);
		super.onCreate(savedInstanceState);
		mPwdEt = (EditText) findViewById(R.id.pwd_et);
		mPwdConfirmEt = (EditText) findViewById(R.id.pwd_confirm_et);
		Button bottomBtn = (Button) findViewById(R.id.bottom_btn);
		bottomBtn.setOnClickListener(this);
		
		TextNoEmptyHelper.bind(bottomBtn, mPwdEt, mPwdConfirmEt);
		tbSetBarTitleText(R.string.membership_card_set_pay_pwd);
		mPreferencesManager = new PreferencesManager(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes this activity to McNetController, the same object given as the last argument when
		// the save request was started.
		McNetController.destroyAllTask(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bottom_btn:
			String pwd = mPwdEt.getText().toString();
			String pwdConfirm = mPwdConfirmEt.getText().toString();
			// Both entries are sent as typed; this screen does not compare them, so any mismatch
			// can only be reported through the server's response message.
			savePwd(pwd, pwdConfirm);
			break;

		default:
			break;
		}
	}

	/**
	 * @Title: savePwd
	 * @Description: 保存密码
	 * @param pwd
	 * @param pwdConfirm
	 */
	private void savePwd(String pwd, String pwdConfirm) {
		// If starting the request throws, the stack trace is only printed and the user gets no
		// message.
		try {
			McNetController.savePayPwd(getUserId_2(),pwd, pwdConfirm,getCaptcha(), mSavePwdCallback, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getCaptcha() {
		return getIntent().getStringExtra("captcha");
	}

	private String getUserId_2() {
		return mPreferencesManager.getUserNewId();
	}

	private HttpManager.ResultCallback<Response<Object>> mSavePwdCallback = new HttpManager.ResultCallback<Response<Object>>() {

		@Override
		public void onError(Request request, Exception e) {
			// A toast appears only when the network is unavailable; any other request error gives
			// no feedback.
			if (!NetUtils.isNetworkAvailable(MemberShipSetPayPwd2UI.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			}
		}

		@Override
		public void onResponse(Response<Object> response) {
			// Only code 1 counts as success. Any other code with an empty or null message leaves
			// the screen unchanged and silent.
			if (response.getCode() == 1) {//成功
				setResult(Activity.RESULT_OK);
				finish();
			}else if(!StringUtil.isNullOrEmpty(response.getMessage())){
				showToast(response.getMessage());
			}
		}
	};

}
