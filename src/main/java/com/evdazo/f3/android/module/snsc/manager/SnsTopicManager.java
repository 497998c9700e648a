/*
 * Sends the feed actions delete, like, stick and about-me count as JSON posts through HttpManager,
 * and a form-style join-circle request through ResponseJsonClient. An instance is bound to an
 * Activity and to one of two adapter types, chosen by the constructor. Successful delete and like
 * responses are applied to whichever adapter is set, with mAdapter checked first. Delete and like
 * show a shared LoadingDialog in onBefore and close it in onAfter. Each HttpManager request
 * carries a tag constant, and cancelAllTag cancels by those tags. The count result goes to the
 * CallBack set through setCallBack.
 */
package com.evdazo.f3.android.module.snsc.manager;

import android.app.Activity;
import android.content.ContentValues;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.module.snsc.adapter.SnsCenterTopicAdapter;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicAdapter;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec690528.android.R;

import java.util.HashMap;
import java.util.Map;

public class SnsTopicManager {
    /**
     * Tag strings are passed with each HttpManager request and later to HttpManager.cancelTag in
     * cancelAllTag.
     */
    public static final String HTTP_TAG_LIKE = "like";
    private static final String HTTP_TAG_DELETE = "delete";
    private static final String HTTP_TAG_STICK = "stick";
    private static final String HTTP_TAG_NEW_COUNT = "new_msg_count";

    /**
     * postStick sends these as istop, always choosing the opposite of the topic's current state.
     */
    private static final int TOP = 1;
    private static final int UN_TOP = 0;
    /**
     * Each constructor sets only one of these two adapters. The callbacks test mAdapter and
     * otherwise use mUserInfoAdapter.
     */
    private SnsTopicAdapter mAdapter;
    private SnsCenterTopicAdapter mUserInfoAdapter;
    private LoadingDialog mLoadingDialog = new LoadingDialog();
    private Activity mActivity;
    private CallBack mCallBack;

    public SnsTopicManager(Activity activity, SnsTopicAdapter adapter) {
        this.mActivity = activity;
        this.mAdapter = adapter;
    }

    public SnsTopicManager(Activity activity, SnsCenterTopicAdapter adapter) {
        this.mActivity = activity;
        this.mUserInfoAdapter = adapter;
    }

