/*
 * Hosts a web page in an activity and bridges it to native login, sharing, photo upload and module
 * navigation. initUIResource wires the views and registers the bind-phone receiver. initUIData
 * then enables JavaScript, installs two bridge objects and the page and chrome clients, appends
 * user id, phone and module parameters to the incoming url, and loads it. The page client writes
 * each finished page's address back into url, so later sharing, login refresh and parameter
 * patching act on the latest page. Login results, the bind-phone broadcast and the bind dialog all
 * end in refreshCurrentWebView, and image uploads run from the JS invoke bridge through the header
 * dialog to upload, which answers through the stored JS callback name.
 */
package com.evdazo.f3.android.corea.ui;

import com.evdazo.f3.android.util.base.CommonConstants;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.ShortLinkResponse;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.personalcentre.BindUserPhoneUI;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.personalcentre.OutGetPoint;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.ImageUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.MD5Utils;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview窗口
 */
public class WebViewUI extends UI implements ShareCommonDialog.UpdatePointListen {
	/** WebView */
	private TTWebView mWebView;
	/** WebView标题 */
	private String mWebViewTitle;
	/**  分享框 **/
	private ShareCommonDialog mShareDialog;
	private ImageButton btn_webview_close;
	private ImageButton btnFinish;
	private ImageView mTopRightiv,mEntrePersonalCentre;
	private ProgressBar progressbar;
	/** 连接网址 */
	String url = "";
	/** 首页网址 */
	private String homeUrl = "";
	/**
	 * While true, the next onPageFinished clears the back history and resets the flag, so the
	 * first page loaded cannot be navigated back from; handler message 111 sets it again before
	 * reloading url.
	 */
	private boolean isClearHistory = true;
	/**
	 * Request code for logins started by the page client when it intercepts a login link; only
	 * this code makes onActivityResult refill the url parameters.
	 */
	private final int GOTO_LOGIN = 1001;
	/**
	 * Request code for logins started from the head icon and from go(); onActivityResult only
	 * passes it on to the superclass.
	 */
	private static final int REQUEST_LOGIN = 100;
	static final int msgShowSaveMsg = 201;
	static final int msgShowProgressDialog = 205;
	static final int msgHideProgressDialog = 206;
	/** 判断是否跳出界面 */
	private boolean isShouldLeave;
	/** 获得积分的返回对象 */
	private OutGetPoint getPointResponse;
	/** 是否从tabBar界面跳转过来 */
	private boolean isFromTabbar;

	/** 保持图片路径 */
	private String imgPath = "";

	/**
	 * Both module fields read the same module_type extra; module_type feeds the "&module_type="
	 * parameter, and moduletype feeds "&moduletype=", which is added only when the url lacks it.
	 */
	private int module_type;
	/**
	 * Text after "oid=" in a decoded login link; after login it is passed, JSON-quoted, to the
	 * page function jscallfun on SurveyBwap pages.
	 */
	private String moid;
	// 用于区分第一次点击
	private boolean isFirst = true;
	private PreferencesManager manager;
	public static final int SHARE_SINA_POINT = 108;
	/**
	 * Emptied in onDestroy after the WebView is destroyed.
	 */
	private ViewGroup webview_container, rootView;
	
	/** 上传文件的字段 **/
	private String mCallback, mJson;
	/**
	 * When a result with this code arrives while mUploadMessage is pending, the picked Uri, or
	 * mCameraPhotoPath when no data came back, is handed to that callback.
	 */
	public static final int INPUT_FILE_REQUEST_CODE = 1;
	private ValueCallback<Uri> mUploadMessage;
	private String mCameraPhotoPath;
	private String uploadUrl = "", token = "";
	
	public static final int BIND_USER_PHONE = 520;
	/**
	 * Shown after login on a turntable page when the stored phone is not a valid mobile number;
	 * dismissBindPhoneDialog clears it.
	 */
	private BindUserPhoneDialog bingUserPhoneDialog;
	/**
	 * Registered in initUIResource for the bindUserPhone action and unregistered in onDestroy;
	 * each broadcast refills userId and msisdn in the current url.
	 */
	private BindUserPhoneFinishReceiver bindUserPhoneReceiver;

	
	/**
	 * Request code for the camera capture started from the header dialog; its thumbnail is saved
	 * and uploaded in onActivityResult.
	 */
	private static final int COMPLETE_INFO_HEADER_TAKE_PHOTO = 110;
	private DialogCompleteInfoSetHeader mSetHeaderDialog;
	
