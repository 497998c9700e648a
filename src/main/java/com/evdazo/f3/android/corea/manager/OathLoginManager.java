/*
 * Drives third-party sign-in through QQ, WeChat and Sina Weibo and reports each outcome to an
 * OathLoginListern. Each entry method records the login type, signals start and launches the
 * platform SDK. Its callback then fetches the user's profile, either through the QQ UserInfo API
 * or through HTTP GETs for Weibo and WeChat. The avatar, openid and nickname are kept in public
 * fields and passed to oathLogin, or to oathBind when the static isThridPartBind flag is set.
 * WeChat is split in two: weChatLogin only sends the auth request, and the code it yields must
 * later be passed to WeChatLoginRequest. A static helper appends lines to a per-day log file.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.squareup.okhttp.Request;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InLogin;
import com.evdazo.f3.android.corea.personalcentre.OutLoginBean;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OathLoginManager {
	public static String WECHAT_OATH_LOGIN="wechat_oath_login";
	public static String  SINA_OATH_LOGIN="sina_oath_login";
	public static String QQ_OATH_LOGIN="qq_oath_login";
	private Context mContext;
	private Activity activity;
	private OathLoginListern oathLoginListern;
	private String loginType;
	private Tencent mTencent;
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	private UserInfo mInfo;
	public String platformType;
	public String avatar;
	public String openid;
	public String nickName;
	private PreferencesManager manager;
	/**
	 * Static, so every instance shares it; when true, each profile callback binds the account to
	 * the stored user id instead of logging in.
	 */
	public static boolean isThridPartBind = false;

	public OathLoginManager(Context mContext,OathLoginListern oathLoginListern) {
		super();
		this.mContext = mContext;
		// The context must be an Activity or this cast throws ClassCastException; QQ login needs
		// the activity to show its UI.
		this.activity = (Activity) mContext;
		this.manager = new PreferencesManager(mContext);
		this.oathLoginListern= oathLoginListern;
	}

	/**
	 * qq登录
	 */
	public void qqLogin(String loginType, String appid) {
		// loginType is kept so the shared SDK and HTTP callbacks can report which login succeeded
		// or failed.
		this.loginType=loginType;
		mTencent = Tencent.createInstance(appid,mContext);
		// If no Tencent instance is returned, nothing further happens and the listener is not even
		// told that login started.
		if (mTencent!=null) {
			oathLoginListern.OnOathLoginStart();
			mTencent.login(activity, "all", loginListener);
		}
	}

	/**
	 * 微信登录
	 */
	public void weChatLogin(String loginType, String appid) {
		this.loginType=loginType;
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid,
				true);
		// Registration must come before sendReq; the result does not come back here, and the flow
		// continues only when the authorisation code reaches WeChatLoginRequest.
		api.registerApp(appid);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "WeChatLogin";
		api.sendReq(req);
        // Start is reported after the request is sent, whereas qqLogin reports it before calling
        // login.
        oathLoginListern.OnOathLoginStart();
	}

	/**
	 * 新浪微博登录
	 */
	public void sinaLogin(String loginType,SsoHandler mSsoHandler) {
		this.loginType=loginType;
		mSsoHandler.authorizeClientSso(new AuthListener());
		oathLoginListern.OnOathLoginStart();
	}

	// 新浪登录
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Token and uid are read before the validity check, and the profile request below runs
			// either way; only saving the token depends on validity.
			String token = mAccessToken.getToken();
			String idstr = mAccessToken.getUid();
			// 判断是否成功授权
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
			}
			requestSinaLoginInfo(token,idstr);
		}

		@Override
		public void onCancel() {
			// Cancel and SDK error both report the Weibo constant rather than loginType, always
			// with an empty message.
			oathLoginListern.OnOathLoginFailure(SINA_OATH_LOGIN,"");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			oathLoginListern.OnOathLoginFailure(SINA_OATH_LOGIN,"");
		}
	}

	// 请求新浪用户信息，然后登录或绑定
	private void requestSinaLoginInfo(String token, String uid) {
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("source", "");
		params.addQueryStringParameter("access_token", token);
		params.addQueryStringParameter("uid", uid);
		// Asynchronous GET carrying the token and uid; the JSON reply supplies the profile image
		// URL, id and name.
		mHttpUtils.send(HttpRequest.HttpMethod.GET,
				"https://api.weibo.com/2/users/show.json", params,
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
						com.alibaba.fastjson.JSONObject map = JSON.parseObject(responseInfo.result
								.toString());
						// The fields are filled before dispatch so that showDialog can resend the
						// same profile if the bind server asks for confirmation; Weibo always
						// sends platform type "8".
						platformType="8";
						avatar=map.getString("profile_image_url");
						openid=map.getString("id");
						nickName=map.getString("name");
						if (isThridPartBind) {
							oathBind("8",map.getString("profile_image_url"), map.getString("id"),map.getString("name"));
						}else {
							oathLogin("8",map.getString("profile_image_url"), map.getString("id"),map.getString("name"));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogManager.d("UI--->deleteShopData onFailure: "+error.getMessage());
						oathLoginListern.OnOathLoginFailure(loginType,"");
					}
				});
	}

	// QQ登录
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"
					+ SystemClock.elapsedRealtime());
			LogManager.d("UI--->qq message received");
			// Only the openid is taken from the login reply; updateUserInfo then relies on the
			// session that mTencent holds from qqLogin.
			com.alibaba.fastjson.JSONObject jsonObject= JSON.parseObject(values.toString());
			String openId=jsonObject.getString("openid");
			updateUserInfo(openId);
		}
	};

	/**
	 * Filters QQ replies: a null response or an empty JSON object returns without telling the
	 * listener, and anything else is cast to JSONObject and handed to doComplete, which subclasses
	 * override.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError uiError) {
			// Errors and cancels from every QQ call that uses this base class are reported under
			// the current loginType.
			oathLoginListern.OnOathLoginFailure(loginType,"");
		}

		@Override
		public void onCancel() {
			oathLoginListern.OnOathLoginFailure(loginType,"");
		}

	}

	private void updateUserInfo(final String openId) {
		LogManager.d("UI--->updateUserInfo: ");
		// Without a Tencent instance holding a valid session this method returns silently, so the
		// listener sees a start but never a result.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
					LogManager.d("UI--->updateUserInfo onError: "+e.errorMessage);
					oathLoginListern.OnOathLoginFailure(loginType,"");
				}

				@Override
				public void onComplete(final Object response) {
					LogManager.d("UI--->updateUserInfo onComplete: "+response.toString());
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					// The profile is parsed and dispatched on a separate thread, not on the SDK
					// callback's thread; QQ always sends platform type "7".
					new Thread() {
						public void run() {
							JSONObject object = (JSONObject) response;
							com.alibaba.fastjson.JSONObject json= JSON.parseObject(response.toString());
							platformType="7";
							avatar=json.getString("figureurl_qq_2");
							openid=openId;
							nickName=json.getString("nickname");
							if (isThridPartBind) {
								oathBind("7",json.getString("figureurl_qq_2"), openId,json.getString("nickname"));
							}else {
								oathLogin("7",json.getString("figureurl_qq_2"), openId,json.getString("nickname"));
							}
						}
					}.start();
				}

				@Override
				public void onCancel() {
					LogManager.d("UI--->updateUserInfo onCancel: ");
					oathLoginListern.OnOathLoginFailure(loginType,"");
				}
			};
			mInfo = new UserInfo(mContext, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	// 微信登录
	public void WeChatLoginRequest(String code, String appid, String secret) {
		// Second WeChat step: exchanges the authorisation code, app id and secret for an access
		// token, then WeChatrequestLoginInfo uses that token and the openid to fetch the profile.
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("appid", appid);
		params.addQueryStringParameter("secret", secret);
		params.addQueryStringParameter("code", code);
		params.addQueryStringParameter("grant_type", "authorization_code");
		mHttpUtils.send(HttpRequest.HttpMethod.GET,
				"https://api.weixin.qq.com/sns/oauth2/access_token", params,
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
						com.alibaba.fastjson.JSONObject map = JSON.parseObject(responseInfo.result
								.toString());
						// A missing or empty access_token counts as failure; when a token is
						// present, openid is read with toString(), which throws if that key is
						// absent.
						if (!StringUtil.isNullOrEmpty(map
								.getString("access_token"))) {
							WeChatrequestLoginInfo(map.get("access_token")
									.toString(), map.get("openid").toString());
						} else {
							oathLoginListern.OnOathLoginFailure(loginType,"");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogManager.d("UI--->deleteShopData onFailure: "+error.getMessage());
						oathLoginListern.OnOathLoginFailure(loginType,"");
						
					}
				});

	}

	/**
	 * 微信登录
	 */
	private void WeChatrequestLoginInfo(String token, String openId) {
		// Fetches the WeChat profile; headimgurl, openid and nickname become the avatar, openid
		// and nickname, sent with platform type "6".
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("access_token", token);
		params.addQueryStringParameter("openid", openId);
		mHttpUtils.send(HttpRequest.HttpMethod.GET,
				"https://api.weixin.qq.com/sns/userinfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						com.alibaba.fastjson.JSONObject map = JSON.parseObject(responseInfo.result
								.toString());
						platformType="6";
						avatar=map.getString("headimgurl");
						openid=map.getString("openid");
						nickName=map.getString("nickname");
						if (isThridPartBind) {
							oathBind("6",map.getString("headimgurl"), map.getString("openid"),map.getString("nickname"));
						}else {
							oathLogin("6",map.getString("headimgurl"), map.getString("openid"),map.getString("nickname"));
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						oathLoginListern.OnOathLoginFailure(loginType,"");
					}
				});
	}

	private void oathLogin(String platformType,String avatar,String openid,String nickName) {
		// Combines fixed values (ECID, platform 5, client type "a"), the device IMEI, UA and
		// version code from Engine, and the profile, then posts them to the third-party login
		// action.
		InLogin oathLogin = new InLogin();
		oathLogin.setECID("690528");
		oathLogin.setIMEI(Engine.getIMEI(mContext));
		oathLogin.setPlatform(5);
		oathLogin.setClientType("a");
		oathLogin.setUA(Engine.getUa());
		oathLogin.setVersion(Engine.getVersionCode(mContext));
		oathLogin.setPlatformType(platformType);
		oathLogin.setAvatar(avatar);
		oathLogin.setOpenId(openid);
		oathLogin.setNickName(nickName);
		APIClient.post("app/app_terminal_login!thirdPartLogin", oathLogin,
				new AsyncHttpResponseHandler() {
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
						com.alibaba.fastjson.JSONObject json = JSON.parseObject(content);
						com.alibaba.fastjson.JSONObject userData = JSON
								.parseObject(json.getString("data"));
						// A reply without a data object counts as failure and nothing is saved.
						if (userData != null) {
							String userId = "" + userData.getString("UserId");
							String userName = "" + userData.getString("UserName");
							manager.saveUserCentreName(userId,
									userName);
							manager.setUserNewId(userId);
							String userPhone = userData.getString("Msisdn");
							// When the reply has no Msisdn, the user id is saved as the phone and
							// Constants.userId is set; the static id is set only in this case.
							if (StringUtil.isNullOrEmpty(userPhone)) {
								userPhone=userId;
								Constants.userId= userId;
							}
							manager.setUserNewPhone(userPhone);
						} else {
							oathLoginListern.OnOathLoginFailure(loginType,"");
							return;
						}
						// After a QQ login the Tencent instance is dropped, so the next qqLogin
						// creates a new one.
						if (loginType.equals(QQ_OATH_LOGIN)) {
							mTencent=null;
						}
						oathLoginListern.OnOathLoginSuccess(loginType, "");
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						oathLoginListern.OnOathLoginFailure(loginType,"");
					}

				});
	}
	
	private void oathBind(String platformType,String avatar,String openid,String nickName) {
		// Sends the same device and profile fields as oathLogin, as a JSON string map, plus the
		// stored user id and the confirmation flag.
		Map<String,String> map = new HashMap<String, String>();
		map.put("IMEI", Engine.getIMEI(mContext));
		map.put("ECID", "690528");
		map.put("ClientType", "a");
		map.put("Platform", String.valueOf("5"));
		map.put("Version", String.valueOf(Engine.getVersionCode(mContext)));
		map.put("UA", Engine.getUa());
		map.put("PlatformType", platformType);
		map.put("Avatar", avatar);
		map.put("OpenId", openid);
		map.put("NickName", nickName);
		map.put("UserId", manager.getUserNewId());
		map.put("isConfirmBindOpenId", isConfirmBindOpenId);
		// The flag is reset straight after being copied, so only the request started from the
		// dialog's confirm button carries "true"; every other bind sends "false".
		isConfirmBindOpenId="false";
		String json = new Gson().toJson(map);
		HttpManager.postAsync("https://wxwap.example/app/app_terminal_login!thirdPartBind",
				json, new HttpManager.ResultCallback<OutLoginBean>() {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onResponse(
							OutLoginBean response) {
						if(response.success()){
							String userId = response.getUserId();
							String userName = response.getUserName();
							LogManager.d("UI--->oathLogin userId: "+userId+"userName: "+userName);
							manager.setUserNewId(userId);
							oathLoginListern.OnOathLoginSuccess(loginType, "");
						}else {
							// Code "9" shows the server's notice in a dialog instead of reporting
							// failure, and confirming there resends the bind with the flag set.
							if ("9".equals(response.getCode())) {
								showDialog(response.getNotice());
							}else {
								oathLoginListern.OnOathLoginFailure(loginType,"");
							}
						}
						// Runs after success and failure alike, including the dialog case.
						if (loginType.equals(QQ_OATH_LOGIN)) {
							mTencent=null;
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						oathLoginListern.OnOathLoginFailure(loginType,"");
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				});
	}
	
	
	private static String logDir = Constants.TT_ROOT + "log"+ File.separator;
	private static Object filelock = "filelock";
	/**
	 * Appends the text plus CRLF to today's file, creating directories and the file when needed;
	 * the static lock serialises writers across all instances. Once the file reaches 2*1024*1024 =
	 * 2,097,152 bytes, later lines that day are dropped silently, and any exception is only
	 * printed.
	 */
	public static void writeLogFile(String logContent) {
		synchronized (filelock) {
			try {
				String fileName = logDir + getLogFileName(null);
				FileUtils.createDirs(logDir, true);
				File fLog = new File(fileName);
				if (!fLog.exists()) {
					fLog.createNewFile();
				}
				if (fLog.exists() && fLog.length() < 2*1024*1024) {
					FileOutputStream fos = new FileOutputStream(fileName, true);
					try {
						fos.write((logContent +"\r\n").getBytes());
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
	private static String getLogFileName(Date date){
		// A null date means the current time; the name is "sys_login" followed by the yyyy-MM-dd
		// date and ".log", so there is one file per calendar day.
		if(date == null){
			date = new Date(System.currentTimeMillis());
		}
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
		String filename="sys_login" + dateFormat.format(date) +".log";
		return filename;
	}
	
	
	
	
	/**
	 * Sent as the string "true" or "false"; only the dialog's confirm button sets it to "true",
	 * and oathBind resets it after each use.
	 */
	private String isConfirmBindOpenId="false";
	/**
	 * Confirm resends using the profile fields stored by the last profile callback; cancel does
	 * nothing, so the listener gets no result for that attempt.
	 */
	private void showDialog(String notice) {
		AlertDialog dialog = new AlertDialog.Builder(mContext)
		.setIcon(R.drawable.icon)
        .setTitle("提示")
        .setMessage(notice)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	isConfirmBindOpenId="true";
            	oathBind(platformType,avatar,openid,nickName);
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).create();
		dialog.show();
	}



}
