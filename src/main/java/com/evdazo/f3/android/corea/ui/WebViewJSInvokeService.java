/*
 * Handles calls that page JavaScript makes into the app, working through the Activity and WebView
 * passed to the constructor rather than through its own activity state. invoke dispatches only
 * "uploadLocalFile" and always returns an empty string. setUser stores a user id and phone in
 * preferences.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.iimedia.analytics.MobileClickAgent;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Title: WebViewJSInvokeService
 * <p/>
 * Description: JavaScript调用类
 * <p/>
 */
public class WebViewJSInvokeService extends Activity {

    private Activity context;

    private WebView webView;

    /**
     * 构造函数
     */
    public WebViewJSInvokeService(Activity context, WebView webView) {
        super();
        this.context = context;
        this.webView = webView;
    }

    /**
     * 调用
     */
    public String invoke(String method, String param, String callback) {
        // Any other method name is ignored.
        if ("uploadLocalFile".equals(method)) {
            uploadLocalPicture(param, callback);
        }

        return "";
    }

    /**
     * JS客户端调用， 设置用户信息到本地文件
     */
    public void setUser(String userIDnew, String userPHnew) {
        LogManager.d("setUser");
        PreferencesManager setting = new PreferencesManager(context);
        setting.setUserNewId(userIDnew);
        setting.setUserNewPhone(userPHnew);
    }

    /**
     * Checks only that the JSON parses and has "upload_url" and "content_type"; if not, it returns
     * silently and the callback is never invoked.
     */
    public void uploadLocalPicture(String param, String callback) {
        try {
            JSONObject obj = new JSONObject(param);
            obj.getString("upload_url");
            obj.getString("content_type");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Must be set before the start, because UploadLocalFile calls back through this static
        // field.
        UploadLocalFile.mWebView = webView;
        Intent intent = new Intent(context, UploadLocalFile.class);
        // The raw JSON and callback name go through unchanged under the extra keys that
        // UploadLocalFile reads.
        intent.putExtra("data", param);
        intent.putExtra("callback", callback);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        MobileClickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobileClickAgent.onPause(this);
        super.onPause();
    }
}
