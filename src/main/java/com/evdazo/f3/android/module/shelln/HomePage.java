/*
 * Hosts a home screen rendered by a WebView from a local HTML bundle. On first run, when the
 * bundle is missing, or after the app's version code rises above the stored one, the bundle is
 * unpacked from the app assets into the app files directory before the page loads. Page scripts
 * call gotoModule through the "JSBridge" object to open a native module, and a login screen is
 * shown first for module ids that need a signed-in user. An unread-message dot is driven by a
 * message-count callback through a Handler, and it is restored from per-user preferences on each
 * resume.
 */
package com.evdazo.f3.android.module.shelln;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.pushcentre.bean.MessageUnReadCount;
import com.evdazo.f3.android.util.MessageUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Utils;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.base.ZipUtil;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HomePage extends UI implements MessageUtils.TempCallBack {
	/**
	 * Request code for the login screen started by go when a module needs a signed-in user.
	 */
	private static final int REQUEST_LOGIN = 100;

	private WebView webView;

	/**
	 * Set by initZIP to the file URL of the unpacked index.html, which initViews then loads.
	 */
	String htmlPath = "";
	String filePath = "";

	private LinearLayout mLLWebviewContainer;

	public PreferencesManager preferencesManager;

	// 消息通知点
	private ImageView ivMessageNotifyDot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_shelln_home);

		mLLWebviewContainer = (LinearLayout) findViewById(R.id.ll_webview_container);

		// The WebView is created in code and added to the container, so onDestroy can remove and
		// destroy it.
		webView = new WebView(HomePage.this);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mLLWebviewContainer.addView(webView);

		preferencesManager = new PreferencesManager(this);

		// initZIP must run before initViews, because initViews loads htmlPath, which initZIP sets.
		initPersonalCentreEntre(HomePage.this);

		File path = getFilesDir();
		filePath = path.getAbsolutePath() + "/home";
		initZIP();

		initViews();
	}

	private void initZIP() {

		File f = new File(filePath);
		String indexHTML = filePath + "/index.html";
		File indexF = new File(indexHTML);
		int oldVersion = preferencesManager.getAppVersionCode();
		int versionCode = Utils.getVersionCode(HomePage.this);
		// For example, a stored version code of 5 and an installed code of 6 forces the bundle to
		// be unpacked again even when index.html exists.
		if (!f.exists() || !indexF.exists() || versionCode > oldVersion) {
			try {
				File path = getFilesDir();
				String HomePath = path.getAbsolutePath() + "/home";
				// The asset zip is first copied to a temporary file under Constants.TT_ROOT and
				// then decompressed into files/home.
				InputStream inputStream = getAssets().open("home/Index.zip");
				File file = new File(Constants.TT_ROOT + "/homeTemp.zip");
				ZipUtil.inputstreamtofile(inputStream, file);
				ZipUtil.decompression(HomePage.this, Constants.TT_ROOT
						+ "/homeTemp.zip", HomePath, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Set even when unpacking fails, so the WebView then tries whatever is already in
		// files/home.
		htmlPath = "file:///" + filePath + "/index.html";

	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@SuppressWarnings("deprecation")
	@TargetApi(21)
	private void initViews() {
		webView.getSettings().setJavaScriptEnabled(true);
		// The bridge is registered before loadUrl, so page scripts can call it as soon as the page
		// runs.
		webView.addJavascriptInterface(new JavaScriptObject(HomePage.this),
				"JSBridge");

		if (Build.VERSION.SDK_INT > 19) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		findViewById(R.id.btn_exit).setVisibility(View.GONE);

		View vRoot = findViewById(R.id.title_bar);
		PreferencesManager pm = new PreferencesManager(this);
		vRoot.setBackgroundColor(pm.getTitleBgColor());
		
		ImageView contentTitleIV = (ImageView) findViewById(R.id.content_title_img);
		String imagePath = pm.getTitleBgImage();
		if(!StringUtil.isNullOrEmpty(imagePath))
		{
			File file = getFilesDir();
			String homePath = file.getAbsolutePath();
			// Title images are looked up in the img folder of the unpacked home bundle, and the
			// title view is left unchanged when no bitmap loads.
			String fileRootPath = homePath + "/home" + "/img/"  + imagePath;
			Bitmap bitmap = FileUtils.getBitmapFromPath(fileRootPath);
			if(bitmap != null)
			{
				contentTitleIV.setImageBitmap(bitmap);
			}
		}
		
		webView.loadUrl(htmlPath);

		ivMessageNotifyDot = (ImageView) findViewById(R.id.iv_messageNotifyDot);

		if (!StringUtil.isNullOrEmpty(preferencesManager.getUserNewPhone())) {
			// An unread-count request is only made for a user with a stored phone number; the
			// answer arrives later in callBack.
			getUnReadMessageCount(preferencesManager.getUserNewPhone());
		}

		// 个人中心图片默认头像
		if ("690528".equals("602729")) {
			ImageView ivHead = (ImageView) findViewById(R.id.headPhoto_entre);
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ivHead
					.getLayoutParams();
			flp.leftMargin = dip2px(4);
			flp.rightMargin = dip2px(12);
			flp.topMargin = dip2px(4);
			ivHead.setLayoutParams(flp);

			ivHead.setImageResource(R.drawable.framework_usercentre_main_ec602729_default_head);
		}

	}

	private void getUnReadMessageCount(String userPhone) {
		MessageUtils.setTempCallBack(this);
		MessageUtils.getUnReadMessageCount(this, userPhone);
	}

	private void go(String moduleUrl, String moduleId, String moduleTypeID,
			String title) {
		try {
			// A non-numeric module id or type id makes Integer.valueOf throw, and the catch below
			// absorbs it, so nothing opens.
			if (isLogin(this, moduleId)) {
				ModuleController.startModuleIntent(this, title,
						Integer.valueOf(moduleId),
						Integer.valueOf(moduleTypeID), moduleUrl);
			} else {
				Intent i = new Intent(HomePage.this, LoginUI.class);
				i.putExtra("notloginfalg", "login");
				startActivityForResult(i, REQUEST_LOGIN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isLogin(Context context, String moduleId) {
		// Only these module ids need a login, and a user counts as signed in when a user id is
		// stored; every other id passes.
		if ("22".equals(moduleId) || "2".equals(moduleId)
				|| "8".equals(moduleId) || "4".equals(moduleId)
				|| "6".equals(moduleId) || "55".equals(moduleId)) {
			PreferencesManager preferencesManager = new PreferencesManager(
					context);
			if (TextUtils.isEmpty(preferencesManager.getUserNewId()))
				return false;
			else
				return true;
		} else
			return true;
	}

	@Override
	public void callBack(List<MessageUnReadCount> list) {
		boolean hasUnReadMessage = false;
		// A null or empty list hides the dot and sends arg1 0, so the dot stays hidden.
		if (list != null && !list.isEmpty()) {
			hasUnReadMessage = MessageUtils.hasUnReadMessage(list);
			if (hasUnReadMessage) {
				preferencesManager.setHasUnReadMessage(
						preferencesManager.getUserNewId(), true);
			} else {
				preferencesManager.setHasUnReadMessage(
						preferencesManager.getUserNewId(), false);
				ivMessageNotifyDot.setVisibility(View.GONE);
			}
		} else {
			ivMessageNotifyDot.setVisibility(View.GONE);
		}
		Message msg = Message.obtain();
		msg.what = UPDATE_UNREAD_MESSAGE;
		// arg1 is 1 for unread and 0 otherwise, and handleMessage maps 1 to VISIBLE and anything
		// else to GONE.
		msg.arg1 = !hasUnReadMessage ? 0 : 1;
		mHandler.sendMessage(msg);
	}

	private final int UPDATE_UNREAD_MESSAGE = 1;
	/**
	 * The Handler is created with the activity, so handleMessage runs on the thread whose looper
	 * it was bound to at construction.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 刷新徽章
			case UPDATE_UNREAD_MESSAGE:
				ivMessageNotifyDot.setVisibility(msg.arg1 == 1 ? View.VISIBLE
						: View.GONE);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();

		// Restores the dot from the flag saved by callBack for the current user id, and hides it
		// when nobody is signed in.
		if (!StringUtil.isNullOrEmpty(preferencesManager.getUserNewId())) {
			if (preferencesManager.getHasUnReadMessage(preferencesManager
					.getUserNewId())) {
				ivMessageNotifyDot.setVisibility(View.VISIBLE);
			} else {
				ivMessageNotifyDot.setVisibility(View.GONE);
			}
		} else {
			ivMessageNotifyDot.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The WebView is detached from its container before destroy, and the field is cleared
			// so the null check stops a second teardown.
			mLLWebviewContainer.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
			System.gc();
		}
	}

	class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context c) {
			mContxt = c;
		}

		/**
		 * Only methods with this annotation can be called from page script on API 17 and later.
		 */
		@JavascriptInterface
		public void gotoModule(String moduleUrl, String moduleId,
				String ModuleTypeID, String Title) {
			go(moduleUrl, moduleId, ModuleTypeID, Title);
		}

		public void fun2(String tst) {
		}
	}
}
