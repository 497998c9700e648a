package com.evdazo.f3.android.corea.ui;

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
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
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

public class MainActivity extends UI implements MessageUtils.TempCallBack {
	
	private static final int REQUEST_LOGIN=100;

	private WebView webView;
	String htmlPath="";
	public PreferencesManager preferencesManager;
	private ImageView ivMessageNotifyDot;
	private final int UPDATE_UNREAD_MESSAGE=1;

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATE_UNREAD_MESSAGE:
					ivMessageNotifyDot.setVisibility(msg.arg1 == 1 ? View.VISIBLE : View.GONE);
					break;
				default:
					break;
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_activity_main);
		mLLWebviewContainer = (LinearLayout) findViewById(R.id.ll_webview_container);
		webView=new WebView(this);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(lParams);
		mLLWebviewContainer.addView(webView);
		preferencesManager=new PreferencesManager(this);
		initPersonalCentreEntre(this);

		initViews();
	}
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initViews() {

		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaScriptObject(this), "JSBridge");
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		findViewById(R.id.btn_exit).setVisibility(View.GONE);


		View vRoot=findViewById(R.id.title_bar);
		PreferencesManager manager = new PreferencesManager(this);
		vRoot.setBackgroundColor(manager.getTitleBgColor());
		// 标题栏背景图
		ImageView contentTitleImg = (ImageView) findViewById(R.id.content_title_img);
		String imagePath=manager.getTitleBgImage();
		if(!StringUtil.isNullOrEmpty(imagePath)){
			String homePath = getFilesDir().getAbsolutePath();
			Bitmap bitmap = FileUtils
					.getBitmapFromPath(homePath + "/home/img/" + imagePath);
			if (bitmap != null) {
				contentTitleImg.setImageBitmap(bitmap);
			}
		}
		String homePath= getFilesDir().getAbsolutePath();
    	File homeFile=new File(homePath+"/home");
    	String indexFilePath=homePath+"/home/index.html";



    	File indexFile=new File(indexFilePath);
    	int appVersionCode=preferencesManager.getAppVersionCode();
    	int versionCode=Utils.getVersionCode(this);
    	// 首页资源缺失或版本更新时，从 assets 重新解压
    	if(!homeFile.exists() || !indexFile.exists() || versionCode>appVersionCode){
    		try {
    			File path=getFilesDir();
    			String HomePath=path.getAbsolutePath()+"/home";
				InputStream inputStream = getAssets().open("home/Index.zip");
				File zipFile=new File(Constants.TT_ROOT+"/homeTemp.zip");
				ZipUtil.inputstreamtofile(inputStream, zipFile);
				ZipUtil.decompression(this, Constants.TT_ROOT+"/homeTemp.zip", HomePath, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
		htmlPath="file:///"+homePath+"/home/index.html";
		webView.loadUrl(htmlPath);
		ivMessageNotifyDot = (ImageView) findViewById(R.id.iv_messageNotifyDot);

		if(!StringUtil.isNullOrEmpty(preferencesManager.getUserNewPhone()))
			getUnReadMessageCount(preferencesManager.getUserNewPhone());

		if("690528".equals("602729")){
			ImageView headView = (ImageView) findViewById(R.id.headPhoto_entre);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headView.getLayoutParams();
			layoutParams.leftMargin=dip2px(4);
			layoutParams.rightMargin=dip2px(12);
			layoutParams.topMargin=dip2px(4);
			headView.setLayoutParams(layoutParams);
			headView.setImageResource(R.drawable.framework_usercentre_main_ec602729_default_head);
		}
	}



	private void getUnReadMessageCount(String msisdn) {
		MessageUtils.setTempCallBack(this);
		MessageUtils.getUnReadMessageCount(this, msisdn);

	}


	private void go(String moduleUrl,String moduleId,String moduleTypeID,String title){
		try {
			if(!isLogin(MainActivity.this, moduleId)){
				Intent i=new Intent(MainActivity.this,LoginUI.class);
				i.putExtra("notloginfalg","login");
				startActivityForResult(i,REQUEST_LOGIN);
			}else{
				ModuleController.startModuleIntent(MainActivity.this, title, Integer.valueOf(moduleId), Integer.valueOf(moduleTypeID), moduleUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 模块 22,2,8,4,6,55 需要用户已登录，其余模块不需要。
	 */
	public boolean isLogin(Context context, String moduleId){
		if("22".equals(moduleId) || "2".equals(moduleId) || "8".equals(moduleId)
				|| "4".equals(moduleId) || "6".equals(moduleId) || "55".equals(moduleId)){
			PreferencesManager manager = new PreferencesManager(context);
			if(TextUtils.isEmpty(manager.getUserNewId())){
				return false;
			}
		}
		return true;
	}

	@Override
	public void callBack(List<MessageUnReadCount> messageUnReadCountList) {
		boolean hasUnReadMessage=false;
		if(messageUnReadCountList==null || messageUnReadCountList.isEmpty()){
			ivMessageNotifyDot.setVisibility(View.GONE);
		}else{
			hasUnReadMessage = MessageUtils.hasUnReadMessage(messageUnReadCountList);
			if(hasUnReadMessage){
				preferencesManager.setHasUnReadMessage(preferencesManager.getUserNewId(), true);
			}else{
				preferencesManager.setHasUnReadMessage(preferencesManager.getUserNewId(), false);
				ivMessageNotifyDot.setVisibility(View.GONE);
			}
		}
		Message message=Message.obtain();
		message.what=UPDATE_UNREAD_MESSAGE;
		message.arg1=hasUnReadMessage?1:0;
		mHandler.sendMessage(message);
	}

	class JavaScriptObject {

		Context mContxt;
		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		@JavascriptInterface
		public void gotoModule(String moduleUrl,String moduleId,String ModuleTypeID,String Title) {
			go(moduleUrl, moduleId, ModuleTypeID, Title);
		}

		public void fun2(String name) {

		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		if(!StringUtil.isNullOrEmpty(preferencesManager.getUserNewId())){
			if(preferencesManager.getHasUnReadMessage(preferencesManager.getUserNewId())){
				ivMessageNotifyDot.setVisibility(View.VISIBLE);
			}else{
				ivMessageNotifyDot.setVisibility(View.GONE);
			}
		}else{
			ivMessageNotifyDot.setVisibility(View.GONE);
		}
	}

	private LinearLayout mLLWebviewContainer;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			mLLWebviewContainer.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
			System.gc();
		}
	}
}
