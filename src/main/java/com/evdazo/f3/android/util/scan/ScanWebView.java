package com.evdazo.f3.android.util.scan;

import com.evdazo.f3.android.util.base.CommonConstants;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.evdazo.f3.android.corea.entity.ShortLinkResponse;
import com.evdazo.f3.android.corea.entity.push.base.BaseReceiverEntity;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.MD5Utils;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690528.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * web view
 */
public class ScanWebView extends UI  implements ShareCommonDialog.UpdatePointListen{
    
    private ProgressBar progressbar;
    private TTWebView mWebView;
    private ImageButton btnFinish,btn_webview_close;
    /**
     * Start URL after scheme normalisation, assigned once in initUIData; the home and
     * open-in-browser actions load it, so it does not follow in-page navigation.
     */
    private String homeUrl = "";
    
    /**
     * Current page address: set first by initUIData, then overwritten by onPageFinished. An empty
     * value makes refresh, share and open-in-browser do nothing.
     */
    private String url = "";
    private boolean isShouldLeave;
    private String mWebViewTitle;
    private ImageView mTopRightiv;
    private ViewGroup rootView;
    private PreferencesManager manager;
    private ShareCommonDialog mShareDialog;

    private ViewGroup webview_container;	
    /**
     * True when the launching intent carries "key_message"; it selects the push branch in
     * initUIData and makes finish return to the app home.
     */
    private boolean mIsFromXmPush;

    /**
     * Result of the short-link request; loadData clears it before each request so a link for an
     * earlier page is never shared.
     */
    private String shortLink = "";


    /**
     * Binds the views, configures the WebView settings and installs both clients; initUIData later
     * loads the first page into this configured view.
     */
    @Override
    @TargetApi(21)
	public void initUIResource() {
		super.initUIResource();
        setContentView(R.layout.framework_custom_webview);       
        progressbar = (ProgressBar) findViewById(R.id.pb);
        // Stored in an inherited field and handed to the share dialog in showShareDialog as its QQ
        // share listener.
        mQQBaseUiListener = new UI.QQBaseUiListener();

        // A maximum of 100 matches the 0 to 100 scale that onProgressChanged reports, so progress
        // values can be passed straight through.
        progressbar.setMax(100);
        btn_webview_close = (ImageButton) findViewById(R.id.btn_webview_close);
        // Hidden at start; onPageFinished shows it only once the WebView has history to go back
        // through.
        btn_webview_close.setVisibility(View.GONE);
        btn_webview_close.setOnClickListener(this);

        mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);

        mWebView = (TTWebView) findViewById(R.id.tt_view_webview);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  

        webview_container = (ViewGroup) findViewById(R.id.framework_webview_container);
        
        rootView = (ViewGroup) findViewById(R.id.framework_webview_root);

        
        btnFinish = (ImageButton) findViewById(R.id.btn_exit);
        View vRoot = findViewById(R.id.title_bar);
        
        btnFinish.setOnClickListener(this);

        mWebView.getSettings().setDomStorageEnabled(true);
        // Web database files go under the app's private "database" directory; mode 0 is
        // Context.MODE_PRIVATE.
        mWebView.getSettings().setDatabasePath (
                getApplicationContext().getDir("database", 0).getPath());
        
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setGeolocationEnabled(true);

        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        if(Build.VERSION.SDK_INT> 19){
        	// Compatibility mode lets an HTTPS page load some HTTP subresources instead of
        	// blocking all mixed content.
        	mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setWebChromeClient(new CustomWebChromeClient());
        manager = new PreferencesManager(this);
        // The title bar may be absent from the layout, so its colour is only applied when the view
        // was found.
        if (vRoot != null) {
			vRoot.setBackgroundColor(manager.getTitleBgColor());
		}
		// The base title bar's right button is replaced by the three-point image view, whose click
		// starts the share flow.
		tbGetButtonRight().setVisibility(View.GONE);
        mTopRightiv.setVisibility(View.VISIBLE);
        mTopRightiv.setImageResource(R.drawable.framework_webview_three_point);
        setTopRightViewListener();
        
        mWebView.setWebViewClient(new MCustomWebViewClient(this));
        
        // Registered here and unregistered in onDestroy when the receiver field is non-null.
        registerWeixinShareReceiver();
        
    }

