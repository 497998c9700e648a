/*
 * Shows one product's detail page in a web view. onCreate reads the product id and calls
 * getDetailContent, which fetches the detail record. On success it parses "info" into a ShopBean,
 * stores it in bean and posts SHOW_WEBVIEW_DETAIL. The handler then loads the detail URL, or wraps
 * the inline HTML into a page, or only hides the progress bar when neither is present. The request
 * callbacks show and hide the progress bar through the same handler.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690528.android.R;

import org.json.JSONObject;

public class ShoppingDetailUI extends UI {
	TTWebView webView;

	private ShopBean bean;
	private int productId;
	private View mProgressBar;
	private static final int SHOW_PROGROSS_BAR = 1;
	private static final int HIDE_PROGROSS_BAR = 2;
	private static final int SHOW_WEBVIEW_DETAIL = 3;

	/**
	 * bean is read only in SHOW_WEBVIEW_DETAIL, which is posted only after bean has been assigned
	 * in onSuccess.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGROSS_BAR:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case HIDE_PROGROSS_BAR:
				mProgressBar.setVisibility(View.GONE);
				break;
			case SHOW_WEBVIEW_DETAIL:
				// The URL takes precedence over inline HTML; the HTML is used only when the URL is
				// null or empty.
				if (!StringUtil.isNullOrEmpty(bean.getDetailurl())) {
					getHtmlByUrl(bean.getDetailurl());
				} else if (!StringUtil.isNullOrEmpty(bean.getDetails())) {
					getHtml(bean.getDetails());
				} else {
					mProgressBar.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_detail);
		super.onCreate(savedInstanceState);
		productId = getIntent().getIntExtra("productid", 0);
		// Zero means the "productid" extra was absent.
		if (productId == 0) {
			showToast("获取商品详情信息失败");
			finish();
		}
		initLayout();
		getDetailContent();
	}

	private void initLayout() {
		tbSetBarTitleText("商品详情");
		webView = (TTWebView) findViewById(R.id.webView);
		mProgressBar = findViewById(R.id.mProgressBar);

		// Links clicked in the page are handed to an external ACTION_VIEW intent, and returning
		// true stops this view from loading them itself. getHtml and getHtmlByUrl later replace
		// this client.
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               Intent intent = new  Intent();
                intent.setAction( "android.intent.action.VIEW" );
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                return true;
            }
        }			
		);
	}
	/**
	 * 获取商品详情内容
	 */
	private void getDetailContent() {
		try {
			JsonRequestParams params = new JsonRequestParams();
			params.put("moduletype", HomeUI.ECB_MODULETYPE);
			params.put("ecid", "690528");
			params.put("productid", productId + "");
			ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_WAPDETAIL,
					params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							if (response != null) {
								try {
									boolean result = response
											.getBoolean("result");
									if (result) {
										// "info" is a string that holds JSON, so it is parsed a
										// second time into an object; any parse error is only
										// printed, with no toast.
										String info = response
												.getString("info");
										JSONObject json = new JSONObject(info);
										bean = new ShopBean(json);
										mHandler.sendEmptyMessage(SHOW_WEBVIEW_DETAIL);
									} else {
										showToast("获取商品详情信息失败");
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}

						@Override
						public void onStart() {
							try {
								// With no network a toast is shown and the method returns before
								// the bar is shown or super.onStart is called.
								if (Engine.hasInternet(ShoppingDetailUI.this)) {
									mHandler.sendEmptyMessage(SHOW_PROGROSS_BAR);
								} else {
									EasyToast.showShort(R.string.global_failed_network);
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onStart();
						}

						@Override
						public void onFinish() {
							// The hide message is posted even when onStart never showed the bar.
							mHandler.sendEmptyMessage(HIDE_PROGROSS_BAR);
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The fragment s is placed after a head that declares UTF-8, a device-width viewport with zoom
	 * disabled, and no-cache headers. It is then loaded with an empty base URL.
	 */
	public void getHtml(String s) {
		try {

			String hStr = "<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'><meta http-equiv='Cache-Control' content='max-age=0'><meta http-equiv='Cache-Control' content='must-revalidate'><meta http-equiv='Cache-Control' content='no-cache'><title>详情页</title></head><body><div class='container'>";
			hStr = hStr + s;
			String endStr = "</body></html>";
			hStr = hStr + endStr;
			webView.loadDataWithBaseURL("", hStr, "text/html", "UTF-8", "");
			// Replaces the external-intent client from initLayout, so link handling after this
			// load follows CustomWebViewClient.
			webView.setWebViewClient(new CustomWebViewClient(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void getHtmlByUrl(String url) {
		try {
			webView.loadUrl(url);
			// Same replacement of the client as in getHtml.
			webView.setWebViewClient(new CustomWebViewClient(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