	private PreferencesManager preferencesManager;
	
	/**
	 * Created anew by each upload call and dismissed in its onFinish or exception path.
	 */
	private ProgressDialog pd;
	private int moduletype;

	/**
	 * Message 111 restores the history-clearing flag and reloads the current url; msgShowSaveMsg
	 * shows the saved image path unless imgPath is empty.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				isClearHistory = true;
				mWebView.loadUrl(url);
				break;
			case msgShowSaveMsg:
				if (!"".equalsIgnoreCase(imgPath)) {
					Toast.makeText(WebViewUI.this, "图片已保存至:" + imgPath, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void refreshActivity() {
		super.refreshActivity();
		initUIData();
	}

	@Override
	public void initUIResource() {
		// The layout must be set before any findViewById below, or every lookup would return null.
		setContentView(R.layout.framework_webview);
		super.initUIResource();
		mQQBaseUiListener = new QQBaseUiListener();
		progressbar = (ProgressBar) findViewById(R.id.pb);
		progressbar.setMax(100);
		btn_webview_close = (ImageButton) findViewById(R.id.btn_webview_close);
		btn_webview_close.setVisibility(View.GONE);
		btn_webview_close.setOnClickListener(this);
		preferencesManager = new PreferencesManager(this);
		
		mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);
		mWebView = (TTWebView) findViewById(R.id.tt_view_webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview_container = (ViewGroup) findViewById(R.id.framework_webview_container);
		rootView = (ViewGroup) findViewById(R.id.framework_webview_root);
		btnFinish = (ImageButton) findViewById(R.id.btn_exit);
		mEntrePersonalCentre = (ImageView) findViewById(R.id.headPhoto_entre);
		mEntrePersonalCentre.setOnClickListener(this);
		mTopRightiv.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		// Returns false, so the WebView still handles every touch after isFirst is cleared.
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isFirst = false;
				return false;
			}
		});
		// Swaps the generic right button for the three-dot image, whose click runs loadData to
		// build the share dialog.
		tbGetButtonRight().setVisibility(View.GONE);
		mTopRightiv.setVisibility(View.VISIBLE);
		mTopRightiv.setImageResource(R.drawable.framework_webview_three_point);
		Intent intent = this.getIntent();
		String temUrl = intent.getStringExtra("url");
		isFromTabbar = intent.getBooleanExtra("fromTabbar", false);
		// An instance opened from the tab bar is never finished by its own buttons, so the finish
		// button is hidden there.
		if(isFromTabbar){
			btnFinish.setVisibility(View.GONE);
		}else{
			btnFinish.setVisibility(View.VISIBLE);
		}
		// homeUrl keeps its empty default unless the extra is non-empty; the share dialog's
		// back-home and open-in-browser items use it.
		if (!TextUtils.isEmpty(temUrl)) {
			homeUrl = temUrl;
		}
		manager = new PreferencesManager(this);
		registerWeixinShareReceiver();
		bindUserPhoneReceiver = new BindUserPhoneFinishReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evdazo.f3.webview.bindUserPhone");
		registerReceiver(bindUserPhoneReceiver, filter);
	}

	/**
	 * Requests a short link for the current page. It adds "&isShare=1" to url, signs the longurl
	 * map with MD5Utils, URL-encodes the long url and calls the shortener; initCallBack then shows
	 * the dialog. Example: url "page?a=1" is sent as longurl "page?a=1&isShare=1". An empty url
	 * does nothing, so no dialog appears.
	 */
	public void loadData() {
		if (!StringUtil.isNullOrEmpty(url)) {
			Map<String, String> params = new HashMap<String, String>();
			String tempUrl = url + "&isShare=1";
			params.put("longurl", tempUrl);
			String signature = "";
			try {
				signature = MD5Utils.md5Signature(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String url1 = "";
			try {
				url1 = URLEncoder.encode(tempUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Cleared before each request, so showShareDialog falls back to url when the shortener
			// answers with a failed result.
			shortLink = "";
			if (!StringUtil.isNullOrEmpty(url1)) {
				HttpManager.getAsync("http://shortlink.example/shorturl/create?longurl=" + url1 + "&signature=" + signature,
						initCallBack);
			}

		}
	}
	
	/**
	 * Expects the intent to carry extras; the title falls back to the app name when the title
	 * extra is empty, and the link falls back to url when no short link was obtained.
	 */
	private void showShareDialog() {
		String title;
		if (StringUtil.isNullOrEmpty(getIntent().getExtras().getString("title"))) {
			title = getString(R.string.Global_AppName);
		} else {
			title = getIntent().getExtras().getString("title");
		}
		String shareUrl;
		if (!StringUtil.isNullOrEmpty(shortLink)) {
			shareUrl = shortLink;
		} else {
			shareUrl = url;
		}
		String content = getString(R.string.share_url_wexin_text_nourl, getString(R.string.Global_AppName));

		mShareDialog = new ShareCommonDialog(this, title, content, "", shareUrl, CommonConstants.SHARE_URL);
		mShareDialog.setCallBack(mShareItemClickListener);
		mShareDialog.setShareWapUrl(shareUrl);
		mShareDialog.setUpdateListen(this);
		mShareDialog.setQqShareListener(mQQBaseUiListener);
		mShareDialog.show();
	}


	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void initUIData() {
		super.initUIData();
		Bundle bundle = getIntent().getExtras();

		if (null != bundle) {
			url = bundle.getString("url");
			module_type = bundle.getInt("module_type");
			moduletype = bundle.getInt("module_type");
			if (bundle.containsKey("title"))
				bundle.getString("title");
		}
		// The title bar shows the title extra unless the intent also carries iconflag; a null
		// title becomes an empty one.
		if (null != bundle && bundle.containsKey("title") && !bundle.containsKey("iconflag")) {
			String title = bundle.getString("title");
			if (StringUtil.isNullOrEmpty(title)) {
				title = "";
			}
			tbSetBarTitleText(title);
		}
		if (null != url && !url.trim().equalsIgnoreCase("")) {
			mWebView.getSettings().setDomStorageEnabled(true); // 开启DOMStorage缓存,适用于HTML5创建的数据库
			mWebView.getSettings().setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setGeolocationEnabled(true);
			mWebView.getSettings().setSavePassword(false);
			// From API 21, mixed http content is allowed in compatibility mode.
			if(Build.VERSION.SDK_INT > 19) {
				mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
            mWebView.setWebChromeClient(new CustomWebChromeClient());
			mWebView.addJavascriptInterface(new WebViewJSInvoke(), "F3JSBridge");
            mWebView.addJavascriptInterface(new JavaScriptObject(this), "JSBridge");
            // islogin is "1" when a user id is stored and "2" otherwise; userId and msisdn stay
            // empty for a user who is not logged in.
            String islogin= "2";
			if (!StringUtil.isNullOrEmpty(preferencesManager.getUserNewId())){
				islogin = "1";
			}
			String userId = "";
			String msisdn = "";
			if (islogin == "1") {
				String userIdStr = preferencesManager.getUserNewId();
				String userPhoneStr = preferencesManager.getUserNewPhone();
				if (!StringUtil.isNullOrEmpty(userIdStr)) {
					userId = userIdStr;
				}
				if (!StringUtil.isNullOrEmpty(userPhoneStr)) {
					msisdn = userPhoneStr;
				}
			}
			//区分php页
			if(url.contains(".php")){
				if (!url.contains("?")) {
					url += "?userId=" + userId + "&islogin=" + islogin+"&ecid=690528&msisdn="+msisdn;
				} else {
					url += "&userId=" + userId + "&islogin=" + islogin+"&ecid=690528&msisdn="+msisdn;
				}
			}else{
				// Example with module type 3: "page?a=1" becomes
				// "page?a=1&clientType=5&userId=U&msisdn=P&module_type=3&moduletype=3".
				// "&module_type=" does not match "&moduletype=", so the second parameter is still
				// added.
				String modulyType = "&module_type=" + module_type;
				if (!url.contains("?")) {
					url += "?clientType=5&userId=" + userId + "&msisdn=" + msisdn + modulyType;
				} else {
					url += "&clientType=5&userId=" + userId + "&msisdn=" + msisdn + modulyType;
				}
				if(!url.contains("&moduletype=")){
					url+="&moduletype="+moduletype;
				}
			}
			mWebView.setWebViewClient(new MCustomWebViewClient(this));
			if(url.contains("SurveyB")){
				url += "&version=new";
			}
			// Pages carrying userEntry=1 show the personal-centre head icon in place of the share
			// menu.
			if(url.contains("userEntry=1")){
				mTopRightiv.setVisibility(View.GONE);
				mEntrePersonalCentre.setVisibility(View.VISIBLE);
			}else{
				mEntrePersonalCentre.setVisibility(View.GONE);
				mTopRightiv.setVisibility(View.VISIBLE);
			}
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The "" + prefix turns a missing stored value into the text "null" instead of a null
		// reference.
		if (requestCode == GOTO_LOGIN && resultCode == RESULT_OK) {
			String userId = "" + manager.getUserNewId();
			String msisdn = "" + manager.getUserNewPhone();
			if (!StringUtil.isNullOrEmpty(url) && url.contains("SurveyBwap")) {// 个别调查模块登陆跳回，注意SurveyBwap模块的问题
				// userId and msisdn are inserted unquoted as JS arguments; only moid is quoted.
				mWebView.loadUrl("javascript:jscallfun(" + JSONObject.quote(moid) + "," + userId + "," + msisdn + ")");
			} else if (!StringUtil.isNullOrEmpty(url)) {
				// The turntable page needs a valid mobile number; without one, the bind dialog
				// decides between refreshing as is and opening the bind screen.
				if (url.contains("big_turntable!enter.action")) {
					if (!StringUtil.isNullOrEmpty(msisdn) && Util.isMobileNO(msisdn)) {
						refreshCurrentWebView(userId, msisdn);
					} else {
						bingUserPhoneDialog = new BindUserPhoneDialog(this);
						bingUserPhoneDialog.setCallBack(mDialogClickListener);
						bingUserPhoneDialog.setCanceledOnTouchOutside(true);
						bingUserPhoneDialog.showDialog();
					}
				} else {
					refreshCurrentWebView(userId, msisdn);
				}
			}
			if (data != null) {
				// A cancelled login steps back through the page history, or finishes the activity
				// when there is none, unless it was opened from the tab bar.
				boolean isCancelLogin = data.getBooleanExtra("isCancelLogin", false);
				if (isCancelLogin) {
					if (mWebView.canGoBack()) {
						doShouldLeave();
					} else if(!(isFromTabbar)){
						WebViewUI.this.finish();
					}
				}
			}
		}
		
		// 拍照获取的头像需要保存到本地
		if (resultCode == RESULT_OK && requestCode == COMPLETE_INFO_HEADER_TAKE_PHOTO) {
			try {
				// The camera returns a thumbnail in the "data" extra, so this path expects
				// non-null data. The bitmap is saved under the image cache folder with a timestamp
				// name and then uploaded.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				String dirName = Constants.TT_IMG_CACHE_FOLDE + File.separator;
				File dir = new File(dirName);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String fileName = StringUtil.getCurrentTime() + ".jpg";
				File file = new File(dir, fileName);
				ImageUtils.saveBitmap(bitmap, file.getAbsolutePath());
				upload(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (requestCode == INPUT_FILE_REQUEST_CODE && null != mUploadMessage) {
			Uri results = null;
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					if (null != mCameraPhotoPath) {
						results = Uri.parse(mCameraPhotoPath);
					}
				} else {
					String dataString = data.getDataString();
					if (dataString != null) {
						results = Uri.parse(data.getDataString());
					}
				}
				mUploadMessage.onReceiveValue(results);
				mUploadMessage = null;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 刷新当前WebView
	 * 
	 * @param userId
	 * @param msisdn
	 */
	private void refreshCurrentWebView(String userId, String msisdn) {
		// Handles a blank msisdn parameter followed by another parameter. Example:
		// "p?userId=&msisdn=&m=3" becomes "p?userId=&msisdn=P&m=3". replace changes every
		// "&msisdn=" occurrence.
		if (url.contains("&msisdn=&")) {
			String msisdnStr = "&msisdn=" + msisdn;
			url = url.replace("&msisdn=", msisdnStr);
		}
		int msisdnIndex = url.indexOf("&msisdn=");
		if (msisdnIndex != -1) {
			// Handles a blank msisdn at the very end of url; 8 is the length of "&msisdn=", so the
			// match ends exactly at the last character.
			if (msisdnIndex + 8 == url.length()) {
				String msisdnStr = "&msisdn=" + msisdn;
				url = url.replace("&msisdn=", msisdnStr);
			}
		}

		if (url.contains("&userId=&")) {
			String userIdStr = "&userId=" + userId;
			url = url.replace("&userId=", userIdStr);
		}
		int userIdIndex = url.indexOf("&userId=");
		if (userIdIndex != -1) {
			// Same end-of-string test for userId; "&userId=" is also 8 characters long.
			if (userIdIndex + 8 == url.length()) {
				String userIdStr = "&userId=" + userId;
				url = url.replace("&userId=", userIdStr);
			}
		}
		mWebView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// The page is blanked and the cache cleared before destroy(). The try block lets a failure
		// here still reach the dialog dismissal, the bind receiver unregistration and
		// super.onDestroy.
		try {
			if (null != mWebView) {
				mWebView.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
				mWebView.clearCache(false);
				mWebView.destroyDrawingCache();
				mWebView.destroy();
				webview_container.removeAllViews();
				rootView.removeAllViews();
				if (null != weiXinShareReceiver) {
					unregisterReceiver(weiXinShareReceiver);
				}
				if (null != mShareDialog) {
					mShareDialog.release();
				}
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissBindPhoneDialog();
		if(bindUserPhoneReceiver != null){
			unregisterReceiver(bindUserPhoneReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void OnUpdatePointListen(int pointType, String shareInfo) {

	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			doShouldLeave();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The exit button behaves like the back key: it steps back in page history, or finishes
		// when there is none and the activity was not opened from the tab bar.
		case R.id.btn_exit:
			if (mWebView.canGoBack()) {
				doShouldLeave();
			} else {
				if(!(isFromTabbar)){
					WebViewUI.this.finish();
				}
			}
			break;
		case R.id.btn_webview_close:
			if(!(isFromTabbar)){
				WebViewUI.this.finish();
			}
			break;
		case R.id.headPhoto_entre:  //网页进入个人中心
			// With no stored user id, the login screen opens with REQUEST_LOGIN; otherwise the
			// personal centre opens directly.
			if (StringUtil.isNullOrEmpty(manager.getUserNewId())) {
				Intent i = new Intent(this, LoginUI.class);
				i.putExtra("notloginfalg", "login");
				startActivityForResult(i, REQUEST_LOGIN);
			} else {
				CentreUI.goCentreUI(WebViewUI.this);
			}
			break;
		case R.id.iv_title_bar_right:
			loadData();
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭绑定手机号码对话框
	 */
	private void dismissBindPhoneDialog() {
		// The reference is cleared only when the dialog was showing; a hidden dialog stays
		// referenced.
		if (null != bingUserPhoneDialog && bingUserPhoneDialog.isShowing()) {
			bingUserPhoneDialog.dismiss();
			bingUserPhoneDialog = null;
		}
	}

	/**
	 * 分享点击
	 */
	private DialogClickListener mShareItemClickListener = new DialogClickListener() {
		@Override
		public void onClick(int id) {
			switch (id) {
			case R.id.rl_share_back_home:
				// Back-home and open-in-browser use homeUrl, the address from the launch intent,
				// not the page currently shown.
				mWebView.loadUrl(homeUrl);
				break;
			case R.id.rl_share_refresh:
				mWebView.reload();
				break;
			case R.id.rl_share_open_ie:
				if (!StringUtil.isNullOrEmpty(homeUrl)) {
					Engine.viewUrlByBroswer(homeUrl, WebViewUI.this);
				} else {
					EasyToast.showShort("找不到链接地址");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 退出
	 */
	private void doShouldLeave() {
		// isShouldLeave becomes true once a SurveyBwap/Detail link is followed. In this class it
		// is never reset, so from then on back leaves the activity instead of stepping back,
		// except when opened from the tab bar.
		if (isShouldLeave) {
			if(!(isFromTabbar)){
				WebViewUI.this.finish();
			}
		} else {
			mWebView.goBack();
		}
	}

	/**
	 * 显示自定义设置头像对话框
	 */
	private void showSetHeaderDailog() {
		mSetHeaderDialog = new DialogCompleteInfoSetHeader(WebViewUI.this);
		mSetHeaderDialog.setCallBack(mSetHeaderDialogClickListener);
		mSetHeaderDialog.showDialog();
	}

	private DialogClickListener mSetHeaderDialogClickListener = new DialogClickListener() {

		@Override
		public void onClick(int id) {
			switch (id) {
			case R.id.tv_take_photo_icon:
				// Taking a photo goes through onActivityResult and upload, while picking a file
				// hands the WebView, JSON and callback to UploadLocalFile through a static field
				// and extras.
				takeHeaderIconPhoto(COMPLETE_INFO_HEADER_TAKE_PHOTO);
				mSetHeaderDialog.dismiss();
				break;
			case R.id.tv_select_header_picture:
				UploadLocalFile.mWebView = mWebView;
				Intent intent = new Intent(WebViewUI.this, UploadLocalFile.class);
				intent.putExtra("data", mJson);
				intent.putExtra("callback", mCallback);
				startActivity(intent);
				mSetHeaderDialog.dismiss();
				break;
			case R.id.tv_cancel_set_header:
				mSetHeaderDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/** 拍照获取信息图标 */
	private void takeHeaderIconPhoto(int requestCode) {
		// Without an SD card nothing happens, and the header dialog is still dismissed by the
		// caller.
		if (Engine.hasSDCard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, requestCode);
		}
	}

	/** 分享用的短链接 **/
	private String shortLink = "";
	private HttpManager.ResultCallback<ShortLinkResponse> initCallBack = new HttpManager.ResultCallback<ShortLinkResponse>() {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
		}

		@Override
		public void onAfter() {
			super.onAfter();
		}

		@Override
		public void onError(Request request, Exception e) {
			// On error no share dialog appears; a toast is shown only when the network is
			// unavailable.
			if (!NetUtils.isNetworkAvailable(WebViewUI.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			}
		}

		@Override
		public void onResponse(ShortLinkResponse response) {
			// Both branches open the dialog; only a successful result replaces the empty
			// shortLink.
			if (response.isResult()) {
				shortLink = response.getData();
				showShareDialog();
			} else {
				showShareDialog();
			}
		}
	};

	public void upload(final File file) {
		try {
			pd = new ProgressDialog(this);
			pd.setTitle("");
			pd.setMessage("正在提交，请稍候...");
			pd.setIcon(R.drawable.icon);
			pd.setCancelable(true);
			pd.setCanceledOnTouchOutside(false);
			// mJson must contain upload_url and token; a missing key or bad JSON falls into the
			// catch, which reports 'error' to the page.
			JSONObject obj = new JSONObject(mJson);
			uploadUrl = obj.getString("upload_url");
			token = obj.getString("token");
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams requestParams = new RequestParams();
			requestParams.put("token", token);
			requestParams.put("file_name", file.getName());
			requestParams.put("file_data", file);
			// Posts token, file_name and file_data as form fields. Success passes the quoted
			// response text to the page callback, failure passes 'upload_error', and onFinish
			// always dismisses the dialog and deletes the temporary image.
			client.post(uploadUrl, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// 以JS字符串字面量传回服务器响应
					mWebView.loadUrl("javascript:" + mCallback + "(" + JSONObject.quote(response) + ")");
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					mWebView.loadUrl("javascript:" + mCallback + "('upload_error')");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					pd.dismiss();
					// 删除缓存文件
					try {
						file.delete();
					} catch (Exception e) {

					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			pd.dismiss();
			mWebView.loadUrl("javascript:" + mCallback + "('error')");
		}
	}

	private void go(String moduleUrl, String moduleId, String moduleTypeID, String title) {
		try {
			// moduleId and moduleTypeID are parsed as integers; non-numeric values throw, which is
			// caught and printed, so nothing opens.
			if (isLogin(this, moduleId)) {
				ModuleController.startModuleIntent(this, title, Integer.valueOf(moduleId),
						Integer.valueOf(moduleTypeID), moduleUrl);
			} else {
				Intent i = new Intent(this, LoginUI.class);
				i.putExtra("notloginfalg", "login");
				startActivityForResult(i, REQUEST_LOGIN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 判断模块本地是否登陆 */
	public boolean isLogin(Context context, String moduleId) {
		// Only the listed module ids need a stored user id; every other id counts as logged in.
		if ("22".equals(moduleId) || "2".equals(moduleId) || "8".equals(moduleId) || "4".equals(moduleId)
				|| "6".equals(moduleId)|| "55".equals(moduleId)) {
			PreferencesManager manager = new PreferencesManager(context);
			if (TextUtils.isEmpty(manager.getUserNewId())) {
				return false;
			}
		}
		return true;
	}

	class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context c) {
			mContxt = c;
		}

		@JavascriptInterface
		public void gotoModule(String moduleUrl, String moduleId, String ModuleTypeID, String Title) {
			go(moduleUrl, moduleId, ModuleTypeID, Title);
		}

		public void fun2(String name) {
		}

	}

	/**
	 * Exposed to pages as F3JSBridge; invoke acts only on method "uploadLocalFile" and always
	 * returns an empty string.
	 */
	public class WebViewJSInvoke {

		@JavascriptInterface
		public String invoke(String method, String json, String callback) {
			if ("uploadLocalFile".equals(method)) {
				uploadLocalPicture(json, callback);
			}
			return "";
		}

		public void uploadLocalPicture(String json, String callback) {
			try {
				// The JSON must contain upload_url and content_type; if either is missing, the
				// method returns without showing the dialog or storing anything.
				JSONObject obj = new JSONObject(json);
				obj.getString("upload_url");
				obj.getString("content_type");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			// Bridge calls arrive off the UI thread, so showing the dialog is posted to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showSetHeaderDailog();
				}
			});
			mJson = json;
			mCallback = callback;
		}

	}

	class BindUserPhoneFinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// After a bind finishes elsewhere, the stored id and phone are written into blank url
			// parameters and the page reloads.
			String userId = "" + manager.getUserNewId();
			String msisdn = "" + manager.getUserNewPhone();
			refreshCurrentWebView(userId, msisdn);
		}

	}
	private DialogClickListener mDialogClickListener = new DialogClickListener() {

		@Override
		public void onClick(int id) {

			switch (id) {
			// Cancelling reloads with whatever phone is stored; confirming opens BindUserPhoneUI
			// marked as coming from the web view.
			case R.id.tv_bind_cancel:
				dismissBindPhoneDialog();
				String userId = "" + manager.getUserNewId();
				String msisdn = "" + manager.getUserNewPhone();
				refreshCurrentWebView(userId, msisdn);
				break;
			case R.id.tv_bind_comfirm:
				dismissBindPhoneDialog();
				Intent intent = new Intent(WebViewUI.this, BindUserPhoneUI.class);
				intent.putExtra("title_extrs", "绑定手机号码");
				intent.putExtra("opertype_extras", "1");
				intent.putExtra("isFromWebView", true);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
	
	private class MCustomWebViewClient extends CustomWebViewClient {

		public MCustomWebViewClient(Activity context) {
			super(context);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			LogManager.d("onLoadResource: url:" + url);
			super.onLoadResource(view, url);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isLoading = false;
			if (url.startsWith("baidumap://")) {
				return isLoading;
			} else {
				if (url.contains("SurveyBwap/Detail")) {
					isShouldLeave = true;
				}
				if (url.contains("login.action") || url.contains("terminal_login!login.action")) {
					try {
						String s = URLDecoder.decode(url, "UTF-8");
						if (s.contains("oid=")) {
							int oidStartIndex = s.indexOf("oid=");
							if (oidStartIndex != -1) {
								// Keeps everything after "oid=". Example: decoded
								// "...login.action?oid=42&x=1" gives moid "42&x=1".
								moid = s.substring(oidStartIndex + 4, s.length());
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(preferencesManager.getUserNewId())) {
						Intent intent = new Intent();
						intent.putExtra("isFromWebView", true);
						intent.putExtra("notloginfalg", "login");
						intent.setClass(WebViewUI.this.getApplicationContext(), LoginUI.class);
						startActivityForResult(intent, GOTO_LOGIN);
					}
				} else if (url.contains("SurveyB")) {// 判断调查详情连接是否带新接口参数
					// The &version=new address is passed to the superclass, but false is returned,
					// so the WebView also loads the original link.
					super.shouldOverrideUrlLoading(view, url + "&version=new");
				} else if (url.startsWith("tel")) {
					super.shouldOverrideUrlLoading(view, url);
					isLoading = true;
				}
				return isLoading;
			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			WebResourceResponse response = null;

			LogManager.d("UI--->url: " + url);
			// Rewrites this encoded form by dropping "blob:" and turning "%3A" into ":" before the
			// scheme test.
			if (url.contains("http%3A//xiaoqu.qq.com")) {
				url = url.replace("blob:", "").replace("%3A", ":");
				LogManager.d("UI--->url replace:  " + url);
			}
			// startsWith("http") also covers https. The mqqopensdkapi links open an external
			// activity and return null, as do all other schemes.
			if (url.startsWith("http") || url.startsWith("https")) {
				response = super.shouldInterceptRequest(view, url);
			} else if (url.contains("mqqopensdkapi://")) {
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(in);
			}
			return response;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Every certificate error cancels the load of that resource.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			mHandler.sendEmptyMessage(msgHideProgressDialog);
			LogManager.d(getClass(), "onReceivedError errorCode = " + errorCode);
			// The error page is replaced with empty content.
			view.loadData("", "", "utf-8");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				mHandler.sendEmptyMessage(msgShowProgressDialog);
			} catch (Exception e) {
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mHandler.sendEmptyMessage(msgHideProgressDialog);
			// History is cleared only after the first finished load following a (re)load from
			// mHandler or launch, so back cannot return past that page.
			if (isClearHistory) {
				view.clearHistory();
				isClearHistory = false;
			}
			super.onPageFinished(view, url);
			LogManager.d(getClass(), "Finished Loading Url: " + url);
			// The activity's url now follows every finished page, which later sharing, login
			// handling and parameter refills read.
			WebViewUI.this.url = url;
			// The close button appears only while there is page history; without it the finish
			// button is hidden for tab-bar instances.
			if (mWebView.canGoBack()) {
				btn_webview_close.setVisibility(View.VISIBLE);
				btnFinish.setVisibility(View.VISIBLE);
			} else {
				btn_webview_close.setVisibility(View.GONE);
				if(isFromTabbar){
					btnFinish.setVisibility(View.GONE);
				}else{
					btnFinish.setVisibility(View.VISIBLE);
				}
			}

		}

	}

	public class CustomWebChromeClient extends WebChromeClient {
		@Override
	    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			DialogUtils.askGeolocation(WebViewUI.this, origin, callback);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mWebViewTitle = "" + title;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar hides at 100 and reappears, with the new value, on any later progress below
			// 100.
			if(newProgress==100){
				progressbar.setVisibility(View.GONE);
			}else{
				if(progressbar.getVisibility() == View.GONE){
					progressbar.setVisibility(View.VISIBLE);
				}
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			super.onConsoleMessage(message, lineNumber, sourceID);
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);

		}

	}

}
