package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.ActivityUtil;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.Hashtable;

public class CustomWebViewClient extends WebViewClient {
    /**
     * The host activity starts all intents and receives error messages.
     */
    Activity context;

    private IOnLoadingListener iOnLoadingListener;

    public void setOnLoadingListener(IOnLoadingListener listener) {
        iOnLoadingListener = listener;
    }

    public void setOnCanGoBackInterface(OnCanGoBackInterface onCanGoBackInterface) {
        this.onCanGoBackInterface = onCanGoBackInterface;
    }

    private OnCanGoBackInterface onCanGoBackInterface;

    public CustomWebViewClient(Activity context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String aUrl) {
        boolean result = false;
        // Local content and file URLs take the first branch; all others go through scheme and type
        // matching.
        if (aUrl.startsWith("content://") || aUrl.startsWith("file://")) {
            result = true;
        }

        if (result) {
            // 如果手机里面有对应的程序就直接调用，如果没有，就直接加载原页面
            int storeIndex = aUrl.indexOf(Constants.TT_STORE);
            // Paths that do not contain the store directory are simply loaded in the WebView.
            if (storeIndex < 0) {
                view.loadUrl(aUrl);
                return true;
            }
            // Keeps the path from TT_STORE onwards and drops one trailing slash; for example, a
            // URL ending in TT_STORE + a.pdf/ gives TT_STORE + a.pdf.
            String filePath =
                    aUrl.substring(storeIndex, aUrl.length());
            if (filePath.charAt(filePath.length() - 1) == '/') {
                filePath = filePath.substring(0, filePath.length() - 1);
            }
            LogManager.d("filePath:" + filePath);

            Intent localIntent = ActivityUtil.getIntentForShowFile(context, filePath);
            // HTML files, and files for which no intent is found, are shown in the WebView instead
            // of an external app.
            if (localIntent == null || localIntent.getType().equalsIgnoreCase("text/html"))
            {
                view.loadUrl(aUrl);
            }
            else {
                context.startActivity(localIntent);
            }
        } else {
            try {
                // Computed for every URL before the scheme checks; an exception here or in any
                // branch is printed and swallowed, and true is still returned.
                String fileType = StringUtil.getMiniTypeFromUrl(aUrl);

                if (aUrl.toLowerCase().startsWith("tel:")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(aUrl));
                    context.startActivity(intent);
                } else if (aUrl.toLowerCase().startsWith("smsto:")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(aUrl));
                    context.startActivity(intent);
                } else if (aUrl.toLowerCase().startsWith("native://")) {
                    Hashtable<String, String> urlParam =
                            StringUtil.getUrlParam(aUrl.substring(9), true);
                    // A missing module_id gives 0, which starts nothing; module_type likewise
                    // defaults to 0, and title defaults to empty.
                    int moduleId = StringUtil.convertToInt(
                            urlParam.containsKey("module_id") ? urlParam.get("module_id")
                                    : "0", 0);
                    String moduleType;
                    if (urlParam.containsKey("module_type")) {
                        moduleType = urlParam.get("module_type");

                    } else {
                        moduleType = "0";
                    }
                    String title =
                            urlParam.containsKey("title") ? urlParam.get("title") : "";
                    if (moduleId != 0 && ModuleController.getModule(context).containsKey(moduleId)) {
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        // The target class is the entry activity recorded for this module id in
                        // ModuleController.
                        i.setClassName(context,
                                ModuleController
                                        .getModule(context).get(moduleId).getModuleEnter());
                        if (urlParam.containsKey("type_id")) {
                            // The page's type_id parameter is passed on under the key type.
                            bundle.putString("type", urlParam.get("type_id"));
                        }
                        if (urlParam.containsKey("interface")) {
                            bundle.putString("interface", urlParam.get("interface"));
                        }

                        bundle.putString("title", title);
                        bundle.putInt("module_type", StringUtil.convertToInt(moduleType, 0));
                        i.putExtras(bundle);
                        context.startActivity(i);
                    }
                } else if (fileType.equals("audio/*") || fileType.equals("video/*") ||
                        fileType.equals("apk")
                        || fileType.equals("application/vnd.android.package-archive") ||
                        fileType.equals("application/msword")
                        || fileType.equals("application/msexcel") ||
                        fileType.equals("application/vnd.ms-powerpoint")
                        || fileType.equals("application/pdf") || fileType.equals("application/rar") ||
                        fileType.equals("application/zip"))
                {
                    // Media, archives, office documents and APKs go to whichever app handles
                    // ACTION_VIEW for the URI.
                    Uri uri = Uri.parse(aUrl);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    context.startActivity(intent);
                } else if (fileType.equals("image/*")) {
                    try {
                        // The cache path is TT_DOWNLOAD_ROOT plus the MD5 of the URL plus its
                        // extension, so photo.png gives MD5 + .png. A URL with no dot makes
                        // substring throw, which is caught below.
                        String requestPath = Constants.TT_DOWNLOAD_ROOT +
                                StringUtil.toMD5(aUrl) + aUrl.substring(aUrl.lastIndexOf("."));
                        Engine.viewImage(context, aUrl, requestPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (aUrl.toLowerCase().contains("/getfile?")) {
                    try {
                        // getfile URLs are cached with a .jpg extension in every case.
                        String requestPath = Constants.TT_DOWNLOAD_ROOT + StringUtil.toMD5(aUrl) + ".jpg";
                        Engine.viewImage(context, aUrl, requestPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (fileType.equals("link")) {
                    view.loadUrl(aUrl);
                } else {
                    view.loadUrl(aUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        String errorMessage = "页面加载失败，请检查网络";
        // Uses the host's own showMsg when it is a UI or BaseFragmentActivity, and otherwise a
        // short Toast; errorCode and the failing URL are not used.
        if (context instanceof UI) {
            ((UI) context).showMsg(errorMessage);
        } else if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).showMsg(errorMessage);
        } else {
            Toast.makeText(context, errorMessage,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public interface OnCanGoBackInterface {
        void onCanGoBackWebView(boolean isCan);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogManager.d("url:" + url);
        // The listener is optional; with none set, load events are ignored.
        if (iOnLoadingListener != null) {
            // 1：开始加载
            iOnLoadingListener.onLoading(1);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (iOnLoadingListener != null) {
            // 0：加载完成
            iOnLoadingListener.onLoading(0);
        }
        super.onPageFinished(view, url);
    }

    public interface IOnLoadingListener {
        void onLoading(int type);
    }
}