    /**
     * This must be set before getAboutNewCount gets a successful response with data, because
     * onResponse calls mCallBack directly.
     */
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Posts cid, mid and uid to MessageDelete. On success, the topic is removed from the bound
     * adapter using the same moduleType, uid, cid and mid. On failure, the server's notice is
     * shown as a toast.
     */
    public void postDelete(int cid, int mid, final String uid, final int moduleType) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cid", String.valueOf(cid));
        paramsMap.put("mid", String.valueOf(mid));
        paramsMap.put("uid", uid);
        String postJson = new Gson().toJson(paramsMap);
        HttpManager.postAsync("http://server.example/SNSC/api/MessageDelete",
                postJson, new HttpManager.ResultCallback<Response>() {

                    @Override
                    public void onBefore(Request request) {
                        mLoadingDialog.show(mActivity);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // The network toast appears only when no connection is detected; any other
                        // error shows nothing.
                        if (!Engine.hasInternet(mActivity)) {
                            EasyToast.showShort(R.string.global_failed_network);
                        }
                    }

                    @Override
                    public void onResponse(Response response) {
                        if (response.isSuccess()) {
                            if (mAdapter != null) {
                                mAdapter.deleteCurTopic(moduleType, uid, cid, mid);
                            } else {
                                mUserInfoAdapter.deleteCurTopic(moduleType, uid, cid, mid);
                            }
                        } else {
                            EasyToast.showShort(response.getNotice());
                        }
                    }

                    @Override
                    public void onAfter() {
                        mLoadingDialog.close();
                    }
                }, HTTP_TAG_DELETE);
    }

    /**
     * Posts cid, mid and the int uid as text to MessageThumbup. On success, it passes mid, phone,
     * currName, uid, moduleType and cid to setIsLike on the bound adapter. A failed response shows
     * nothing.
     */
    public void postLike(int cid, final int mid, int uid, final String phone,
                         final String currName, final int moduleType) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cid", String.valueOf(cid));
        paramsMap.put("mid", String.valueOf(mid));
        paramsMap.put("uid", String.valueOf(uid));
        String postJson = new Gson().toJson(paramsMap);
        HttpManager.postAsync("http://server.example/SNSC/api/MessageThumbup",
                postJson, new HttpManager.ResultCallback<Response>() {

                    @Override
                    public void onBefore(Request request) {
                        mLoadingDialog.show(mActivity);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Uses NetUtils.isNetworkAvailable for the same toast that delete and
                        // count decide with Engine.hasInternet.
                        if (!NetUtils.isNetworkAvailable(mActivity)) {
                            EasyToast.showShort(R.string.global_failed_network);
                        }
                    }

                    @Override
                    public void onResponse(com.evdazo.f3.android.corea.entity.Response response) {
                        if (null != response && response.isSuccess()) {
                            if (mAdapter != null) {
                                mAdapter.setIsLike(mid, phone, currName,
                                        uid, moduleType, cid);
                            } else {
                                mUserInfoAdapter.setIsLike(mid, phone, currName,
                                        uid, moduleType, cid);
                            }

                        }
                    }

                    @Override
                    public void onAfter() {
                        mLoadingDialog.close();
                    }
                }, HTTP_TAG_LIKE);
    }

    /**
     * Static, so it needs no instance or adapter, and the caller's callback handles the whole
     * response. A topped topic (curIsTop true) sends istop 0, and an untopped one sends 1.
     */
    public static void postStick(String uid, int cid, int mid, boolean curIsTop,
                                 HttpManager.ResultCallback<Response> callbackString) {
        Map<String, String> paramsMap = new HashMap<>();
        // String.valueOf on a null uid yields the text "null" instead of failing.
        paramsMap.put("uid", String.valueOf(uid));
        paramsMap.put("cid", String.valueOf(cid));
        paramsMap.put("mid", String.valueOf(mid));
        paramsMap.put("istop", curIsTop ? String.valueOf(UN_TOP) : String.valueOf(TOP));
        String postJson = new Gson().toJson(paramsMap);
        HttpManager.postAsync("http://server.example/SNSC/api/MessageTop",
                postJson, callbackString, HTTP_TAG_STICK);
    }

    /**
     * Posts cid and uid to MessageAboutMeCount and reports the count as an int through mCallBack.
     * A null data field triggers no callback.
     */
    public void getAboutNewCount(int cid, int uid) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cid", String.valueOf(cid));
        paramsMap.put("uid", String.valueOf(uid));
        String postJson = new Gson().toJson(paramsMap);
        HttpManager.postAsync("http://server.example/SNSC/api/MessageAboutMeCount",
                postJson, new HttpManager.ResultCallback<Response<String>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        if (!Engine.hasInternet(mActivity)) {
                            EasyToast.showShort(R.string.global_failed_network);
                        }
                    }

                    @Override
                    public void onResponse(Response<String> response) {
                        if (null != response && response.isSuccess()) {
                            if (response.getData() != null) {
                                // Integer.valueOf needs a decimal integer string: "3" gives 3, but
                                // "3.0" throws NumberFormatException.
                                int count = Integer.valueOf(response.getData());
                                // Non-positive counts are reported as 0, so -2 reports 0 and 5
                                // reports 5.
                                if (count > 0) {
                                    mCallBack.doCallBack(count);
                                } else {
                                    mCallBack.doCallBack(0);
                                }
                            }
                        }
                    }
                }, HTTP_TAG_NEW_COUNT);
    }

    //申请加入圈子
    public static void requestJoinCircle(String userId, String circleIds,
                                         String verifyType, String phone, int moduleType, String verifyStr, AsyncHttpResponseHandler callBack) {
        // Builds form parameters with a fixed ECID and posts them to Constants.SNSC_SERVER_DOMAIN
        // plus JoinCircles. circleIds goes as one string under CID, verifyType as knowflag and
        // verifyStr as remark. The caller's handler receives the result.
        ContentValues params = new ContentValues();
        params.put("ECID", "690528");
        params.put("UID", userId);
        params.put("CID", circleIds);
        params.put("knowflag", verifyType);
        params.put("Msisdn", phone);
	params.put("remark", verifyStr);
        params.put("moduleType", moduleType);
        ResponseJsonClient.post(Constants.SNSC_SERVER_DOMAIN + "JoinCircles", params, false, callBack);
    }

    /**
     * Cancels by each of the four tags. requestJoinCircle goes through ResponseJsonClient with no
     * tag, so it is not cancelled here.
     */
    public void cancelAllTag() {
        HttpManager.cancelTag(HTTP_TAG_DELETE);
        HttpManager.cancelTag(HTTP_TAG_LIKE);
        HttpManager.cancelTag(HTTP_TAG_STICK);
        HttpManager.cancelTag(HTTP_TAG_NEW_COUNT);
    }
}
