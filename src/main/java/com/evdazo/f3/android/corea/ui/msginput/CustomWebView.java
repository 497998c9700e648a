/*
 * Shows a web page in a TTWebView inside a screen with a title bar, progress bar, back and close
 * buttons, and a share action. initUIResource sets up the views, WebView settings and clients.
 * initUIData then loads the intent's "url" and keeps it as homeUrl. The url field follows each
 * finished page, so refresh, share and open-in-browser act on the latest page. Sharing first asks
 * a short-link service for a link and then opens the share dialog, using the long URL if no short
 * link comes back. Back navigates the WebView history before the activity finishes.
 */
package com.evdazo.f3.android.corea.ui.msginput;

import com.evdazo.f3.android.util.base.CommonConstants;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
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

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.ShortLinkResponse;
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
 * <p/>
 * Title: CustomWebView
 * <p/>
 * Description: 站点浏览页面
 * <p/>
 */
public class CustomWebView extends UI implements ShareCommonDialog.UpdatePointListen {

    /**
     * Its maximum is set to 100 to match the 0–100 values passed to onProgressChanged.
     */
    private ProgressBar progressbar;
    private TTWebView mWebView;
    private ViewGroup webview_container;
    /**
     * The normalized first URL; used by the home and back-home actions and the share dialog's
     * open-in-browser.
     */
    private String homeUrl = "";
    private String url = "";
    private ImageButton btn_webview_close;
    private PreferencesManager manager;
    private ImageButton btnFinish;
    private String mWebViewTitle;
    private ViewGroup rootView;
    private ImageView mTopRightiv;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initUIResource() {
        super.initUIResource();
        setContentView(R.layout.framework_custom_webview);

        progressbar = (ProgressBar) findViewById(R.id.pb);
        // Created here so the share dialog built later can receive QQ share results.
        mQQBaseUiListener = new QQBaseUiListener();
        // 设置ProgressBar的最大值
        progressbar.setMax(100);
        btn_webview_close = (ImageButton) findViewById(R.id.btn_webview_close);
        // Hidden until the WebView has history; onPageFinished toggles it.
        btn_webview_close.setVisibility(View.GONE);
        btn_webview_close.setOnClickListener(this);

        mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);

        mWebView = (TTWebView) findViewById(R.id.tt_view_webview);
        // 设置webview滚动条样式
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview_container = (ViewGroup) findViewById(R.id.framework_webview_container);
        rootView = (ViewGroup) findViewById(R.id.framework_webview_root);

        // 设置基本返回按钮
        btnFinish = (ImageButton) findViewById(R.id.btn_exit);
        View vRoot = findViewById(R.id.title_bar);

        btnFinish.setOnClickListener(this);

        mWebView.getSettings().setDomStorageEnabled(true);
        // Gives web storage an app-private "database" directory.
        mWebView.getSettings().setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // 支持javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);

        // 启用地理定位
        mWebView.getSettings().setGeolocationEnabled(true);

