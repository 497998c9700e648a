/*
 * Activity for phone-number and password login, plus third-party OAuth login through
 * OathLoginManager. The static launch helpers put extras on the intent, and initExtra reads them
 * in onCreate. Those extras decide where a successful login leads: back to the caller, to a named
 * class, to exit(), or to goModuleEntre. onCreate registers two receivers, one for the WeChat auth
 * code broadcast and one for a finish broadcast, and onDestroy unregisters both. onCreate also
 * starts a request for the auth-control flags, which may chain a request for the disabled-module
 * list. Password login posts JSON and, on success, stores the user data in PreferencesManager
 * before routing; OAuth progress comes back through the OathLoginListern callbacks.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.entity.RoleDisableResultEntity;
import com.evdazo.f3.android.corea.manager.BdPushBindManager;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.OathLoginListern;
import com.evdazo.f3.android.corea.manager.OathLoginManager;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.corea.receiver.xmpush.XMPushP;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.GetPointUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialogOld;
import com.evdazo.f3.android.util.utils_new.ToastUtils;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录页
 * 
 */
public class LoginUI extends UI implements OathLoginListern
		{
	/** 微博 **/
	private ImageView weiBoLoginIv;
	/** QQLogin **/
	private ImageView qqLoginIv;
	/** 微信Login **/
	private ImageView weChatLoginIv;
	/** 获取密码 **/
	private TextView getPasswordTv;
	/** 注册 **/
	private TextView registeTv;
	/** 登陆 **/
	private Button loginBtn;
	/**
	 * Made visible only when Constants.loginType is 2. A click either finishes this screen or
	 * calls exit(), depending on isShowBack.
	 */
	private Button skipBtn;
	/** 手机号 */
	private EditText nameEdt;
	/** 密码 */
	private EditText psdEdt;
	/** 头像 */
	private ImageView headPhoto;
	/** Loading dialog. */
	private LoadingDialogOld loadingDialog;

	/**
	 * Set from the trimmed edit text on each login click. The async login callback and
	 * bindBdServer read it later, so a second click before the response changes what gets stored.
	 */
	private String nameTxt;
	private String psdTxt;
	private boolean isCancle = false;
	/**
	 * Holds the NOTLOGINFLAG extra. When it is non-empty, success returns to the caller or to
	 * terminalClassName instead of calling goModuleEntre.
	 */
	private String notLogin;

	/**
	 * Created in onCreate with this activity as both context and listener, so OAuth results arrive
	 * in OnOathLoginStart, OnOathLoginSuccess and OnOathLoginFailure.
	 */
	private OathLoginManager oathLoginManager;

	private AuthInfo mAuthInfo;
	private Oauth2AccessToken mAccessToken;
	/** 登录认证对应的listener. */
	private SsoHandler mSsoHandler;
	/**
	 * True when the launching intent merely contains an "isCancle" extra, whatever its value. A
	 * successful login then calls exit() rather than any other route.
	 */
	private boolean fromFlag = false;

	/**
	 * WeiXinLoginReceiver is registered for this action, so the sender of the WeChat code must use
	 * the same string.
	 */
	private String ACTION_NAME = "weixin_oathLogin";
	
	/**
	 * When true, back and skip return RESULT_OK with isCancelLogin=true, so the calling screen can
	 * tell a cancel from a login.
	 */
	private boolean isFromWebView = false;
	/**
	 * Set from the "isFromScan" extra. After login it triggers the bind-phone broadcasts or
	 * BindUserPhoneUI, and it is forwarded to the register screen.
	 */
	private boolean mIsFromScan;

	/**
	 * Stays hidden unless initOathLogin enables at least one provider row.
	 */
	private LinearLayout mLoginAuthorizeLl;
	private RelativeLayout mWeChatRl;
	private RelativeLayout mqqRl;
	private RelativeLayout mWeiBoRl;

	/** 跳转到登录页 */
	public static final String LOGIN = "login";
	/** 判断是否需要有返回键 */
	public static final String SHOWBACKEXTRA = "showbackextra";
	/** 启动登录页的状态 */
	public static final String NOTLOGINFLAG = "notloginfalg";
	private RelativeLayout title_bar_layout;
	/** 启动登录页，返回的时候跳转到相应的页面 */
	public static final String TERMINALCLASS_EXTRA = "terminalclass_extra";
	// 登录页面 back的状态
	private static boolean canBack = true;

	/**
	 * Static, so it is shared by every instance. onCreate resets it to true, then initExtra
	 * overwrites it from SHOWBACKEXTRA.
	 */
	private static boolean isShowBack = true;
	/**
	 * Fully qualified class name from TERMINALCLASS_EXTRA; goTerminalClass starts it after success
	 * when notLogin is also set.
	 */
	private String terminalClassName;

	/**
	 * Launches with no extras, so a successful login falls through to goModuleEntre(this, 14).
	 */
	public static void goLogin(Context context)
	{
		Intent i = new Intent(context, LoginUI.class);
		context.startActivity(i);
	}

	/**
	 * setFlags replaces every flag on the intent with the given value.
	 */
	public static void goLoginWihtFlag(Context context, int flag)
	{
		Intent i = new Intent(context, LoginUI.class);
		i.setFlags(flag);
		context.startActivity(i);
	}

	/**
	 * Sets SHOWBACKEXTRA; passing false makes the skip button call exit() instead of only
	 * finishing.
	 */
	public static void goLoginWihtFlag(Context context, boolean flag)
	{
		Intent i = new Intent(context, LoginUI.class);
		i.putExtra(SHOWBACKEXTRA, flag);
		context.startActivity(i);

	}

	/**
	 * 跳转到登录页面
	 */
	public static void goToLogin(Context context)
	{
		// NOTLOGINFLAG set and no class name, so a successful login sets RESULT_OK and finishes
		// back to the caller.
		Intent intent = new Intent(context, LoginUI.class);
		intent.putExtra(NOTLOGINFLAG, LOGIN);
		context.startActivity(intent);
	}

	public static void goToLoginWithClassName(Context context, String className)
	{
		// Both extras set, so a successful login starts className and finishes this screen.
		Intent intent = new Intent(context, LoginUI.class);
		intent.putExtra(NOTLOGINFLAG, LOGIN);
		intent.putExtra(TERMINALCLASS_EXTRA, className);
		context.startActivity(intent);
	}

	public void hideSoft(View v)
	{
		// Always hides the keyboard from nameEdt, whichever view v is; the View parameter fits an
		// XML onClick handler.
		hideSoftKeyBoard(nameEdt);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.framework_usercentre_login_new);
		super.onCreate(savedInstanceState);
		// Must be assigned before initViews, which prefills both fields from this manager, and
		// before initHeadPhoto.
		manager = new PreferencesManager(LoginUI.this);
		screenManager.pushActivity(this);
		oathLoginManager = new OathLoginManager(this, this);
		// Resets the shared static before initExtra applies the extra, so a value left by an
		// earlier instance does not carry over.
		isShowBack = true;

		// Views are bound first because the msisdnType, loginType and initOathLogin steps below
		// change their visibility.
		initViews();
		initExtra();
		registerBoradcastReceiver();
		initbackbtn();

		initHeadPhoto();

		if (Constants.msisdnType == 10)
		{
			showSoftKeyBoard();
			registeTv.setVisibility(View.GONE);
		}

		if (Constants.loginType == 2)
		{
			skipBtn.setVisibility(View.VISIBLE);
		} else
		{
			skipBtn.setVisibility(View.GONE);
		}

		// Fires asynchronously; the result only updates ClientConfig statics and does not change
		// this screen.
		getIsEnableAuthControl();
		
		initOathLogin();
		// Any broadcast with this action closes the screen with RESULT_OK, whatever state it is
		// in.
		finishLoginUIReceiver = new FinishLoginUI();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.evdazo.f3.login.finish");
		registerReceiver(finishLoginUIReceiver, intentFilter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	public void goBack(View v)
	{
		// Finishes without setting a result, unlike the back key when opened from a web view.
		finish();
	}

	private void initbackbtn()
	{
		if (isShowBack)
		{

		} else
		{

		}
	}

	private void initExtra()
	{
		try
		{
			Intent intent = getIntent();
			// Only the presence of the key is tested; its value is never read.
			if (intent.hasExtra("isCancle"))
			{
				fromFlag = true;
			} else
			{
				fromFlag = false;
				// The title is set only in the non-isCancle branch; in the other branch it is left
				// as the layout defines it.
				tbSetBarTitleText(R.string.login);
			}

			isFromWebView = intent.getBooleanExtra("isFromWebView", false);
			mIsFromScan = intent.getBooleanExtra("isFromScan", false);
			notLogin = intent.getStringExtra(NOTLOGINFLAG);
			// Defaults to true, so a caller that omits the extra gets finish() from skip rather
			// than exit().
			isShowBack = intent.getBooleanExtra(SHOWBACKEXTRA, true);
			terminalClassName = intent.getStringExtra(TERMINALCLASS_EXTRA);
		} catch (Exception e)
		{

		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Both receivers are created before onDestroy can run: one by a field initializer, the
		// other in onCreate.
		if (WeiXinLoginReceiver != null)
		{
			unregisterReceiver(WeiXinLoginReceiver);
		}
		if(finishLoginUIReceiver != null) {
			unregisterReceiver(finishLoginUIReceiver);
		}
	}

	
	@Override
	protected void dismissLoadingDialog()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}

	}

	@Override
	protected void showLoadingDialog()
	{
		// Created lazily once per activity and reused; show() is called only when it is not
		// already showing, so repeated starts do not stack dialogs.
		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialogOld(LoginUI.this,
					R.style.LoadingDialog);
		}
		if (loadingDialog != null && !loadingDialog.isShowing())
		{
			loadingDialog.show();
		}

	}

	private void initHeadPhoto() {
		// The photo URL is looked up by the stored user id; when it is empty, headPhoto keeps its
		// layout image.
		if (!TextUtils.isEmpty(manager
				.getUserHeadPhotourl(manager.getUserNewId()))) {
			if (headPhoto != null) {
                imageLoader.displayImage(manager.getUserHeadPhotourl(manager
                        .getUserNewId()), headPhoto);
			}

		}
	}

	private void initViews()
	{
		mLoginAuthorizeLl = (LinearLayout) findViewById(R.id.login_authorize_ll);
		mWeChatRl = (RelativeLayout) findViewById(R.id.login_wechat_rl);
		mqqRl = (RelativeLayout) findViewById(R.id.login_qq_rl);
		mWeiBoRl = (RelativeLayout) findViewById(R.id.login_weibo_rl);
		qqLoginIv = (ImageView) findViewById(R.id.login_qq_iv);
		weChatLoginIv = (ImageView) findViewById(R.id.login_wechat_iv);
		weiBoLoginIv = (ImageView) findViewById(R.id.login_weibo_iv);
		title_bar_layout = (RelativeLayout) findViewById(R.id.title_bar);
		getPasswordTv = (TextView) findViewById(R.id.getPassword);
		registeTv = (TextView) findViewById(R.id.newUser);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		skipBtn = (Button) findViewById(R.id.skipBtn);
		nameEdt = (EditText) findViewById(R.id.nameEdt);
		psdEdt = (EditText) findViewById(R.id.psdEdt);
		headPhoto = (ImageView) findViewById(R.id.headPhoto);
		qqLoginIv.setOnClickListener(this);
		weiBoLoginIv.setOnClickListener(this);
		weChatLoginIv.setOnClickListener(this);
		getPasswordTv.setOnClickListener(this);
		registeTv.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		// Prefills the name and password that a previous successful loginNew saved in preferences.
		nameEdt.setText(manager.getUserLoginNameCache());
		psdEdt.setText(manager.getUserNewPassword());
		skipBtn.setOnClickListener(this);
	}

	public void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// WeiXinLoginReceiver is a field initializer, so it already exists when this runs from
		// onCreate.
		registerReceiver(WeiXinLoginReceiver, myIntentFilter);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId()) {
		case R.id.skipBtn:
			// Skip with isShowBack true finishes, adding isCancelLogin=true when opened from a web
			// view; with isShowBack false it calls exit(), which starts the module entrance first.
			if (isShowBack) {
				if(isFromWebView) {
					Intent intent = new Intent();
					intent.putExtra("isCancelLogin", true);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					finish();
				}
			} else
			{
				exit();
			}
			break;

		case R.id.loginBtn:
			// Checks run in order: empty name, phone format, then empty password. The first
			// failure shows a toast and returns before any request is sent.
			nameTxt = nameEdt.getText().toString().trim();
			psdTxt = psdEdt.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(nameTxt))
			{
				EasyToast.showShort("请输入手机号码");
				return;
			} else if (!Util.isPhoneNumber(nameTxt))
			{
				EasyToast.showShort("手机号不正确");
				return;
			} else if (psdTxt.isEmpty())
			{
				EasyToast.showShort("请输入密码");
				return;
			}
			loginNew();
			break;
		case R.id.getPassword:
			// Reset-password and register both open ResigerUI. They differ in title, in the int
			// argument (2 here, 1 for register) and in the last flag: false here, mIsFromScan for
			// register.
			ResigerUI.goRegist(LoginUI.this, "重置密码", 2,isFromWebView,
					false);
			break;
		case R.id.newUser:
			ResigerUI.goRegist(LoginUI.this, "注册", 1,
					isFromWebView, mIsFromScan);
			break;
		case R.id.login_wechat_iv:
			// The static isThridPartBind flag is cleared before each of the three third-party
			// logins starts.
			OathLoginManager.isThridPartBind = false;
			oathLoginManager.weChatLogin(OathLoginManager.WECHAT_OATH_LOGIN,
					manager.getWeixinKey());
			break;
		case R.id.login_qq_iv:
			OathLoginManager.isThridPartBind = false;
			oathLoginManager.qqLogin(OathLoginManager.QQ_OATH_LOGIN,
					manager.getQQKey());
			break;
		case R.id.login_weibo_iv:
			OathLoginManager.isThridPartBind = false;
			sinaLogin();
			break;
		default:
			break;
		}

	}

	private void initOathLogin()
	{
		// Each provider row appears only when its key is non-empty and its login switch is on; the
		// shared container appears if any row does.
		if (!StringUtil.isNullOrEmpty(manager.getQQKey())
				&& manager.getQQLogin())
		{
			mqqRl.setVisibility(View.VISIBLE);
			mLoginAuthorizeLl.setVisibility(View.VISIBLE);
		}

		if (!StringUtil.isNullOrEmpty(manager.getWeiboKey())
				&& manager.getWeiboLogin())
		{
			mWeiBoRl.setVisibility(View.VISIBLE);
			mLoginAuthorizeLl.setVisibility(View.VISIBLE);
		}

		if (!StringUtil.isNullOrEmpty(manager.getWeixinKey())
				&& manager.getWeixinLogin())
		{
			mWeChatRl.setVisibility(View.VISIBLE);
			mLoginAuthorizeLl.setVisibility(View.VISIBLE);
		}

	}

	private BroadcastReceiver WeiXinLoginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			writeLogFile("is WeiXinLoginReceiver----->" + action);
			if (action.equals(ACTION_NAME)) {
				// Acts only on intents carrying a "WeChatLogin" extra; the auth code comes from
				// "WeChatCode" and is exchanged using the stored key and secret.
				if (intent.hasExtra("WeChatLogin")) {
					String code = intent.getStringExtra("WeChatCode");
					// Removes the sticky broadcast so it is not delivered again when a receiver
					// for the action is registered later.
					removeStickyBroadcast(intent);
					oathLoginManager.WeChatLoginRequest(code,
							manager.getWeixinKey(), manager.getWeixinSecret());

					writeLogFile("is WeChatLogin----->");
				}
			}
		}
	};
	
	class FinishLoginUI extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The result is set before finish so it reaches the caller; the screen is then removed
			// from screenManager's stack.
			LoginUI.this.setResult(RESULT_OK);
			intent.putExtra("isCancelLogin", false);
			finish();
			screenManager.popActivity(LoginUI.this);
		}
	}
	
	private FinishLoginUI finishLoginUIReceiver;


	@Override
	public void OnOathLoginSuccess(String loginType, String message)
	{
		// Routing order: "isCancle" launches exit, scan launches bind the phone, then NOTLOGINFLAG
		// launches return or open terminalClassName, and anything else goes to goModuleEntre with
		// 14.
		if (fromFlag)
		{
			exit();
		} else if (mIsFromScan)
		{
			String phone = manager.getUserNewPhone();
			if (!StringUtil.isNullOrEmpty(phone) && phone.startsWith("4"))
			{
				// 手机号以4开头时跳转绑定手机号码
				Intent intent = new Intent(this, BindUserPhoneUI.class);
				intent.putExtra("title_extrs", "绑定手机号码");
				intent.putExtra("opertype_extras", "1");
				intent.putExtra("isFromWebView",false);
				intent.putExtra("isScanBindPhone", true);
				startActivity(intent);
			} else
			{
				// The phone does not start with 4, so the scan flow is told directly that binding
				// succeeded.
				Intent intent = new Intent("com.evdazo.f3.scan.bindphone");
				intent.putExtra("bindSuccess", true);
				sendBroadcast(intent);
			}
		} else
		{
			if (!TextUtils.isEmpty(notLogin))
			{
				if (!TextUtils.isEmpty(terminalClassName))
				{
					goTerminalClass(terminalClassName);
				} else
				{
					setResult(RESULT_OK);

					finish();
				}
			} else
			{
				goModuleEntre(LoginUI.this, 14);
			}
		}
		// Runs on every branch, so the screen leaves screenManager's stack even when it did not
		// call finish itself.
		screenManager.popActivity(this);
		// 取消Loading痕迹
		dismissLoadingDialog();
	}

	@Override
	public void OnOathLoginFailure(String loginType, String errmessage)
	{
		// On failure only a toast is shown and the loader closed; the screen stays open for
		// another try.
		showToast(getString(R.string.oathlogin_failure));
		dismissLoadingDialog();
	}

	@Override
	public void OnOathLoginStart()
	{
		showLoadingDialog();

	}

	private void sinaLogin()
	{
		// 创建授权认证信息
		mAuthInfo = new AuthInfo(this, manager.getWeiboKey(), manager
				.getWeiboBackUrl(), "");
		// Kept in a field so onActivityResult can pass the authorization result back to the same
		// handler.
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		oathLoginManager
				.sinaLogin(OathLoginManager.SINA_OATH_LOGIN, mSsoHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null)
		{
			// Forwards results only after sinaLogin has run; otherwise mSsoHandler is null and the
			// call is skipped.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void exit()
	{
		Intent intent = new Intent();
		String entranceClass = "";
		// The shell id string is converted with StringUtil.convertToInt(shellId, 14) and looked up
		// in the module map. When the map holds that id, its entrance class is started and this
		// screen finishes.
		String shellId = ShellController.getShellIDByShellConfig(this);
		// 判断当前shellid下是否存在用户模块，如果存在则启动之
		if (ModuleController.getModule(getApplicationContext()).containsKey(
				StringUtil.convertToInt(shellId, 14)))
		{
			TTModule module = ModuleController.getModule(
					getApplicationContext()).get(
					StringUtil.convertToInt(shellId, 14));
			entranceClass = module.getModuleEnter();
		}
		intent.setClassName(getApplicationContext(), entranceClass);
		startActivity(intent);
		finish();
	}

	/**
	 * 获取角色及卡级别权限控制开关
	 */
	public void getIsEnableAuthControl() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ecid", "690528");
		Gson gson = new Gson();
		String paramsStr = gson.toJson(params);
		// The request body is the JSON of a single-entry map, for example {"ecid":"690528"}.
		HttpManager.postAsync("http://app-server.example/app/user_auth!isEnableAuthControl", paramsStr,
				new HttpManager.ResultCallback<Response>() {

					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onAfter() {
						// Starts the disabled-module request when either ClientConfig flag is true
						// at the moment onAfter runs.
						if(ClientConfig.isEnableRoleControl || ClientConfig.isEnableCardLevelControl) {
							getRoleDisableModule();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(Response response) {
						if (null != response) {
							// A response code of 1 counts as success; data is cast to a map of
							// booleans and both keys are unboxed into ClientConfig.
							if (response.getCode() == 1) {
								Map<String, Boolean> data = (Map<String, Boolean>) response
										.getData();
								ClientConfig.isEnableRoleControl = (boolean) data
										.get("isEnableRoleControl");
								ClientConfig.isEnableCardLevelControl = (boolean) data
										.get("isEnableCardLevelControl");
							}
						}
					}

				});
	}

	/**
	 * 获取停用列表
	 */
	public void getRoleDisableModule() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ecid", "690528");
		Gson gson = new Gson();
		String paramsStr = gson.toJson(params);
		HttpManager.postAsync("http://app-server.example/app/user_auth!getRoleDisableModule", paramsStr,
				new HttpManager.ResultCallback<RoleDisableResultEntity>() {

					@Override
					public void onBefore(Request request) {

					}

					@Override
					public void onAfter() {

					}

					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(RoleDisableResultEntity response) {
						// Here the code is compared as the string "1", unlike the int check in
						// getIsEnableAuthControl.
						if ("1".equals(response.getCode())) {
							List<RoleDisableResultEntity.UserDisabledEntity> data = response.getData();
							if (data != null && data.size() > 0) {
								// The map is replaced only when the list is non-empty; an empty or
								// null list keeps the previous ClientConfig.roleDisabledModles.
								ClientConfig.roleDisabledModles = new HashMap<>();
								for (RoleDisableResultEntity.UserDisabledEntity userDisabledEntity : data) {
									// Each entity gets its own copy of its auth list, empty when
									// the entity has none. Entries are keyed by entity id, so a
									// repeated id keeps the last list.
									List<RoleDisableResultEntity.UserDisabledAuth> authList = new ArrayList<RoleDisableResultEntity.UserDisabledAuth>();
									if (null != userDisabledEntity
											&& null != userDisabledEntity
													.getUserdisabledAuths()
											&& userDisabledEntity
													.getUserdisabledAuths()
													.size() > 0) {
										for (int i = 0; i < userDisabledEntity
												.getUserdisabledAuths().size(); i++) {
											RoleDisableResultEntity.UserDisabledAuth userDisabledAuth = userDisabledEntity
													.getUserdisabledAuths().get(
															i);
											authList.add(userDisabledAuth);
										}
									}
									ClientConfig.roleDisabledModles.put(
											userDisabledEntity.getId(),
											authList);
								}
							}
						}
					}
				});

	}
	
	
	private PreferencesManager manager;
	/**
	 * 新的登录
	 */
	private void loginNew() {
		Map<String, String> map = new HashMap<>();
		// All fields are strings: Platform is "5", Version is the app version code, and Msisdn and
		// Password come from the trimmed fields.
		map.put("IMEI", Engine.getIMEI(this));
		map.put("ECID", "690528");
		map.put("Msisdn", nameTxt);
		map.put("Password", psdTxt);
		map.put("Platform", String.valueOf(5));
		map.put("ClientType", "a");
		map.put("Version", String.valueOf(Engine.getVersionCode(this)));
		map.put("UA", Engine.getUa());
		map.put("OS", "android");
		
		String json = new Gson().toJson(map);
		HttpManager.postAsync("http://app-server.example/app/app_terminal_login!login.action", json, new HttpManager.ResultCallback<OutLoginBean>() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Both loaders start here and both are hidden again in onAfter.
                showLoading();
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
            	// Picks the message by checking connectivity when the error arrives: a network
            	// error text when offline, a generic retry text otherwise.
            	if (!NetUtils.isNetworkAvailable(LoginUI.this)) {
            		EasyToast.showShort(R.string.global_failed_network);
            	} else {
            		EasyToast.showShort("登录失败，请稍后重试");
            	}
            }

            @Override
            public void onResponse(OutLoginBean response) {
            	if (response != null) {
            		if (response.success()) {
						// 百度推送信息绑定
						BdPushBindManager.bindChannelId(manager.getBaiduPushChannelId(), manager.getBaiduPushUserId(), nameTxt);
            			
            			OutLoginBean bean = response.getData();
            			if (bean != null) {
            				// The user id is stored first because saveUserCentreName reads it back
            				// through getUserNewId.
            				manager.setUserNewId(bean.getUserId());
            				manager.saveUserCentreName(manager.getUserNewId(), bean.getUserName());
            				manager.setUserNewPhone(nameTxt);
            				manager.setUserNewPassword(psdTxt);
            				
            				manager.saveUserLoginNameCache(nameTxt);
            				// Constants.userId takes the phone number, not the server user id.
            				Constants.userId = nameTxt;
            				SNSPreferencesManager snsPreferencesManager = new SNSPreferencesManager(LoginUI.this);
            				snsPreferencesManager.setIsLogin(true);
            				
            				// 获取Role_id
            				String roleId = bean.getRoleId();
            				
            				// 获取积分
            				GetPointUtils.getPoint();
            				
            				// The role id is replaced only when non-empty, so an empty value keeps
            				// the previous ClientConfig.roleId.
            				if(!TextUtils.isEmpty(roleId)) {
            					ClientConfig.roleId = roleId;
            				}
            				
                			// 小米推送 的 xm_registerId 不为空，就上传;
        					String xmRegisterId = manager.getXmRegisterId();
        					if (!StringUtil.isNullOrEmpty(xmRegisterId)) {
        						XMPushP.postXMRegIdToServer( xmRegisterId);
        					}
        					
        					// The scan flow sends two broadcasts and then continues into the
        					// normal routing below.
        					if (mIsFromScan)
        					{
        						Intent intent = new Intent("com.evdazo.f3.scan.bindphone");
        						intent.putExtra("bindSuccess", true);
        						sendBroadcast(intent);
        						sendBroadcast(new Intent("com.evdazo.f3.scan.bindphonecenterui"));
        					}
        					
            				// Same routing as OnOathLoginSuccess without the scan branch; the scan
            				// case was handled by the broadcasts above.
            				if (fromFlag)
            				{
            					exit();
            				} else if (!TextUtils.isEmpty(notLogin))
            				{
            					if (!TextUtils.isEmpty(terminalClassName))
            					{
            						goTerminalClass(terminalClassName);
            					} else
            					{
            						setResult(RESULT_OK);
            						LoginUI.this.intent.putExtra(
            								"isCancelLogin", false);
            						finish();
            					}
            				} else
            				{
            					goModuleEntre(LoginUI.this, 14);
            				}
            				screenManager.popActivity(LoginUI.this);
            			}
					} else {
						// On failure the server notice is shown only when non-empty; otherwise the
						// user gets no message.
						String notice = response.getNotice();
						if (!StringUtil.isNullOrEmpty(notice)) {
							ToastUtils.showToast(notice);
						}
					}
            	}
            }

            @Override
            public void onAfter() {
                super.onAfter();
                
                // Runs after both success and error per this callback's use, closing both loaders
                // started in onBefore.
                hideLoading();
                dismissLoadingDialog();
            }
			
		});
	}
	
	/**
	 * 绑定百度服务器
	 */
	protected com.evdazo.f3.android.util.Response bindBdServer(String channelId) {
		// Returned unchanged when execute throws, so callers get a default Response instead of an
		// exception.
		com.evdazo.f3.android.util.Response response = new com.evdazo.f3.android.util.Response();
		ContentValues cv = new ContentValues();
		cv.put("LoginMsisdn", nameTxt);
		cv.put("ECECCID", "690528");
		cv.put("Platform", "a");
		cv.put("baidu_channelid", channelId);
		
		Log.d("motherfuck", "channelId==>" + manager.getBaiduPushChannelId());
		
		cv.put("baidu_userid", manager.getBaiduPushUserId());
		cv.put("MD5Verify", "690528");

		try {
			// The URL is the central server address plus the push-binding path; 10000 is passed as
			// the timeout argument.
			response = response.execute(Constants.getCentralInterfaceServer(this) + Constants.PUSH_BAIDU_BINGING, cv, 10000);
		} catch (Exception e) {
			LogManager.logEx(e);
			LogManager.e(getClass(), e.toString());
		}
		return response;
	}

	protected void goTerminalClass(String terminalClass)
	{
		Intent i = new Intent();
		// terminalClass must be a fully qualified class name in this app's package; this screen
		// finishes after starting it.
		i.setClassName(this, terminalClass);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// From a web view the caller gets RESULT_OK with isCancelLogin=true; otherwise the
			// screen just finishes. Both cases still pass the key to super.
			if(isFromWebView) {
				Intent intent = new Intent();
				intent.putExtra("isCancelLogin", true);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * A static lock shared by all threads, so lines from concurrent writeLogFile calls do not
	 * interleave.
	 */
	private static Object filelock = "filelock";
	private static String logDir = Constants.TT_ROOT + "log" + File.separator;

	public static void writeLogFile(String logContent) {

		synchronized (filelock) {
			try {
				// One log file per day; the name comes from getLogFileName using the current time.
				String fileName = logDir + getLogFileName(null);
				FileUtils.createDirs(logDir, true);

				File fLog = new File(fileName);
				if (!fLog.exists()) {
					fLog.createNewFile();
				}

				// 1024*1024*2 --- 2MB
				if (fLog.exists() && fLog.length() < 2097152) {
					// Append mode; each entry ends with CRLF and is encoded with the platform
					// default charset.
					FileOutputStream fos = new FileOutputStream(fileName, true);
					try {
						fos.write((logContent + "\r\n").getBytes());
					} finally {
						fos.close();
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String getLogFileName(Date date) {
		// A null date means the current time, as writeLogFile always passes.
		if (date == null) {
			date = new Date(System.currentTimeMillis());
		}

		java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(
				"yyyy-MM-dd");
		// Builds "sys_login", the yyyy-MM-dd date in the default time zone, then ".log", giving
		// one file per calendar day.
		return "sys_login" + dateFormat.format(date) + ".log";
	}

}
