/*
 * An Activity that hosts a store web page in a TTWebView and adds native back handling, sharing
 * and a script bridge. On setup the home URL is built from stored user identifiers and loaded only
 * when a user id exists. The web view client keeps the current URL, the title and a home-page flag
 * up to date. The title-bar menu asks a short-link service for a link to the current page, and the
 * share dialog opens from that request's callback. Pages call JSBridge.gotoModule to open a native
 * module, which is allowed only when the current page is on the store host.
 */
package com.evdazo.f3.android.module.ecd.ui;

import com.evdazo.f3.android.util.base.CommonConstants;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.ShortLinkResponse;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.personalcentre.OutGetPoint;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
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

public class HomeUI extends UI implements View.OnClickListener, ShareCommonDialog.UpdatePointListen {
    /**
     * Used twice: as a substring test in onPageFinished to set isHomePage, and for its host when
     * gotoModule checks the current page.
     */
    String baseHomeUrl = "http://mall.example/mall/mobile/index.php?act=store";
    String baseUrl = "http://mall.example/mall/mobile/index.php?act=store&op=f3_store";
    /**
     * Stays null when no user id is stored, so back-home actions skip it and sharing can fall back
     * to null.
     */
    String homeUrl;
    private TTWebView webView;
    private ProgressBar progressbar;
    private PreferencesManager preferencesManager;
    private OutGetPoint getPointResponse;
    private Button topRightBtn;
    private ImageButton btn_webview_close;
    private boolean isHomePage = true;
    private ImageView mTopRightiv;
    private String mTitle;

    /**
     * The most recent URL, seen in shouldOverrideUrlLoading or onPageFinished. Sharing, refresh
     * and open-in-browser all use it.
     */
    private String mUrl;

    @Override
    public void initUIResource() {
        // The layout is set first so the later findViewById calls resolve. preferencesManager must
        // exist before initWebView reads the user id.
        setContentView(R.layout.module_ecd_home);
        super.initUIResource();
        preferencesManager = new PreferencesManager(this);
        mQQBaseUiListener = new QQBaseUiListener();
        initWebView();
        initViews();
        registerWeixinShareReceiver();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initWebView() {
        btn_webview_close = (ImageButton) findViewById(R.id.btn_webview_close);
        btn_webview_close.setVisibility(View.GONE);
        btn_webview_close.setOnClickListener(this);
        webView = (TTWebView) findViewById(R.id.webView);
        progressbar = (ProgressBar) findViewById(R.id.pb);
        progressbar.setMax(100);

        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT > 19) {
            // Compatibility mode lets an https page load some http subresources such as images.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page scripts reach gotoModule as JSBridge.gotoModule; only @JavascriptInterface methods
        // are exposed.
        webView.addJavascriptInterface(new JavaScriptObject(this), "JSBridge");
        findViewById(R.id.btn_exit).setVisibility(View.GONE);
        topRightBtn = ((Button) findViewById(R.id.btn_top_right));
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setWebViewClient(new MCustomWebViewClient(this));
        // Without a stored user id nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(preferencesManager.getUserNewId())) {
            homeUrl = baseUrl + "&ecid=690528&msisdn=" + Constants.userId + "&userId="
                    + preferencesManager.getUserNewId() + "&platformType=3";
            webView.loadUrl(homeUrl);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_exit:
                // On the home page exit closes the screen. Elsewhere it steps back in web history
                // if possible, or does nothing.
                if (isHomePage) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
                break;
            case R.id.btn_webview_close:
                finish();
                break;
            case R.id.iv_title_bar_right:
                // The share dialog appears later, from the short-link callback, not from this
                // call.
                loadData();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        tbSetBarTitleText("商城");
        mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);
        tbGetButtonRight().setVisibility(View.GONE);
        mTopRightiv.setVisibility(View.VISIBLE);
        mTopRightiv.setImageResource(R.drawable.framework_webview_three_point);
        mTopRightiv.setOnClickListener(this);
        tbGetButtonLeft().setVisibility(View.VISIBLE);
        tbGetButtonLeft().setOnClickListener(this);
    }