    @Override
    public void initUIData() {
        super.initUIData();

        // A push launch takes its URL from the message payload; any other launch reads the "url"
        // extra, which may be null.
        if(getIntent().hasExtra("key_message")){
        	mIsFromXmPush = true;
        	initPushMessage();
        }else{
        	url = getIntent().getStringExtra("url");

        	mIsFromXmPush = false;
        }


        if (!StringUtil.isNullOrEmpty(url)
                && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        // Captured after normalisation so that the home actions reload exactly the first page.
        homeUrl = url;
        mWebView.loadUrl(url);
    }

    /**
     * Fills url from the push message. The message content is JSON whose custom_content.data is
     * itself a JSON string with a "serverUrl" key.
     */
    private void initPushMessage() {
        if(mIsFromXmPush){
            MiPushMessage miPushMessage = (MiPushMessage) getIntent()
                    .getSerializableExtra("key_message");
            if(miPushMessage != null){
                String msgContont = miPushMessage.getContent();
                Log.i("msgContont", msgContont);
                // Empty content leaves url at its initial empty string.
                if(!StringUtil.isStringEmpty(msgContont)){
                    try {
                        Gson gson= new Gson();
                // Any parse failure, or a null custom content, throws inside this try and lands in
                // the catch, so url keeps its previous value.
                BaseReceiverEntity baseReceiverEntity = gson.fromJson(msgContont,
                        BaseReceiverEntity.class);
                         
                BaseReceiverEntity.CustomMessage customContent = baseReceiverEntity.getCustom_content();
                
                // the custom content's data is a JSON string carrying the page to open
                String data = customContent.getData();
                if(!StringUtil.isStringEmpty(data)){
                    com.alibaba.fastjson.JSONObject dataJson = JSONObject.parseObject(data);
                    // A missing or empty "serverUrl" sets url to "", so nothing is loaded and the
                    // share and refresh actions stay inert.
                    String serverUrl = dataJson.getString("serverUrl");
                    if(!StringUtil.isNullOrEmpty(serverUrl)){
                        url = serverUrl;
                    }else{
                        url = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }            
                    
                }
            }
        }
    }
    public class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                final GeolocationPermissions.Callback callback) {
            // Hands the origin and callback to a dialog helper so the user's choice can answer the
            // geolocation request.
            DialogUtils.askGeolocation(ScanWebView.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Concatenating with "" turns a null title into the text "null" rather than storing
            // null.
            mWebViewTitle = "" +  title;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value re-shows it first, since a new navigation
            // starts after an earlier page hid it.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url,
                boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances registerWeixinShareReceiver from initUIResource; the null check covers a
        // receiver that was never created.
        if(weiXinShareReceiver != null){
        	unregisterReceiver(weiXinShareReceiver);
        }
        
        // The dialog only exists after a share was shown, hence the null check.
        if(mShareDialog!=null) mShareDialog.release();
    }

    @Override
    public void finish() {
            // opened from a push message: return to the app home
            if(mIsFromXmPush){
                Engine.showAppHome(this);  
            }        	
        
        super.finish();
    }
    
    @Override
    public void OnUpdatePointListen(int pointType, String shareInfo) {
        // 不需要显示积分
    }
    
    /**
     * Tapping the top-right image skips the popup menu and starts the share request at once.
     */
    private void setTopRightViewListener(){
    	mTopRightiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
    }

    /**
     * Builds a focusable popup menu. Any item tap dismisses it first, then refreshes url, loads
     * homeUrl, starts sharing or opens url in an external browser.
     */
    private PopupWindow createPopWindow() {
        View view = View.inflate(this, R.layout.framework_webview_popwindow,
                null);
        PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The true argument above makes the popup focusable, so it receives touches and key events
        // while shown.
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.black));
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                switch (v.getId()) {
                    case R.id.tv_refresh:
                        if (!StringUtil.isNullOrEmpty(url))
                            mWebView.loadUrl(url);
                        break;
                    case R.id.tv_home:
                        if (!TextUtils.isEmpty(homeUrl)) {
                            mWebView.loadUrl(homeUrl);
                        }
                        break;
                    case R.id.share:
                    	loadData();
                        break;
                    case R.id.tv_openbybrowser:
                        if (!StringUtil.isNullOrEmpty(url)){
                            // Failures from launching the external browser are caught and printed
                            // so the tap does not crash the screen.
                            try {
                                Engine.viewUrlByBroswer(url,
                                        ScanWebView.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        };
        view.findViewById(R.id.tv_refresh).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_home).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_openbybrowser).setOnClickListener(
                clickListener);
        view.findViewById(R.id.share).setOnClickListener(clickListener);
        return popupWindow;
    }

    
    /**
     * Builds a signed short-link request for the current page. If url is empty, no request is made
     * and no dialog appears.
     */
    public void loadData(){
	if(!StringUtil.isNullOrEmpty(url)){		
			
		Map<String, String> params = new HashMap<String, String>();
		String tempUrl = url + (url.contains("?") ? "&" : "?") + "isShare=1";
		params.put("longurl",tempUrl);
		String signature = "";
		try {
			// The signature is computed over the single "longurl" parameter holding the unencoded
			// URL; if it fails, an empty signature is sent.
			signature = MD5Utils.md5Signature(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String longUrl = "";
		try {
			// Encoded so the URL's own "?" and "&" characters survive as one query parameter
			// value.
			longUrl = URLEncoder.encode(tempUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		shortLink = "";
		// If encoding failed, no request is sent, so neither the short link nor the share dialog
		// appears.
		if(!StringUtil.isNullOrEmpty(longUrl)){	
			HttpManager.getAsync("http://shorturl.example/shorturl/create?longurl=" + longUrl + "&signature=" + signature,
					initCallBack);
		}
	}
    
    }
    
    /**
     * Receives the short-link result; a success and a failed result both end in showShareDialog.
     */
    private HttpManager.ResultCallback<ShortLinkResponse> initCallBack = new HttpManager.ResultCallback<ShortLinkResponse>() {
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        };
        
        @Override
        public void onAfter() {
            super.onAfter();
        };

        @Override
        public void onError(Request request, Exception e) {
            // Errors are only reported when the device is offline; any other failure closes
            // silently without a dialog.
            if (!NetUtils.isNetworkAvailable(ScanWebView.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(ShortLinkResponse response) {
            // On success the returned data becomes shortLink; otherwise shortLink stays empty from
            // loadData, and the dialog falls back to the long URL.
            if (response.isResult()) {
            	shortLink = response.getData();
            	showShareDialog();
            } else {//用长连接
            	showShareDialog();
            }
        }
    };
    
    /**
     * Opens the share dialog with the intent's "title" extra, or the app name when that extra is
     * empty.
     */
    private void showShareDialog(){
    	String title = "";
        String text = "";
        String shareUrl = "";
        
    	// Reads the launching intent's extras bundle, which holds "url" or "key_message".
    	if (StringUtil.isNullOrEmpty(getIntent().getExtras().getString("title"))) {
    		title = getString(R.string.Global_AppName);
        }else {
        	title = getIntent().getExtras().getString("title");
        }
    	
        if(!StringUtil.isNullOrEmpty(shortLink)){
        	shareUrl = shortLink;
        	
        }else{
        	// The fallback is the plain current URL, without the isShare=1 marker added for the
        	// short-link request.
        	shareUrl = url;
        	
        }
        text = getString(R.string.share_url_wexin_text_nourl,
                getString(R.string.Global_AppName));
                
		mShareDialog = new ShareCommonDialog(this, title, text, "", shareUrl, CommonConstants.SHARE_URL);
		mShareDialog.setCallBack(mShareItemClickListener);
		// Both the share URL and the web share URL are set to the same address.
		mShareDialog.setShareWapUrl(shareUrl);
		mShareDialog.setQqShareListener(mQQBaseUiListener);
		// This activity is the point-update listener, and its OnUpdatePointListen callback does
		// nothing.
		mShareDialog.setUpdateListen(this);
		mShareDialog.show();
    	
    }
    
    
    /**
     * Handles the dialog's extra actions. Home and open-in-browser use homeUrl, not the current
     * page, while refresh reloads whatever is showing.
     */
    private DialogClickListener mShareItemClickListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
            case R.id.rl_share_back_home:
                mWebView.loadUrl(homeUrl);
                break;
            case R.id.rl_share_refresh:
                mWebView.reload();
                break;
            case R.id.rl_share_open_ie:
                if (!StringUtil.isNullOrEmpty(homeUrl)) {
                    Engine.viewUrlByBroswer(homeUrl,
                            ScanWebView.this);
                } else {
                    EasyToast.showShort("找不到链接地址");
                }
                break;
            default:
                break;
            }
        }
    };
    

    private class MCustomWebViewClient extends CustomWebViewClient{

		public MCustomWebViewClient(Activity context) {
			super(context);
		}

        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            // Returning false for every URL keeps all navigation inside this WebView; the scheme
            // checks above it change nothing.
            if(!url.startsWith("http://")){
            	if (url.startsWith("https://")) {  

                }
            }
            return false;

        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
        	// Records the finished page so that later refresh, share and open-in-browser actions
        	// act on where the user has navigated.
        	ScanWebView.this.url = url;
            // The close button appears only when there is history to leave behind; the exit button
            // is re-shown in that case.
            if (mWebView.canGoBack()) {
                btn_webview_close.setVisibility(View.VISIBLE);
                btnFinish.setVisibility(View.VISIBLE);
            } else {
                btn_webview_close.setVisibility(View.GONE);
            }
        }
    	
    }
    
    
    @Override
    public void onClick(View v) {
        // The exit button steps back through web history and only finishes at the first page; the
        // close button always finishes at once.
        switch (v.getId()) {
            case R.id.btn_exit:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.btn_webview_close:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed by web history while any remains; after that it falls
                // through to the activity's default handling.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                    handled = true;
                }
                break;
        }
        if(!handled){
            handled = super.onKeyDown(keyCode, event);
        }
       return handled;
    }
    
}
