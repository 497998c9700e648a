/*
 * Activity that shows one article. onCreate sets up the WebView and starts
 * GetNewsContentFromServerTask with a JSON request. The callback stores the result in contents,
 * builds an HTML page from it in getHtml, and loads it into the WebView. A Handler shows the
 * progress bar before the fetch and hides it after the reply. The title-bar button opens a
 * ShareCommonDialog, which needs contents to be loaded first.
 */
package com.evdazo.f3.android.module.articled;

import com.evdazo.f3.android.util.base.CommonConstants;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690528.android.R;

import org.json.JSONObject;

public class HomePage extends UI implements ShareCommonDialog.UpdatePointListen{
    private static final int SHOW_PROGROSS_BAR = 1;//显示进度条
    private static final int HIDE_PROGROSS_BAR = 2;//隐藏进度条
    /**
     * %s takes the ecid string and %d the integer module type, both filled in by getShareUrl.
     */
    private static final String SHARE_BASE_URL = "http://mod.example/ArticleDWap/Index.aspx?ecid=%s&moduletype=%d";
	TTWebView webView;
	PreferencesManager preferences=null;
    private View mProgressBar;
    ShareCommonDialog mShareCommonDialog = null;
    private ImageView mTopRightiv;
    private int moduleType;
    private ImageButton btn_webview_close;
    NewsContentBean contents = null;
    /**
     * Only SHOW_PROGROSS_BAR and HIDE_PROGROSS_BAR change mProgressBar. Any other message is
     * ignored. Posting through the handler runs the change on the thread that built the activity.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGROSS_BAR:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case HIDE_PROGROSS_BAR:
                    mProgressBar.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	setContentView(R.layout.module_articled_homepage);
    	manager = new PreferencesManager(this);

        // Uses module type 1 when the launching intent has no "module_type" extra. The value goes
        // into the request and the share URL.
        moduleType = getIntent().getIntExtra("module_type", 1);
        mQQBaseUiListener = new QQBaseUiListener();
    	webView = (TTWebView)findViewById(R.id.webView);
    	btn_webview_close = (ImageButton) findViewById(R.id.btn_webview_close);
    	btn_webview_close.setVisibility(View.GONE);
    	btn_webview_close.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {

    			HomePage.this.finish();

    		}
    	});
        mProgressBar = findViewById(R.id.mProgressBar);
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.getSettings().setDomStorageEnabled(true);
        // Compatibility mode lets some http resources load inside an https page. It is set only
        // when SDK_INT is above 19.
        if (android.os.Build.VERSION.SDK_INT > 19) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    	// This first client opens every link the page follows in an outside app through
    	// ACTION_VIEW. Returning true stops the WebView loading the link itself. getHtml later
    	// replaces it with CustomWebViewClient.
    	webView.setWebViewClient(new WebViewClient(){

    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			Intent intent = new Intent();
    			intent.setAction("android.intent.action.VIEW");
    			Uri content_url = Uri.parse(url);
    			intent.setData(content_url);
    			startActivity(intent);
    			return true;

    		}

    	});
    	preferences = new PreferencesManager(this);
    	// The fetch starts before super.onCreate. The title-bar views below are looked up after
    	// it.
    	getNewsContent(); //请求数据到服务器
        super.onCreate(savedInstanceState);
        mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);
        tbGetButtonRight().setVisibility(View.GONE);
        mTopRightiv.setVisibility(View.VISIBLE);
        mTopRightiv.setImageResource(R.drawable.framework_webview_three_point);
        mTopRightiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        registerWeixinShareReceiver();
    }

    /**
     * Injected into the head of every page getHtml builds. The ids and classes it styles are the
     * ones getHtml emits.
     */
    static String style = "body{font-family:arial,sans-serif;margin: 0; padding: 15;word-wrap: break-word;background-color:#ffffff;font-size:16pt}p{margin-top:0;margin-bottom:3pt}#title_section{padding-top:6pt; repeat-x scroll center bottom;-webkit-background-size:480px 1px;}#title{color:#333333;text-align:left;font-size:16pt;padding:0 10;}#subtitle{color:#7e7e7e;font-size:12pt;text-align:left;padding-top:3pt;padding-left:10pt} .photo{max-width:98%;text-algin:center; margin:5 0 5 0;padding:2px;} .photo_des{width:100%;font-size:10pt; color:#9A9A9A; text-align:center;} .photo_box{margin-top:2px;margin-left:2px;overflow:hidden;display:block;border:none; text-align:center;}*{-webkit-touch-callout: none; -webkit-tap-highlight-color: rgba(0,0,0,0.15); }@media screen and (-webkit-device-pixel-ratio: 2) {#title_section {repeat-x scroll center bottom;}#body_section{padding-left:8pt;padding-right:8pt;padding-top:8pt;padding-bottom:10px;color:#333;font-size:14pt;line-height:16.5pt;}body.night #body_section{color:#2F2F2F;}#body_section.font_large{font-size:16pt;line-height:22pt !important;}#body_section.font_middle{font-size:14pt;line-height:19pt !important;}#body_section.font_normal{font-size:12pt;line-height:16.5pt !important;}#body_section.font_small{font-size:10pt;line-height:13.5pt !important;}body.night #title_section {repeat-x scroll center bottom;}    .image {max-width: 110px;max-height:110px}* html .image {width: expression(this.width > 110 ? 110 : true);height: expression(this.hetght> 110 ? 110 : true);}";


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_top_right:
                showShare();
                break;
        }
    }


    private DialogClickListener mShareItemClickListener = new DialogClickListener() {

        @Override
        public void onClick(int ret) {
        }
    };


    /*
     * 弹出分享快速操作框
     * */
    private void showShare() {
        // contents stays null until the fetch returns an article, so tapping share earlier, or
        // after a failed fetch, only shows a toast.
        if (contents != null) {
            String shareUrl = getShareUrl(); // 设置分享的路径
            mShareCommonDialog = new ShareCommonDialog(HomePage.this,
                    StringUtil.isStrEmptyInit(contents.getTitle()),
                    StringUtil.isStrEmptyInit(contents.getIntroduction()),
                    "",
                    shareUrl,
                    CommonConstants.SHARE_ARTICLE);

            mShareCommonDialog.setCallBack(mShareItemClickListener);
            mShareCommonDialog.setShareWapUrl(shareUrl);
            mShareCommonDialog.setUpdateListen(this);//更新积分
            mShareCommonDialog.setQqShareListener(mQQBaseUiListener);
            mShareCommonDialog.show();
        } else {
            EasyToast.showShort(HomePage.this, "没有找到分享的内容");
        }
    }

    @Override
    public void OnUpdatePointListen(int pointType, String shareInfo) {
    }



    private PreferencesManager manager;

    private String getShareUrl() {
    	// For moduleType 3 the URL gets ecid=690528 and moduletype=3.
    	return String.format(SHARE_BASE_URL, "690528" ,moduleType);
    }


    private void getNewsContent() {
    	try {
    		JSONObject requestData = new JSONObject();
    		// If a put fails, the error is printed and the request is still sent with whatever
    		// fields were added.
    		try {
    			requestData.put("ecid", "690528");
    			requestData.put("msisdn", preferences.getUserId(""));
    			requestData.put("imei", Constants.imei);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

    		preferences.getInt("PACKAGETYPE_PREFERENCE", 2);

    		// Shown before the task starts. The callback hides it on success and on failure alike.
    		mHandler.sendEmptyMessage(SHOW_PROGROSS_BAR);
    		new GetNewsContentFromServerTask().execute(new CallBack() {
    			@Override
    			public void doCallBack(Object result) {

    				// Assigned even when null, so a failed fetch clears contents and share stays
    				// blocked. A null result shows a toast only when the network is down.
    				// Otherwise it fails silently.
    				contents = (NewsContentBean)result;
    				if(result!=null){
    					getHtml((NewsContentBean) result);
    				}else{
    					if(!NetUtils.isNetworkAvailable(HomePage.this)){
    						EasyToast.showShort(R.string.global_failed_network);
    					}
    				}
    				mHandler.sendEmptyMessage(HIDE_PROGROSS_BAR);
    			}
    		}, this, requestData, moduleType);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Builds the whole page as one string: a title section, then for each content item an opening
     * div with an optional linked image, the letter text, a tel: link and a static map. Values
     * from the server are passed through htmlEncode before being placed in HTML. A null title
     * prints as "null" through String.valueOf. Any exception is printed and leaves the WebView as
     * it was.
     */
    public void getHtml(NewsContentBean content){
    	try {
    		String body = "";

    		body = body +
    				"<html>" +
    				"<head>" +
    				"<style type='text/css'>" +
    				style
    				+"</style>" +
    				"</head>" +
    				"<body>" +
    				"<div id='title_section'>" +
    				"<div id='title'>"+TextUtils.htmlEncode(String.valueOf(content.getTitle()))+"</div>" +
    				"<div id='subtitle'></div>" +
    				"</div>"
    				;

    		for (int i = 0; i < content.getContentList().size(); i++) {
    			String image = "";
    			String fileurl = content.getContentList().get(i).getImageurl();
    			if (!TextUtils.isEmpty(fileurl)) {
    				image = image
    						+ "<div style='text-align:center;padding-bottom:10px'><a href ='" + TextUtils.htmlEncode(fileurl) +"'>"+"<img width='90%' src='"+TextUtils.htmlEncode(fileurl)+"'/></a></div></div>";
    			}
    			body=body+"<div>"+image;

    			String letter = content.getContentList().get(i).getLetter();
    			String phone = content.getContentList().get(i).getPhone();
    			String longitude = content.getContentList().get(i).getLongitude();
    			String latitude = content.getContentList().get(i).getLatitude();
    			String mapLinkUrl = content.getContentList().get(i).getMaplinkurl();
    			if(!StringUtil.isNullOrEmpty(letter)){
    				body = body + getHtmlString(content.getContentList().get(i).getLetter());
    			}
    			// The literal string "null" is treated like an empty phone, so no call link is
    			// shown.
    			if(!StringUtil.isNullOrEmpty(phone) && !"null".equals(phone) ){
    				body = body + "<div style='color: red;font-size:12pt;margin-left:10px'>" +
    						"<img src=' file:///android_asset/module_articlec_icon_phone.png' style='vertical-align:middle'> " +
    						"<a href='tel:"+TextUtils.htmlEncode(phone)+"' style='color:#333333;font-weight:bold; text-decoration:none; line-height:15px; vertical-align :middle'>"+TextUtils.htmlEncode(phone)+"</a></div>";
    			}
    			if(!StringUtil.isNullOrEmpty(longitude) && !StringUtil.isNullOrEmpty(latitude)){
    				// 宽度
    				String WIDTH = "800";
    				// 高度
    				String HEIGHT = "500";
    				// 放大倍数
    				String ZOOM = "15";

    				// The map picture is a Baidu static-map image centered on, and marked at,
    				// longitude,latitude, 800x500 at zoom 15. Tapping it follows mapLinkUrl in a
    				// new target.
    				body =body + "<div class='map' style='padding:5px;' align='center'>"
    						+ "<a href='"+TextUtils.htmlEncode(String.valueOf(mapLinkUrl))+"' target='_blank'> "
    						+ "<img width='90%' src='http://api.map.baidu.com/staticimage?center="+TextUtils.htmlEncode(longitude)+","+TextUtils.htmlEncode(latitude)+"&width="+WIDTH+"&height="+HEIGHT+"&zoom="+ZOOM+"&markers="+TextUtils.htmlEncode(longitude)+","+TextUtils.htmlEncode(latitude)+"&markerStyles=l' />"
    						+ " </a> </div>";
    			}
    		}
    		body = body + "</div>\t";


    		body = body + "</body></html>";

    		// Loaded as UTF-8 text/html with an empty base URL. The client is swapped afterwards,
    		// so clicks in the rendered article are handled by CustomWebViewClient.
    		webView.loadDataWithBaseURL("", body, "text/html", "UTF-8", "");
    		webView.setWebViewClient(new CustomWebViewClient(this));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    }


    public String getHtmlString(String htmlString){
    	String text = "";
    	if(!TextUtils.isEmpty(htmlString)){
    		// Escaping runs before the newline swap, so the inserted "<br />" tags are not
    		// escaped. For "a\r\nb" the \r is dropped, the \n becomes a break, and the result is
    		// "a<br />b". Empty or null input returns "".
    		text = "<p style='line-height:150%;color:#393939;margin-left:10px;margin-right:10px;padding-top:10px;padding-bottom:10px;font-size:12pt'>"+TextUtils.htmlEncode(htmlString.replace("\r", "")).replace("\n", "<br />")+"</p>";

    	}
    	return text;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back first walks back through the WebView's history and leaves the activity only when
    	// there is none.
    	if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
    		webView.goBack();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The receiver is unregistered, and the share dialog released, only if each was created.
    	if(weiXinShareReceiver != null){
    		unregisterReceiver(weiXinShareReceiver);
    	}
    	if(mShareCommonDialog != null){
    		mShareCommonDialog.release();
    	}


    }
}
