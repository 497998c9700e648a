/*
 * First step of setting a membership card payment password. It shows the phone number passed in,
 * requests a captcha for that number, and locks the request button behind a 60-second countdown.
 * The typed captcha is then passed to MemberShipSetPayPwd2UI without any local check. When that
 * screen returns RESULT_OK, this one also returns RESULT_OK and finishes, so the original caller
 * sees one result for both steps. The countdown in timeCount is shared by the click handler, the
 * captcha callback and onDestroy.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.TextNoEmptyHelper;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

/**
 * @Description: 会员卡设置支付密码
 */
public class MemberShipSetPayPwdUI extends UI {

	/**
	 * Request code for the second step; it is the only request code onActivityResult acts on.
	 */
	private static final int REQUEST_MODIFY_PWD = 101;

	/**
	 * The memberId argument is ignored; only the phone is put in the intent.
	 */
	public static void gotoPwdUI(Activity context, String phone,
			String memberId, int requestCode) {

		context.startActivityForResult(createIntent(context, phone), requestCode);

	}

	/**
	 * The phone number is stored under the "phone" extra, which getPhone reads for both the
	 * display and the captcha request.
	 */
	public static Intent createIntent(Context context, String phone) {
		Intent intent = new Intent(context, MemberShipSetPayPwdUI.class);
		intent.putExtra("phone", phone);
		return intent;
	}

	private EditText mCaptchaEt;
	private TextView mMobileTv;
	private Button get_captcha_btn;
	/**
	 * Null until the captcha button is first tapped; each tap replaces it with a new timer.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_mc_pay_pwd);
		super.onCreate(savedInstanceState);
		mCaptchaEt = (EditText) findViewById(R.id.captcha_et);
		mMobileTv = (TextView) findViewById(R.id.phone_tv);
		get_captcha_btn = (Button) findViewById(R.id.get_captcha_btn);
		get_captcha_btn.setOnClickListener(this);
		Button bottomBtn = (Button) findViewById(R.id.bottom_btn);
		bottomBtn.setOnClickListener(this);
		TextNoEmptyHelper.bind(bottomBtn, mCaptchaEt);
		mMobileTv.setText(getPhone());
		tbSetBarTitleText(R.string.membership_card_check_phone);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a screen closed before any captcha was requested.
		if (timeCount != null) {
			timeCount.cancel();
		}
		McNetController.destroyAllTask(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.get_captcha_btn:
			// Counts 60000 ms in 1000 ms steps. onTick divides by 1000 with integer division, so
			// 59999 ms left shows as 59. The timer starts before the request, so the button locks
			// at once, and a failed reply unlocks it in mGetCaptchaCallback.
			timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
			timeCount.start();
			McNetController.getCaptcha(getPhone(), mGetCaptchaCallback, this, 5);
			break;
		case R.id.bottom_btn:
			String captcha = mCaptchaEt.getText().toString();
			// Only emptiness is checked here; the captcha is judged by the server when the second
			// step saves the password.
			if (!TextUtils.isEmpty(captcha)) {// 验证验证码
				MemberShipSetPayPwd2UI.gotoPwdUI2(this, captcha,REQUEST_MODIFY_PWD);
			} else {
				EasyToast.showShort(R.string.please_input_identify_code);
			}
			break;

		default:
			break;
		}
	}

	private String getPhone() {
		return getIntent().getStringExtra("phone");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as backing out of step two, leaves this screen
		// open so the user can try again.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_MODIFY_PWD:
				//验证通过
				setResult(Activity.RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取验证码结果
	 */
	private HttpManager.ResultCallback<Response<Object>> mGetCaptchaCallback = new HttpManager.ResultCallback<Response<Object>>() {

		@Override
		public void onError(Request request, Exception e) {
			if (!NetUtils.isNetworkAvailable(MemberShipSetPayPwdUI.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			}
		}

		@Override
		public void onResponse(Response<Object> response) {
			// A null response returns early, so the countdown keeps running and the button stays
			// locked until it ends.
			if(response == null){
				return;
			}
			if (!StringUtil.isNullOrEmpty(response.getMessage())) {
				showToast(response.getMessage());
			}
			// CountDownTimer.cancel does not call onFinish, so onFinish is called directly to
			// re-enable the button at once after a failed request.
			if (response.getCode() != 1 && timeCount != null) {
				timeCount.cancel();
				timeCount.onFinish();
			}

		}
	};

	/**
	 * Inner (non-static) class so it can reach get_captcha_btn and the activity's resources.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_captcha_btn.setText("重新获取 ");
			get_captcha_btn
					.setBackgroundResource(R.drawable.framework_usercentre_getcode_btn);
			get_captcha_btn.setTextColor(getResources().getColor(
					R.color.login_btn_orange));
			get_captcha_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick re-disables the button; only onFinish makes it clickable again.
			get_captcha_btn.setClickable(false);
			get_captcha_btn.setText("  " + millisUntilFinished / 1000 + "秒重新获取");
			get_captcha_btn
					.setBackgroundResource(R.drawable.framework_usercentre_getcode_unavalible_btn);
			get_captcha_btn.setTextColor(getResources().getColor(
					R.color.help_button_view));
		}
	}

}
