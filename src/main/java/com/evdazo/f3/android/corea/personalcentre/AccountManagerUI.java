/*
 * Runs the account settings screen. It shows the stored phone number, shows which third-party
 * logins (Weibo, QQ, WeChat) are linked, and shows either a "complete your info" row or an
 * "already bound" row depending on whether a phone is bound. onCreate reads the starting bind
 * flags from the launching Intent, hides the login rows whose keys are missing from preferences,
 * and starts an async request that fills oathBean with the app keys. Clicks start binding flows
 * through OathLoginManager. Its callbacks and two broadcast receivers update the bind flags, and
 * initBindView then redraws the rows from them. Logout waits for the server to confirm before it
 * clears the stored credentials.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.evdazo.f3.android.corea.manager.BdPushBindManager;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.OathLoginListern;
import com.evdazo.f3.android.corea.manager.OathLoginManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialogOld;
import com.evdazo.f3.ec690528.android.R;

/**
 * The activity is its own click listener for every clickable row. It is also the OathLoginListern
 * that OathLoginManager reports bind results to.
 */
public class AccountManagerUI extends UI implements OathLoginListern {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int CHANGPHONEREQUEST = 1;
	private static final int COMPLETE_USER_INFO = 2;
	/**
	 * A Message.what value for MyHandler, separate from the request codes.
	 */
	private static final int QQ_ISBIND = 100;
	private RelativeLayout changePhoneLayout;// 修改手机
	private RelativeLayout changePSdLayout;// 修改密码
	private RelativeLayout mSinaLl, mQQLl, mWeChatLl;
	private View exitBtn;// 退出
	private View mLoginOutBtn;// 退出

	private PreferencesManager manager;
	private TextView phone;
	private LoadingDialogOld loadingDialog;
	private OathLoginManager oathLoginManager;
	private TextView mSinaBindTv, mQQBindTv, mWeChatTv;
	private SsoHandler mSsoHandler;
	private String mSinaOpenId;
	private String mWeChatOpenId;
	/**
	 * These flags start from the launching Intent's extras, and OnOathLoginSuccess only ever sets
	 * them to true. initBindView is the only place they are drawn.
	 */
	private boolean isSinaBind, isWeChatBind, isQQBind;

	private LinearLayout completeUserInfoLl, alreadyCompleteUserInfoLl, mShareLl;
	private RelativeLayout completeUserInfoTwoRl;

	/**
	 * Defaults to false, so without a "have_bind_phone" extra the complete-info row shows until
	 * getUserInfo reports otherwise.
	 */
	private boolean hasBindPhone;// 服务器返回是否已经绑定手机标志

	/**
	 * Stays null until getShareKey's request succeeds. The WeChat, QQ and Weibo click paths check
	 * it, so taps made before it arrives start no flow.
	 */
	private InLoginAuthorize oathBean;
	private String qqOpenId;

	/**
	 * Created during construction on the main thread, so its messages are handled on the UI
	 * thread.
	 */
	private MyHandler mHandler = new MyHandler();

	/**
	 * Starts the screen with no extras, so every bind flag and hasBindPhone begins as false.
	 */
	public static void goAccountUI(Context context) {
		context.startActivity(new Intent(context, AccountManagerUI.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.framework_usercentre_accountmanager_layout);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_main_account_manager);
		// Both receivers are registered before any bind flow can start, and both are unregistered
		// in onDestroy.
		registerBoradcastReceiver();
		registerBindPhoneBoradcastReceiver();
		manager = new PreferencesManager(this);
		oathLoginManager = new OathLoginManager(this, this);
		// getShareKey is asynchronous and fills oathBean later. initIntent must run before
		// initBindView so the flags exist before the first draw.
		getShareKey();
		initViews();
		initIntent();
		initBindView();
		initBindOathLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from the current flags each time the screen returns. On the first resume this
		// repeats the draw done in onCreate.
		initBindView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (WeiXinLoginReceiver != null) {
			unregisterReceiver(WeiXinLoginReceiver);
		}
		if (bindPhoneReceiver != null) {
			unregisterReceiver(bindPhoneReceiver);
		}
	}

	/**
	 * Senders must broadcast these exact action strings for the receivers below to react.
	 */
	private String ACTION_NAME = "weixin_oathLogin";
	private String BIND_ACTION_NAME = "bind_phone";