        mWebView.getSettings().setSavePassword(false);
        // 不支持缩放
        mWebView.getSettings().setSupportZoom(false);
        // 关闭内置的缩放控制器
        mWebView.getSettings().setBuiltInZoomControls(false);
        // 设置不显示缩放控制器
        mWebView.getSettings().setDisplayZoomControls(false);
        // 设置排版引擎完成一列
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 缩放至屏幕大小
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new CustomWebChromeClient());

        // The guard keeps KitKat and earlier from calling the setter.
        if (Build.VERSION.SDK_INT > 19) {
            // 允许从任何来源加载内容，即使起源是不安全的
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        manager = new PreferencesManager(this);
        // 设置屏幕顶端颜色
        if (vRoot != null) {
            PreferencesManager manager = new PreferencesManager(this);
            vRoot.setBackgroundColor(manager.getTitleBgColor());

        }

        // The text button is hidden, and the three-point icon in its place starts sharing.
        tbGetButtonRight().setVisibility(View.GONE);
        mTopRightiv.setVisibility(View.VISIBLE);
        mTopRightiv.setImageResource(R.drawable.framework_webview_three_point);
        setTopRightViewListener();
        /**
         * 设置WebViewClient
         */
        mWebView.setWebViewClient(new MCustomWebViewClient(this));

        registerWeixinShareReceiver();

    }

    @Override
    public void initUIData() {
        super.initUIData();

        // 从Intent中获取出具体的网页地址
        url = getIntent().getStringExtra("url");
        if (!StringUtil.isNullOrEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
        }
        // Set after the scheme is added, so home and refresh use the same form.
        homeUrl = url;
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (weiXinShareReceiver != null) {
            unregisterReceiver(weiXinShareReceiver); // 记得销毁receiver
        }
        if (mShareDialog != null) {
            mShareDialog.release();
        }
    }

    // =====================================================================//
    // ================================微信分享部分=======================================//
    // =====================================================================//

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
            if (!NetUtils.isNetworkAvailable(CustomWebView.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            } else {
                showShareDialog();
            }
        }

        @Override
        public void onResponse(ShortLinkResponse response) {
            if (response.isResult()) {
                shortLink = response.getData();
                showShareDialog();
            } else {
                showShareDialog();
            }
        }
    };

    /**
     * Cleared before each request, so a link made for an earlier page is never shared for a new
     * one.
     */
    private String shortLink = "";

    @Override
    public void OnUpdatePointListen(int pointType, String shareInfo) {
    }

    private void setTopRightViewListener() {
        mTopRightiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * 创建弹出菜单
     * 
     * @return
     */
    private PopupWindow createPopWindow() {
        View view = View.inflate(this, R.layout.framework_webview_popwindow, null);
        // The popup takes focus, so touching outside it or pressing back dismisses it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black));
        /**
         * 弹出菜单点击处理
         */
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed before acting, so the menu never stays open over the page it reloads.
                popupWindow.dismiss();
                switch (v.getId()) {
                    case R.id.tv_refresh:
                        if (!StringUtil.isNullOrEmpty(url)) {
                            mWebView.loadUrl(url);
                        }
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
                        if (!StringUtil.isNullOrEmpty(url)) {
                            try {
                                // Errors from launching the browser are only logged.
                                Engine.viewUrlByBroswer(url, CustomWebView.this);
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
        view.findViewById(R.id.tv_openbybrowser).setOnClickListener(clickListener);
        view.findViewById(R.id.share).setOnClickListener(clickListener);
        return popupWindow;
    }

    /**
     * 方法功能：生成当前页面的短链接，完成后弹出分享对话框
     */

    public void loadData() {
        if (!StringUtil.isNullOrEmpty(url)) {
            Map<String, String> params = new HashMap<String, String>();
            String tempUrl = "";
            tempUrl = url;
            tempUrl += (tempUrl.contains("?") ? "&" : "?") + "isShare=1";
            params.put("longurl", tempUrl);
            String signature = "";
            try {
                // The signature covers the unencoded long URL; if signing throws, the request is
                // still sent with an empty signature.
                signature = MD5Utils.md5Signature(params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url1 = "";
            try {
                // Encoding keeps the long URL's own ? and & inside the single longurl parameter.
                url1 = URLEncoder.encode(tempUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            shortLink = "";
            // No request is sent if encoding failed, so the share dialog does not open in that
            // case.
            if (!StringUtil.isNullOrEmpty(url1)) {
                HttpManager.getAsync("http://shorturl.example/shorturl/create?" + "longurl=" + url1 + "&signature=" + signature, initCallBack);
            }
        }
    }

    private ShareCommonDialog mShareDialog;

    private void showShareDialog() {
        String title = "";
        // Uses the intent's "title" extra, falling back to the app name when it is missing or
        // empty.
        if (StringUtil.isNullOrEmpty(getIntent().getExtras().getString("title"))) {
            title = getString(R.string.Global_AppName);
        } else {
            title = getIntent().getExtras().getString("title");
        }
        String shareUrl = "";
        if (!StringUtil.isNullOrEmpty(shortLink)) {
            shareUrl = shortLink;
        } else {
            shareUrl = url;
        }
        String content = getString(R.string.share_url_wexin_text_nourl, getString(R.string.Global_AppName));
        // A new dialog is built on each share; only the one held last is released in onDestroy.
        mShareDialog = new ShareCommonDialog(this, title, content, "", shareUrl, CommonConstants.SHARE_URL);
        mShareDialog.setCallBack(mShareItemClickListener);
        mShareDialog.setShareWapUrl(shareUrl);
        mShareDialog.setQqShareListener(mQQBaseUiListener);
        mShareDialog.setUpdateListen(this);
        mShareDialog.show();
    }

    private DialogClickListener mShareItemClickListener = new DialogClickListener() {

        @Override
        public void onClick(int item_id) {
            switch (item_id) {
                case R.id.rl_share_back_home:
                    mWebView.loadUrl(homeUrl);
                    break;

                case R.id.rl_share_refresh:
                    mWebView.reload();
                    break;
                case R.id.rl_share_open_ie:
                    // Opens homeUrl, not the current page, and shows a toast when it is empty.
                    if (!StringUtil.isNullOrEmpty(homeUrl)) {
                        Engine.viewUrlByBroswer(homeUrl, CustomWebView.this);
                    } else {
                        EasyToast.showShort("找不到链接地址");
                    }
                    break;
            }
        }
    };

    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击关闭按钮，直接跳转回相应页面
            case R.id.btn_exit:
                // The back button steps back through WebView history and only finishes the
                // activity when there is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                }
                finish();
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
        boolean isExit = true;
        // Back is consumed while history exists; other keys, and back on the first page, get the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) { // 表示按返回键
            mWebView.goBack(); // 后退
            isExit = true;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    /**
     * 监听网页加载过程
     */
    private class MCustomWebViewClient extends CustomWebViewClient {
        public MCustomWebViewClient(Activity context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith("http://") && url.startsWith("https://")) {
            }
            // Returning false lets the WebView load every link itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Keeps url on the latest page, including redirects and in-page links, for refresh,
            // sharing and the popup menu.
            CustomWebView.this.url = url;

            // WebView当前页面栈中是否还有上一级页面
            // 如果有，则设置左上方返回按钮为可见
            if (mWebView.canGoBack()) {
                // Once shown here, the exit button is not hidden again by this method.
                btn_webview_close.setVisibility(View.VISIBLE);
                btnFinish.setVisibility(View.VISIBLE);
            } else {
                btn_webview_close.setVisibility(View.GONE);
            }
        }
    }

    // =====================================================================//
    // =================================自定义WebChromeClient===========================//
    // =====================================================================//
    public class CustomWebChromeClient extends WebChromeClient {

        /**
         * 询问用户是否授予地理位置权限
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The prompt and its result go to DialogUtils, which receives the origin and the
            // callback.
            DialogUtils.askGeolocation(CustomWebView.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Appending "" turns a null title into the text "null".
            mWebViewTitle = title + "";
        }

        /**
         * 显示加载进度
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any value below 100 shows the bar again, so each new navigation makes it reappear.
            if (newProgress == 100) {
                // 网页加载完成，隐藏进度条
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE) {
                    // 如果进度条消失，则显示进度条
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }
}
