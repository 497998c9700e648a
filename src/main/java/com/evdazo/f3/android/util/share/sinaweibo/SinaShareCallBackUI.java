/*
 * An activity that posts text from the shareParame intent extra, together with the app icon, to
 * Weibo and then closes itself. On a fresh start onCreate builds the share API with the Weibo key
 * from PreferencesManager, registers the app and sends the request. Weibo's reply comes back
 * through onNewIntent, or through onCreate when the activity is recreated, and lands in
 * onResponse. onResponse sets RESULT_OK only on success and finishes in every case. The stored
 * access token is read before sending and is replaced by the one returned from authorisation.
 */
package com.evdazo.f3.android.util.share.sinaweibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

public class SinaShareCallBackUI extends UI implements IWeiboHandler.Response {

    private IWeiboShareAPI mWeiboShareAPI; // 新浪微博分享接口
    private PreferencesManager mPreManager;
    /**
     * Comma-separated permission list passed to AuthInfo when authorising.
     */
    private final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    private String shareText = "";

    /** 响应Activity生命周期，这是第一步 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreManager = new PreferencesManager(this);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, mPreManager.getWeiboKey());
        // Registration comes before any request is sent or any response is handled on this API.
        mWeiboShareAPI.registerApp();
        // shareText must be read before share() builds the message; it is null when the extra is
        // absent.
        initIntent();
        // A non-null saved state means the activity was recreated, so its intent goes to the
        // response handler rather than sending the share a second time.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        } else {
            share();
        }
    }

    /** 接收微博客户端返回的数据 */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        // 类似于回调
        mWeiboShareAPI.handleWeiboResponse(newIntent, this);
    }

    private void initIntent() {
        shareText = getIntent().getStringExtra("shareParame");
    }

    /** 微博客户端返回数据监听 */
    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            // Only errCode 0 sets RESULT_OK; a cancel or a failure leaves the caller with the
            // default result.
            case 0:
                // 分享成功
                setResult(RESULT_OK);
                break;
            default:
                // 取消或分享失败
                break;
        }
        finish();
    }

    // -------------------新浪分享关键代码--------------------

    private void share() {
        // share and share2SinaWb only forward to sendMessage.
        share2SinaWb();
    }

    /**
     * 分享内容到新浪微薄
     */
    private void share2SinaWb() {
        sendMessage();
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMessage() {
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textobj = new TextObject();
        textobj.text = shareText;

        // 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());

        weiboMessage.textObject = textobj;
        // Every share carries the app icon, decoded from R.drawable.icon on each call, as its
        // image.
        weiboMessage.imageObject = getImageObj();
        request.multiMessage = weiboMessage;

        // 发送请求消息到微博，唤起微博分享界面
        AuthInfo authInfo =
                new AuthInfo(this, mPreManager.getWeiboKey(), mPreManager.getWeiboBackUrl(),
                        SCOPE);
        Oauth2AccessToken accessToken =
                AccessTokenKeeper.readAccessToken(getApplicationContext());
        // With no stored token, an empty string is passed.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        mWeiboShareAPI.sendRequest(SinaShareCallBackUI.this, request, authInfo, token,
                new WeiboAuthListener() {

                    // Authorisation errors and cancellation are ignored, and nothing is stored for
                    // them.
                    @Override
                    public void onWeiboException(WeiboException arg0) {
                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        // A successful authorisation saves the new token so that later shares can
                        // reuse it.
                        Oauth2AccessToken newToken =
                                Oauth2AccessToken.parseAccessToken(bundle);
                        AccessTokenKeeper.writeAccessToken(getApplicationContext(),
                                newToken);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 初始化ImageObject
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }
}