    // Requests a short link for the current page; the share dialog opens when it answers
    public void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        // An empty current URL means no request and no dialog.
        if (!StringUtil.isNullOrEmpty(mUrl)) {
            params.put("longurl",
                    "" + mUrl);
            String signature = "";
            try {
                // The signature covers only the longurl entry. If signing throws, an empty
                // signature is still sent.
                signature = MD5Utils.md5Signature(params);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            String url = "";
            try {
                // Encoding keeps '&' and '=' in the page URL from splitting the outer query
                // string.
                url = URLEncoder.encode(mUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Cleared so a short link from an earlier share is not reused if this request fails.
            shortLink = "";
            if (!StringUtil.isNullOrEmpty(url)) {
                HttpManager.getAsync(
                        "http://shortlink.example/shorturl/create?longurl="
                                + url + "&signature=" + signature, initCallBack);
            }
        }
    }

    private ShareCommonDialog mShareDialog;

    private void showShareDialog() {
        String title = "";
        // The title falls back to the app name, but the share text always embeds mTitle as it is.
        if (StringUtil.isNullOrEmpty(mTitle)) {
            title = getString(R.string.Global_AppName);
        } else {
            title = mTitle;
        }
        String mClickUrl = "";
        // Shares the short link when one came back, otherwise homeUrl rather than the current
        // page.
        if (!StringUtil.isNullOrEmpty(shortLink)) {
            mClickUrl = shortLink;
        } else {
            mClickUrl = homeUrl;
        }
        String mWebViewContent = "我在\"" + getString(R.string.Global_AppName)
                + "\"上看到一件不错的商品 " + mTitle + "，你一定喜欢";
        mShareDialog = new ShareCommonDialog(this, title, mWebViewContent,
                "", mClickUrl, CommonConstants.SHARE_PRODUCT);
        // The dialog's back-home, open-in-browser and refresh items report to
        // mShareItemClickListener. The QQ and point-update listeners are attached as well.
        mShareDialog.setCallBack(mShareItemClickListener);
        mShareDialog.setQqShareListener(mQQBaseUiListener);
        mShareDialog.setShareWapUrl(mClickUrl);
        mShareDialog.setUpdateListen(this);
        mShareDialog.showBackHome(true);
        mShareDialog.showOpenIE(true);
        mShareDialog.showRefresh(true);
        mShareDialog.show();
    }

    private String shortLink = "";
    /**
     * Holds the short-link response. The dialog opens on success or failure, except on an error
     * while offline, where only a toast appears.
     */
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
            if (!NetUtils.isNetworkAvailable(HomeUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            } else {
                showShareDialog();
            }
        }

        @Override
        public void onResponse(ShortLinkResponse response) {
            // The returned link is kept only when the response reports success.
            if (response.isResult()) {
                shortLink = response.getData();
            }
            showShareDialog();
        }
    };

    /**
     * Handles the share dialog's extra items. Back-home and open-in-browser are skipped when their
     * URL is empty.
     */
    private DialogClickListener mShareItemClickListener = new DialogClickListener() {

        @Override
        public void onClick(int type) {
            switch (type) {
                case R.id.rl_share_back_home:
                    if (!StringUtil.isNullOrEmpty(homeUrl)) {
                        webView.loadUrl(homeUrl);
                    }
                    break;
                case R.id.rl_share_refresh:
                    webView.reload();
                    break;
                case R.id.rl_share_open_ie:
                    if (!StringUtil.isNullOrEmpty(mUrl)) {
                        Engine.viewUrlByBroswer(mUrl, HomeUI.this);
                    } else {
                        EasyToast.showShort("找不到链接地址");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void OnUpdatePointListen(int result, String msg) {
    }

    private void go(String moduleUrl, String moduleId, String moduleTypeID,
                    String Title) {
        // Module ids arrive as strings. Integer.valueOf throws NumberFormatException for
        // non-numeric input, and that reaches the bridge call.
        ModuleController.startModuleIntent(this, Title,
                Integer.valueOf(moduleId), Integer.valueOf(moduleTypeID),
                moduleUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Off the home page the back key walks web history. On the home page it closes the
            // screen even if history remains. Other keys return false without reaching the
            // superclass.
            if (webView.canGoBack() && !isHomePage) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the overflow menu popup. Each item dismisses the popup first, then refreshes with
     * loadUrl(mUrl), goes home, starts sharing or opens the browser.
     */
    private PopupWindow createPopWindow() {
        View popupView = View.inflate(this, R.layout.framework_webview_popwindow, null);
        popupView.findViewById(R.id.share).setVisibility(View.VISIBLE);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setContentView(popupView);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black));

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                switch (v.getId()) {
                    case R.id.tv_refresh:
                        if (!TextUtils.isEmpty(mUrl)) {
                            webView.loadUrl(mUrl);
                        }
                        break;
                    case R.id.tv_home:
                        if (!TextUtils.isEmpty(homeUrl)) {
                            webView.loadUrl(homeUrl);
                        }
                        break;
                    case R.id.share:
                        loadData();
                        break;
                    case R.id.tv_openbybrowser:
                        try {
                            // A failure to open the browser is caught and shown as a short message
                            // instead of crashing.
                            Engine.viewUrlByBroswer(mUrl, HomeUI.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMsg("地址有误");
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        popupView.findViewById(R.id.tv_refresh).setOnClickListener(onClickListener);
        popupView.findViewById(R.id.share).setOnClickListener(onClickListener);
        popupView.findViewById(R.id.tv_home).setOnClickListener(onClickListener);
        popupView.findViewById(R.id.tv_openbybrowser).setOnClickListener(onClickListener);

        return popupWindow;
    }


    @Override
    protected void onDestroy() {
        // Releases the web view, the share receiver and the dialog before the superclass teardown.
        if (webView != null) {
            webView.destroy();
        }
        if (weiXinShareReceiver != null) {
            unregisterReceiver(weiXinShareReceiver);
        }
        if (mShareDialog != null) {
            mShareDialog.release();
        }
        super.onDestroy();
    }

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
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogManager.d(getClass(), "Loading Url: " + url);
            // The URL is recorded before delegating. Returning true tells the WebView not to load
            // it itself, whatever the superclass did.
            mUrl = url;
            super.shouldOverrideUrlLoading(view, url);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            if (url.startsWith("http") || url.startsWith("https")) {
                response = super.shouldInterceptRequest(view, url);
            } else if (url.contains("mqqopensdkapi://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            return response;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes any page with a certificate error fail to load.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogManager.d(getClass(), "onReceivedError errorCode = " + errorCode);
            // Replaces the failed page with empty content; the network toast appears only when
            // offline.
            view.loadData("", "", "utf-8");
            if (!NetUtils.isNetworkAvailable(HomeUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A substring match, so homeUrl counts as home because baseUrl begins with
            // baseHomeUrl.
            if (url.contains(baseHomeUrl)) {
                isHomePage = true;
            } else {
                isHomePage = false;
            }
            mUrl = url;
            mTitle = view.getTitle();
            // The close button shows only while there is web history to go back through.
            if (webView.canGoBack()) {
                btn_webview_close.setVisibility(View.VISIBLE);
            } else {
                btn_webview_close.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }
    }

    public class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            DialogUtils.askGeolocation(HomeUI.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d("openImage", "openFileChooser:one");
            openFileChooser(uploadMsg, "");
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            Log.d("openImage", "openFileChooser:two");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.d("openImage", "openFileChooser:three");
            openFileChooser(uploadMsg, "");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hidden at 100 and shown again as soon as a later load reports lower progress.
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
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }

        @JavascriptInterface
        public void gotoModule(String moduleUrl,
                               String moduleId, String ModuleTypeID, String Title) {
            // Falls back to homeUrl when no page URL is recorded yet. With both null the call is
            // ignored.
            String current = mUrl != null ? mUrl : homeUrl;
            // Only a page whose host equals baseHomeUrl's host may open modules. A URL with no
            // host, such as about:blank, yields null and is rejected.
            if (current == null || !Uri.parse(baseHomeUrl).getHost().equals(Uri.parse(current).getHost())) {
                return;
            }
            go(moduleUrl, moduleId, ModuleTypeID, Title);
        }
    }
}