	private BroadcastReceiver WeiXinLoginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// On a success extra, the WeChat auth code goes to WeChatLoginRequest together with
			// the app key and secret from oathBean. The sticky broadcast is removed in both
			// branches, so a later registration does not receive the same result again.
			if (action.equals(ACTION_NAME)) {
				boolean result = intent.getBooleanExtra("WeChatLogin", false);
				intent.getStringExtra("WeChatCode");
				if (result) {
					String code = intent.getStringExtra("WeChatCode");
					removeStickyBroadcast(intent);
					oathLoginManager.WeChatLoginRequest(code,
							oathBean.wechatappkey, oathBean.wechatsecret);
				} else {
					removeStickyBroadcast(intent);
					dismissLoadingDialog();
				}
			}
		}
	};

	private BroadcastReceiver bindPhoneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Asks the server for fresh user info so the bound/unbound phone rows reflect the new
			// binding.
			if (action.equals(BIND_ACTION_NAME)) {
				getUserInfo();
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_NAME);
		registerReceiver(WeiXinLoginReceiver, intentFilter);
	}

	public void registerBindPhoneBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BIND_ACTION_NAME);
		registerReceiver(bindPhoneReceiver, intentFilter);
	}
	
	/**
	 * The presence of each open-id extra, not its value, decides the matching bind flag.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra("sina_open_id")) {
			mSinaOpenId = intent.getStringExtra("sina_open_id");
			isSinaBind = true;
		} else {
			isSinaBind = false;
		}
		if (intent.hasExtra("wechat_open_id")) {
			mWeChatOpenId = intent.getStringExtra("wechat_open_id");
			isWeChatBind = true;
		} else {
			isWeChatBind = false;
		}
		if (intent.hasExtra("qq_open_id")) {
			qqOpenId = intent.getStringExtra("qq_open_id");
			isQQBind = true;
		} else {
			isQQBind = false;
		}
		if (intent.hasExtra("have_bind_phone")) {
			// The value 1 means not bound, and any other value means bound. For example, an extra
			// of 0 gives hasBindPhone = true. If the extra is absent, the field keeps its default
			// of false.
			if (intent.getIntExtra("have_bind_phone", 1) == 1) {
				hasBindPhone = false;
			} else {
				hasBindPhone = true;
			}
		}
	}

	private void initViews() {
		mShareLl = (LinearLayout) findViewById(R.id.account_share_ll);
		completeUserInfoLl = (LinearLayout) findViewById(R.id.complete_user_info_ll);
		alreadyCompleteUserInfoLl = (LinearLayout) findViewById(R.id.already_complete_user_info_ll);
		completeUserInfoTwoRl = (RelativeLayout) findViewById(R.id.complete_user_info_two_Rl);
		mSinaLl = (RelativeLayout) findViewById(R.id.sina_ll);
		mQQLl = (RelativeLayout) findViewById(R.id.qq_ll);
		mWeChatLl = (RelativeLayout) findViewById(R.id.wechat_ll);
		mSinaBindTv = (TextView) findViewById(R.id.user_centre_sina_bind_tv);
		mQQBindTv = (TextView) findViewById(R.id.user_centre_qq_bind_tv);
		mWeChatTv = (TextView) findViewById(R.id.user_centre_wechat_bind_tv);
		changePhoneLayout = (RelativeLayout) findViewById(R.id.changePhoneLayout);
		changePSdLayout = (RelativeLayout) findViewById(R.id.changePSdLayout);
		phone = (TextView) findViewById(R.id.phone);
		exitBtn = findViewById(R.id.btn_exit);
		mLoginOutBtn = findViewById(R.id.account_logout_btn);
		completeUserInfoTwoRl.setOnClickListener(this);
		mSinaLl.setOnClickListener(this);
		mQQLl.setOnClickListener(this);
		mWeChatLl.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		mLoginOutBtn.setOnClickListener(this);
		changePSdLayout.setOnClickListener(this);
		changePhoneLayout.setOnClickListener(this);
		// Shows the phone stored in preferences. It is refreshed after a phone change or a
		// successful getUserInfo.
		phone.setText(manager.getUserNewPhone());
	}

	/**
	 * Each bind flag selects either the bound text with the highlight colour or the unbound text
	 * in gray. The phone flag makes exactly one of the two info layouts visible.
	 */
	private void initBindView() {
		if (isSinaBind) {
			mSinaBindTv.setText(getString(R.string.aaccount_is_bind));
			mSinaBindTv.setTextColor(getResources().getColor(
					R.color.account_manger_user));
		} else {
			mSinaBindTv.setText(getString(R.string.aaccount_not_bind));
			mSinaBindTv.setTextColor(getResources().getColor(R.color.gray));
		}
		if (isQQBind) {
			mQQBindTv.setText(getString(R.string.aaccount_is_bind));
			mQQBindTv.setTextColor(getResources().getColor(
					R.color.account_manger_user));
		} else {
			mQQBindTv.setText(getString(R.string.aaccount_not_bind));
			mQQBindTv.setTextColor(getResources().getColor(R.color.gray));
		}
		if (isWeChatBind) {
			mWeChatTv.setText(getString(R.string.aaccount_is_bind));
			mWeChatTv.setTextColor(getResources().getColor(
					R.color.account_manger_user));
		} else {
			mWeChatTv.setText(getString(R.string.aaccount_not_bind));
			mWeChatTv.setTextColor(getResources().getColor(R.color.gray));
		}
		
		//获取是否绑定手机标志
		if (!hasBindPhone) {//未绑定手机，显示填写资料界面
			completeUserInfoLl.setVisibility(View.VISIBLE);
			alreadyCompleteUserInfoLl.setVisibility(View.GONE);
		} else {//已经绑定手机，换绑
			completeUserInfoLl.setVisibility(View.GONE);
			alreadyCompleteUserInfoLl.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Posts the stored phone and user id. The loading indicator shows on start and hides on
	 * finish. A request failure only calls super, so the views stay as they were.
	 */
	private void getUserInfo(){
		InGetUserInfo user = new InGetUserInfo();
		user.setECID("690528");
		user.setMsisdn(manager.getUserNewPhone());
		user.setPlatform(5);
		user.setUserId(manager.getUserNewId());
		
		APIClient.post("app/app_terminal_user!getUserInfo.action", user, new AsyncHttpResponseHandler(){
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
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					OutGetUserInfo out = JSON.parseObject(content, OutGetUserInfo.class);
					// hasPhone uses the same convention as the intent extra: 1 means no phone is
					// bound. A server failure shows its notice, and a parse exception shows
					// data_format_error.
					if (out.isSuccess()){
						//获取是否绑定手机标志
						if (out.getBean().getHasPhone() == 1) {//未绑定手机，显示填写资料界面
							hasBindPhone = false;
							completeUserInfoLl.setVisibility(View.VISIBLE);
							alreadyCompleteUserInfoLl.setVisibility(View.GONE);
						} else {//已经绑定手机，换绑
							hasBindPhone = true;
							completeUserInfoLl.setVisibility(View.GONE);
							alreadyCompleteUserInfoLl.setVisibility(View.VISIBLE);
							//更新手机号
							phone.setText(manager.getUserNewPhone());
						}
					}else{
						showToast(out.getNotice());
					}
				} catch (Exception ex) {
					LogManager.logEx(ex);
					showToast(R.string.data_format_error);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
		
	}

	/**
	 * The back key goes through setBack, so the caller gets RESULT_OK just as it does from the
	 * exit button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setBack();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	private void setBack() {
		this.setResult(RESULT_OK);
		this.finish();
	}

	/**
	 * Dismisses only a dialog that exists and is showing, so it is safe to call before any dialog
	 * was created.
	 */
	@Override
	protected void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * One dialog is created lazily and reused. Showing it only when hidden keeps repeated
	 * OnOathLoginStart calls from stacking dialogs.
	 */
	@Override
	protected void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialogOld(this, R.style.LoadingDialog);
		}
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Each of the three third-party rows sets the shared static OathLoginManager.isThridPartBind
	 * flag before starting its flow. The complete-info row's result comes back as
	 * COMPLETE_USER_INFO, and the change-phone row's result as CHANGPHONEREQUEST.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			setBack();
			break;
		case R.id.complete_user_info_two_Rl:
			Intent completeIntent = new Intent(this, BindPhoneUI.class);
			completeIntent.putExtra("opertype_extras", 6);
			startActivityForResult(completeIntent, COMPLETE_USER_INFO);

			break;
		case R.id.changePSdLayout:// 修改密码
			ResigerUI.goRegistWithPhone(this, "修改密码", 2, manager.getUserNewPhone());
			break;
		case R.id.changePhoneLayout:// 修改绑定手机号
			Intent intent = new Intent(this, ChangePhoneUI.class);
			startActivityForResult(intent, CHANGPHONEREQUEST);
			break;
		case R.id.sina_ll:
			OathLoginManager.isThridPartBind = true;
			sinaLogin();
			break;
		case R.id.wechat_ll:
			OathLoginManager.isThridPartBind = true;
			if (null != oathLoginManager && oathBean != null) {
				oathLoginManager.weChatLogin(OathLoginManager.WECHAT_OATH_LOGIN,
						oathBean.wechatappkey);
			}

			break;
		case R.id.qq_ll:
			OathLoginManager.isThridPartBind = true;
			if (null != oathLoginManager && oathBean != null) {
				oathLoginManager.qqLogin(OathLoginManager.QQ_OATH_LOGIN,
						oathBean.qqappkey);
			}
			break;
		case R.id.account_logout_btn:
			logout();
			break;
		}

	}

	/**
	 * Runs only when oathBean holds a non-empty Weibo key. The SsoHandler is kept in a field
	 * because onActivityResult must forward results to that same instance.
	 */
	private void sinaLogin() {
		if (null != oathBean
				&& !TextUtils.isEmpty(oathBean.weiboappkey)) {
			mAuthInfo = new AuthInfo(this, oathBean.weiboappkey,
					oathBean.weiboredirect, "");
			mSsoHandler = new SsoHandler(AccountManagerUI.this, mAuthInfo);
			oathLoginManager.sinaLogin(OathLoginManager.SINA_OATH_LOGIN,
					mSsoHandler);

		}

	}

	/**
	 * Local credentials are not cleared here. notifyServer clears them only after the server
	 * replies with code "1".
	 */
	private void logout() {
		notifyServer();
	}

	/**
	 * 绑定百度推送
	 */
	protected Response bindBdServer(String channelId) {
		Response response = new Response();
		ContentValues cv = new ContentValues();
		cv.put("LoginMsisdn", manager.getUserNewPhone());
		cv.put("ECECCID", "690528");
		cv.put("Platform", "a");
		cv.put("baidu_channelid", channelId);
		cv.put("baidu_userid", manager.getBaiduPushUserId());
		cv.put("MD5Verify", "690528");
		try {
			response = response.execute(Constants
					.getCentralInterfaceServer(this)
					+ Constants.PUSH_BAIDU_BINGING, cv, 10 * 1000);
		} catch (Exception e) {
			LogManager.logEx(e);
			LogManager.e(getClass(), e.toString());
		}

		return response;
	}

	/**
	 * On code "1", unbinds push, clears the phone, ids and password from preferences and
	 * Constants.userId, resets the SNS uid to 0, broadcasts the logout status, and finishes with
	 * RESULT_OK. Any other code shows a toast and leaves the user signed in. A request failure
	 * only hides the dialog.
	 */
	private void notifyServer() {
		LogoutRequest logoutRequest = new LogoutRequest();
		logoutRequest.setECID("690528");
		logoutRequest.setIMEI(Engine.getIMEI(this));
		logoutRequest.setMsisdn(manager.getUserNewPhone());
		logoutRequest.setUserId(manager.getUserNewId());

		APIClient.post("app/app_terminal_login!logout.action", logoutRequest,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadingDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {

						JSONObject obj = JSON.parseObject(content);

						String code = obj.getString("code");
						String notice = obj.getString("notice");
						if (code.equals("1")) {
							showToast(notice);

							// Runs before the setters below, so the push unbind still receives the
							// phone number that is about to be cleared.
							BdPushBindManager.unBindChannelId("00000000",
									manager.getBaiduPushUserId(),
									manager.getUserNewPhone());
							manager.setUserNewPhone("");
							manager.setUserId("");
							manager.setUserNewId("");
							manager.setUserNewPassword("");
							Constants.userId = "";

							SNSPreferencesManager spm = new SNSPreferencesManager(
									AccountManagerUI.this);
							spm.setUID(0);
							sendBroadcast(new Intent(
									"com.evdazo.f3.android.USER.LOGOUT.STATUS"));

							// Either the static login type or the stored one being 1 is enough. In
							// that case LoginUI opens and the other activities are told to close
							// before this one finishes.
							if (Constants.loginType == 1
									|| manager.getUserLoginType() == 1) {
								// 退出登后,跳转到登陆页面
								Intent i = new Intent();
								i.setClass(AccountManagerUI.this, LoginUI.class);
								startActivity(i);
								sendBroadcast(new Intent("DESTROY_ACTIVITY"));
								screenManager.popAllActivity();
							}

							setResult(RESULT_OK);
							finish();
						} else {
							showToast("注销失败，请稍后再试");
						}
						dismissLoadingDialog();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dismissLoadingDialog();
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the Weibo SSO handler first, because Weibo SSO completes
		// through onActivityResult with its own request code. Results other than RESULT_OK are
		// then ignored.
		if (null != mSsoHandler) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHANGPHONEREQUEST:// 更换手机号
				phone.setText(manager.getUserNewPhone());
				break;
			case COMPLETE_USER_INFO://完善用户信息，填写手机号
				getUserInfo();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The redraw is wrapped in runOnUiThread, and the QQ case posts QQ_ISBIND to MyHandler, so
	 * those view updates happen on the main thread whatever thread calls this.
	 */
	@Override
	public void OnOathLoginSuccess(String loginType, String value) {
		dismissLoadingDialog();
		if (loginType.equals(OathLoginManager.SINA_OATH_LOGIN)) {
			showToast(getString(R.string.sina_login_success));
			isSinaBind = true;
		} else if (loginType.equals(OathLoginManager.WECHAT_OATH_LOGIN)) {
			showToast(getString(R.string.wechat_login_success));
			isWeChatBind = true;
		} else if (loginType.equals(OathLoginManager.QQ_OATH_LOGIN)) {
			isQQBind = true;
			mHandler.sendEmptyMessage(QQ_ISBIND);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initBindView();
			}
		});
	}

	@Override
	public void OnOathLoginFailure(String loginType, String errmessage) {
		if (StringUtil.isNullOrEmpty(errmessage)) {
			showToast(getString(R.string.oathlogin_failure));
		} else {
			showToast(errmessage);
		}
		dismissLoadingDialog();
	}

	@Override
	public void OnOathLoginStart() {
		showLoadingDialog();
	}

	/**
	 * If all three keys are empty, the whole section is hidden. Otherwise only the rows with no
	 * key are hidden. For example, if only a QQ key is stored, the Weibo and WeChat rows disappear
	 * and QQ stays.
	 */
	private void initBindOathLogin() {
		if (StringUtil.isNullOrEmpty(manager.getQQKey())
				&& StringUtil.isNullOrEmpty(manager.getWeiboKey())
				&& StringUtil.isNullOrEmpty(manager.getWeixinKey())) {
			mShareLl.setVisibility(View.GONE);
		} else {
			if (StringUtil.isNullOrEmpty(manager.getQQKey())) {
				mQQLl.setVisibility(View.GONE);
			}
			if (StringUtil.isNullOrEmpty(manager.getWeiboKey())) {
				mSinaLl.setVisibility(View.GONE);
			}
			if (StringUtil.isNullOrEmpty(manager.getWeixinKey())) {
				mWeChatLl.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * A GET request carrying the ecid parameter. A cache expiry of 0 ms keeps an earlier cached
	 * response from being reused. Only a parsed response whose success() is true replaces
	 * oathBean. Failures and parse errors are only logged, so oathBean keeps its previous value,
	 * null at first.
	 */
	private void getShareKey() {
		HttpUtils mHttpUtils = new HttpUtils();
		mHttpUtils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ecid", "690528");
		mHttpUtils.send(HttpRequest.HttpMethod.GET, Constants.USER_LOGIN_AUTHORIZE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo != null) {
							try {
								String result = responseInfo.result;
								InLoginAuthorize response = new Gson().fromJson(
										result, InLoginAuthorize.class);
								if (null != response && response.success()) {
									oathBean = response.getData();
								} else {
									LogManager.d("AccountManagerUi",
											"getShareKey() failed");
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogManager.d("welcomeUi", "getShareKey() failed: "
								+ error.getMessage() + "   msg:" + msg);
					}
				});
	}

	/**
	 * Assigned in sinaLogin alongside mSsoHandler.
	 */
	private AuthInfo mAuthInfo;

	/**
	 * Handles only QQ_ISBIND, redrawing the bind rows and then showing the QQ success toast. Any
	 * other message is ignored.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QQ_ISBIND:
				initBindView();
				showToast(getString(R.string.qq_login_success));
				break;
			}

		}
	};
}
