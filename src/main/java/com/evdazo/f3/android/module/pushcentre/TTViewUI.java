/*
 * Shows one message's web page in a WebView, with a menu to go back to the first page, reload,
 * open it in a browser, share it, or send it to a circle. The message fields come from one of two
 * intent shapes: a MiPush message under "key_message" whose content is parsed as JSON, or separate
 * string extras. initUIData loads into mWebView, so it needs initUIResource to have run first. If
 * the message was not opened from history and is not yet marked read for the current user, a read
 * receipt is posted with OkHttp, and the local read flag is set only when the reply has status 1.
 * Closing after a push launch opens InboxIconUI.
 */
package com.evdazo.f3.android.module.pushcentre;

import com.evdazo.f3.android.util.base.CommonConstants;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.evdazo.f3.android.corea.entity.push.base.ShareMessageModule;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.pushcentre.bean.MessageSetReadRequest;
import com.evdazo.f3.android.module.pushcentre.manager.MessageManager;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690528.android.R;

import java.io.IOException;
import java.util.List;

/**
 * Description:消息详情界面
 */
public class TTViewUI extends UI implements ShareCommonDialog.UpdatePointListen {
    /**
     * Loads mMsgWapUrl at start; the share dialog actions and the back key drive it afterwards.
     */
    private TTWebView mWebView;

    /**消息跳转地址*/
    private String mMsgWapUrl;

    /**消息封面*/
    private String mMsgCover;

    /**消息标题*/
    private String mMsgTitle;

    /**消息描述*/
    private String mMsgDesc;

    /**消息id*/
    private String mMsgId;

    /**获取默认主页路径*/
    private String mHomeUrl;

    /**是否是从信箱点击进来的*/
    private boolean mIsMsgFromHistory = false;

    private ImageView mIvMore;
    /**
     * A new dialog is built on every showShareDialog call, and only the last one is released in
     * onDestroy.
     */
    private ShareCommonDialog mShareDialog;
    /**
     * Built in initUIData from cover, home URL and title, then passed to the circle share screen.
     */
    private ShareMessageModule mShareMessageModule;
    /**
     * Stays 0 until checkHasCircle finds a shell item with plug id 55 and copies that item's
     * module type here.
     */
    private int mModuleType;
    private ProgressBar mProgressBar;
    /**
     * Created in initUIData before the read receipt is sent; the receipt callback reads the user
     * id from it.
     */
    private PreferencesManager mPreManager;
    private String mMsgType;

    /**
     * Inflates the layout, tints the title bar from preferences, attaches the progress and
     * navigation clients to the WebView, and wires the exit button and the "more" icon.
     */
    @Override
    public void initUIResource() {
        super.initUIResource();
        setContentView(R.layout.module_pushcentre_view);
        mQQBaseUiListener = new QQBaseUiListener();
        RelativeLayout rlRoot =(RelativeLayout)findViewById(R.id.title_bar);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        // The tint is applied only when the layout has a title bar view.
        if(rlRoot != null){
            PreferencesManager manager = new PreferencesManager(this);
            rlRoot.setBackgroundColor(manager.getTitleBgColor());
        }
        tbSetBarTitleText("消息详情");
        findViewById(R.id.btn_exit).setOnClickListener(this);
        mWebView = (TTWebView) findViewById(R.id.tt_view_webview);
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new MsgViewCustomWebViewClient(this));
        findViewById(R.id.btn_exit).setOnClickListener(this);

        mIvMore = (ImageView) findViewById(R.id.iv_title_bar_right);
        mIvMore.setVisibility(View.VISIBLE);
        mIvMore.setImageResource(R.drawable.framework_webview_three_point);
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        // onDestroy unregisters this receiver if it is not null.
        registerWeixinShareReceiver();
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getIntent();

        // The "key_message" extra picks the source and sets isFromXmPush, which later changes what
        // finish() does.
        if(intent.hasExtra("key_message")) {
            isFromXmPush = true;
            initPushMessage();
        } else{
            isFromXmPush = false;
            mMsgId = intent.getStringExtra("msgId");
            mMsgType = intent.getStringExtra("msgType");
            mMsgWapUrl = intent.getStringExtra("msgUrl");
            mMsgCover = intent.getStringExtra("msgCover");
            mMsgTitle = intent.getStringExtra("msgTitle");
            mMsgDesc = intent.getStringExtra("msgDesc");
            // Defaults to false, so a launch without this extra counts as a new message and may
            // send a read receipt.
            mIsMsgFromHistory = intent.getBooleanExtra("msgFromHistory",false);
        }

