/*
 * Shows a payment page in a WebView, whose URL comes from the intent extra set by createIntent,
 * and reports when payment is done. The page can signal this in two ways: it can call success()
 * through the JavaScript bridge named native, or it can navigate to one fixed URL that the client
 * intercepts. Both paths set RESULT_OK and close the activity.
 */
package com.evdazo.f3.android.corea.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdazo.f3.ec690528.android.R;

public class PayActivity extends UI {

    private static final String TAG = "PayActivity";
    private static final String TAG_URL = "url";

    /**
     * Page scripts can call this because initUIResource registers the activity as the native
     * bridge, so it may run on a WebView thread rather than the UI thread.
     */
    @JavascriptInterface
    public void success() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initUIResource() {
        setContentView(R.layout.framework_pay_webview);
        WebView mWebView = (WebView) findViewById(R.id.tt_view_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The mixed-content setter is only called above KitKat; compatibility mode lets the secure
        // payment page load some insecure content.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.addJavascriptInterface(this, "native");
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(TAG_URL));
        super.initUIResource();
    }

    public static void show(Context context, String url) {
        Intent intent = createIntent(context, url);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(TAG_URL, url);
        return intent;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The check is an exact string match, so a URL with a query or a trailing slash takes
            // the else branch.
            if (url.equals("ios://payFinish")) {
                success();
                view.loadUrl("");
                return true;
            } else {
                view.loadUrl(url);
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.e(TAG, "WebViewSslError:" + error);
            // Cancelling stops the load on any certificate error, and the handler reports nothing
            // to the caller.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Load errors are only logged, so the activity stays open and sets no result.
            Log.e(TAG, "WebViewError:" + errorCode + description);
        }

    }
}
