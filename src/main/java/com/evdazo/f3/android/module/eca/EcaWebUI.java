/*
 * Shows the payment page for one order in a web view. The order extra is appended to a fixed
 * submit path and loaded, and a progress dialog covers the screen until a page finishes. wClient
 * watches navigation for a return link that jumps back to the category screen. Back steps through
 * web history before leaving the screen.
 */
package com.evdazo.f3.android.module.eca;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690528.android.R;

public class EcaWebUI extends UI
{

	private TTWebView webView = null;
	private String orderNO = "0";
	private View backBtn = null;
	private ProgressDialog dialog = null;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void initUIResource()
	{
		this.setContentView(R.layout.module_eca_webview);
		backBtn = findViewById(R.id.btn_exit);
		backBtn.setOnClickListener(this);
		// The final true lets the user cancel the dialog with back before loading ends.
		dialog = ProgressDialog.show(this, "正在加载支付宝界面", "加载中...", true, true);
		dialog.show();
		webView = (TTWebView) findViewById(R.id.eca_webview);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// setMixedContentMode is called only above API 19; compatibility mode lets some plain-http
		// content load inside a secure page.
		if (android.os.Build.VERSION.SDK_INT > 19)
		{
		    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setBuiltInZoomControls(true);
		super.initUIResource();
	}

	@Override
	public void initUIData()
	{
		// A missing order extra gives null, which string concatenation turns into the text "null"
		// at the end of the URL.
		orderNO = getIntent().getStringExtra("order");
		webView.loadUrl(Constants.SUBMIT_ORDER_PATH + orderNO);
		webView.setWebViewClient(wClient);
		super.initUIData();
	}

	WebViewClient wClient = new WebViewClient()
	{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Any URL containing clientback in any letter case, such as .../ClientBack?r=1, is not
			// loaded. Instead EcaCategoryUI is started with CLEAR_TOP, so an existing instance
			// comes forward and the screens above it close. Other URLs get the default handling.
			if (url.toLowerCase().contains("clientback"))
			{
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(EcaWebUI.this, EcaCategoryUI.class);
				startActivity(intent);
				return true;
			}
			else
			{
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
		
		@Override
		public void onLoadResource(WebView view, String url)
		{
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Runs after every finished page, so the first one closes the dialog; cancelling an
			// already cancelled dialog has no effect.
			dialog.cancel();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
		}
		
		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm)
		{
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean state;
		// Default back handling runs only when the web view has no earlier page to return to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
		{
			webView.goBack();
			state = true;
		}
		else
		{
			state = super.onKeyDown(keyCode, event);
		}
		return state;

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_exit:
				finish();
				break;
		}
	}

}