        // Created before setMessageIsReaded below, which enqueues its call on this client.
        sOkHttpClient = new OkHttpClient();
        // When the URL is empty, nothing loads and mHomeUrl stays null. The share URL, copy URL
        // and "back home" action then get no address.
        if(!StringUtil.isStringEmpty(mMsgWapUrl)){
            mWebView.loadUrl(mMsgWapUrl);
            // Fixed at the first URL, so "back home" returns here after the user has navigated
            // away inside the page.
            mHomeUrl = "" + mMsgWapUrl;
        }
        mPreManager = new PreferencesManager(this);
        String msisdn =mPreManager.getUserNewPhone();
        /**是否是未读消息*/
        if (!mIsMsgFromHistory && !MessageManager.isMessageIsRead(this, mMsgId,mMsgType,mPreManager.getUserNewId())) {
            setMessageIsReaded(msisdn, mMsgId, mMsgType);
        }

        mShareMessageModule = new ShareMessageModule();
        mShareMessageModule.setMsgImgUrl(StringUtil.isStrEmptyInit(mMsgCover));
        mShareMessageModule.setMsgShareUrl(StringUtil.isStrEmptyInit(mHomeUrl));
        mShareMessageModule.setMsgTitle(StringUtil.isStrEmptyInit(mMsgTitle));
    }

    /**
     * Reads the keys msgType, wap_url, cover, title and msgDescription from the push content. If
     * the content is empty or fails to parse, every message field stays null and no page loads.
     */
    private void initPushMessage(){
        MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
        //收到的消息内容
        if (message != null) {
            String msgContent = message.getContent();
            Log.i("push", String.valueOf(msgContent));
            if(!StringUtil.isStringEmpty(msgContent)){
                try{
                    JSONObject dataObj = JSONObject.parseObject(msgContent);
                    // Push content carries no id, so the id is set to an empty string rather than
                    // left null.
                    mMsgId = "";
                    mMsgType = dataObj.getString("msgType");
                    mMsgWapUrl = dataObj.getString("wap_url");
                    mMsgCover = dataObj.getString("cover");
                    mMsgTitle = dataObj.getString("title");
                    mMsgDesc = dataObj.getString("msgDescription");
                }catch (Exception e){}
            }
        }
    }

    /**
     * Serializes the request with Gson and posts it as JSON to the module server plus the set-read
     * path. Only a reply whose status is 1 writes the local read flag. A network failure, a
     * non-2xx reply or a parse error leaves the message unread, so the receipt is sent again on
     * the next open.
     */
    private void setMessageIsReaded(String msisdn, String id, String msgType) {
        MessageSetReadRequest setReadRequest = new MessageSetReadRequest();
        setReadRequest.setEcid("690528");
        setReadRequest.setMsisdn(msisdn);
        setReadRequest.setMsgId(id);
        setReadRequest.setMsgType(msgType);

        String json = new Gson().toJson(setReadRequest);

        RequestBody formBody = RequestBody.create(JSON_REQUEST, json);
        final Request request = new Request.Builder().url(
                Constants.getModuleInterfaceServer(TTViewUI.this)
                        + Constants.PUSHB_GET_NEWEST_SET_READED).post(formBody).build();
        // The callback runs on an OkHttp worker thread and reads the fields mMsgId and mMsgType,
        // not the parameters. Here they hold the same values.
        sOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response != null) {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        if (!StringUtil.isNullOrEmpty(json)) {
                            try {
                                JSONObject object = JSONObject.parseObject(json);
                                int status = object.getIntValue("status");
                                if (status == 1) {
                                    // 提交已读成功，更新本地已读状态
                                    MessageManager.setMessageIsRead(TTViewUI.this,
                                            mMsgId,mMsgType,mPreManager.getUserNewId());
                                }
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // Closing the unread body frees the connection; the success branch
                        // consumes the body through string().
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Passes link clicks to CustomWebViewClient and aborts pages that have certificate errors.
     */
    private class MsgViewCustomWebViewClient extends CustomWebViewClient {

        public MsgViewCustomWebViewClient(Activity context) {
            super(context);

        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * The superclass's result is discarded. Returning true stops the WebView from loading the
         * URL itself, so any navigation comes from the superclass handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            return true;
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // cancel() stops loading the page instead of continuing past the certificate error.
            handler.cancel();
        }

    }

    /**
     * The title, description, cover and home URL are passed through StringUtil.isStrEmptyInit. The
     * circle entry is shown only when checkHasCircle succeeds, and that call also sets mModuleType
     * before the circle item can be clicked.
     */
    private void showShareDialog() {
        mShareDialog = new ShareCommonDialog(this,
                StringUtil.isStrEmptyInit(mMsgTitle),StringUtil.isStrEmptyInit(mMsgDesc),
                StringUtil.isStrEmptyInit(mMsgCover),StringUtil.isStrEmptyInit(mHomeUrl),
                CommonConstants.SHARE_URL);
        mShareDialog.setCallBack(mShareItemClickListener);
        mShareDialog.setShareWapUrl(StringUtil.isStrEmptyInit(mHomeUrl));
        mShareDialog.setUpdateListen(this);
        mShareDialog.setCopyUrl(mHomeUrl);
        mShareDialog.setQqShareListener(mQQBaseUiListener);
        mShareDialog.showCircle(true);

        if(checkHasCircle()){
            mShareDialog.showCircle(true);
        }else{
            mShareDialog.showCircle(false);
        }

        mShareDialog.show();
    }

    /**
     * Maps dialog item ids to actions on the WebView or to new screens. Unknown ids do nothing.
     */
    private DialogClickListener mShareItemClickListener = new DialogClickListener() {
        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.rl_share_back_home:
                    mWebView.loadUrl(mHomeUrl);
                    break;
                case R.id.rl_share_refresh:
                    mWebView.reload();
                    break;
                case R.id.rl_share_open_ie:
                    if (!StringUtil.isNullOrEmpty(mHomeUrl)) {
                        Engine.viewUrlByBroswer(mHomeUrl, TTViewUI.this);
                    } else {
                        EasyToast.showShort("找不到链接地址");
                    }
                    break;
                case R.id.rl_share_circle:
                    if(mShareMessageModule!=null){
                        try{
                            // The target screen is looked up by name through reflection. If it
                            // cannot be found, the exception is caught and printed and nothing
                            // opens.
                            String className = "com.evdazo.f3.android.module.snsc.sharetosns.SelectShareToCircleUI";
                            Class sourceClass = Class.forName(className);
                            intent = new Intent(TTViewUI.this, sourceClass);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("shareMsgModule", mShareMessageModule);
                            // The module type recorded by checkHasCircle when the dialog was
                            // built.
                            mBundle.putInt("moduleType",mModuleType);//分享到圈子需要的参数
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }catch (Exception e){e.printStackTrace();}
                    }

                    break;
            }
        }
    };

    /**
     * Checks the shell item list first, then the tab bar list, skipping either when null or empty,
     * and stops at the first item with plug id 55. For example, if the item list has no such entry
     * but the tab bar has one with module type 3, mModuleType becomes 3 and the method returns
     * true.
     */
    private boolean checkHasCircle(){

        List<TTShellItem> list = ShellController.getShellnItemList(TTViewUI.this);
        List<TTShellItem> tarbarList = ShellController.getShellTabbarList(TTViewUI.this);
        if (list != null && list.size() > 0) {
            for (TTShellItem shellItem : list) {
                if (shellItem.getPlugId() == 55) {
                    mModuleType = shellItem.getModuleType();
                    return true;
                }
            }
        }
        if (tarbarList != null && tarbarList.size() > 0) {
            for (TTShellItem tarBar : tarbarList) {
                if (tarBar.getPlugId() == 55) {
                    mModuleType = tarBar.getModuleType();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Required by ShareCommonDialog.UpdatePointListen; this screen takes no action.
     */
    @Override
    public void OnUpdatePointListen(int position, String pointToken) {
    }

    /**
     * Back first steps through the WebView history and calls finish() only when there is none. The
     * key is always consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else
                finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Goes through finish(), so a push launch still leads to the inbox.
            case R.id.btn_exit: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Undoes registerWeixinShareReceiver and frees the last share dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(weiXinShareReceiver!=null)
            unregisterReceiver(weiXinShareReceiver);
        if (mShareDialog != null) {
            mShareDialog.release();
        }
    }

    /**
     * Applies the progress value carried in msg.what. It is queued from CustomWebChromeClient and
     * runs later on the handler's looper.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            mProgressBar.setProgress(msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Shows the bar once progress is above 0, sends each value through mHandler, and hides the bar
     * and resets it to 0 at 100 or more.
     */
    public class CustomWebChromeClient extends WebChromeClient {
        // 显示网页加载进度
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            if (progress > 0) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            Message m = Message.obtain();
            m.what = progress;
            mHandler.sendMessage(m);
            if (progress >= 100) {
                mProgressBar.setVisibility(View.GONE);
                mProgressBar.setProgress(0);
            }
        }
    }

    /**
     * Set in initUIData and read by finish().
     */
    private boolean isFromXmPush;
    /**
     * Content type of the JSON read-receipt body.
     */
    public static final MediaType JSON_REQUEST = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created in initUIData and used only by setMessageIsReaded.
     */
    public OkHttpClient sOkHttpClient;

    /**
     * For push launches, opens InboxIconUI with isFromXMPush set to true before closing, so the
     * back key and the exit button both lead to the inbox.
     */
    @Override
    public void finish() {
        if(isFromXmPush){
            Intent intent = new Intent(this,InboxIconUI.class);
            intent.putExtra("isFromXMPush", true);
            startActivity(intent);
        }
        super.finish();
    }
}
