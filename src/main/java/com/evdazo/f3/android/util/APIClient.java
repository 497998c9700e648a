/*
 * Sends asynchronous GET and POST requests through one shared AsyncHttpClient. The Bundle and
 * BaseRequest overloads first turn their input into RequestParams and then call the RequestParams
 * overloads. Those overloads prefix the URL with BASE_URL, log the URL and params, and hand the
 * request to the client, which reports back through the given response handler. getReal is the
 * only path that sends the URL unchanged.
 */
package com.evdazo.f3.android.util;

import android.os.Bundle;

import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;

/**
 * description ：http 请求网络处理类
 */

public class APIClient {

    private final static String TAG = APIClient.class.getSimpleName();
    /**
     * Every relative path given to get or post is appended to this value by getAbsoluteUrl.
     */
    public static final String BASE_URL = "http://videoapi.example/video!getVideoDetail.action";

    /**
     * A single static client is shared by all calls, so the timeout set below applies to every
     * request.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.getHttpClient();
        // The timeout is in milliseconds, so this is 10 seconds.
        client.setTimeout(10000); // 设置连接超时
    }


    /**
     * 不拼接url
     *
     * @param url
     * @param params
     * @param responseHandler
     */
    public static void getReal(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Unlike get, this sends the URL exactly as given, with no BASE_URL prefix.
        LogManager.d(APIClient.class, "get:" + url);
        LogManager.d(APIClient.class, "" + params);
        client.get(url, params, responseHandler);
    }

    /**
     * 获取数据
     *
     * @param bundle          上下文参数
     * @param responseHandler 异步回调参数
     */
    public static void get(String url, Bundle bundle, AsyncHttpResponseHandler responseHandler) {
        get(url, getParamsFrameBundle(bundle), responseHandler);
    }

    /**
     * 获取数据
     *
     * @param bundle          上下文参数
     * @param responseHandler 异步回调参数
     */
    public static void post(String url, Bundle bundle, AsyncHttpResponseHandler responseHandler) {
        // The Bundle is converted first, so the RequestParams overload then adds the base URL.
        post(url, getParamsFrameBundle(bundle), responseHandler);
    }

    /**
     * 获取数据
     *
     * @param request         请求实体(上下文参数)
     * @param responseHandler 异步回调参数
     */
    public static void post(String url, BaseRequest request, AsyncHttpResponseHandler responseHandler) {
        // The request object's fields are turned into params by ModelUtil before being sent.
        RequestParams params = ModelUtil.getRequestParamsFromObject(request);
        post(url, params, responseHandler);
    }

    /**
     * 获取数据
     *
     * @param request         请求实体(上下文参数)
     * @param responseHandler 异步回调参数
     */
    public static void get(String url, BaseRequest request, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = ModelUtil.getRequestParamsFromObject(request);
        get(url, params, responseHandler);
    }

    /**
     * Each value is turned into text with String.valueOf, so an int 5 becomes "5", and a null
     * value is put as a null String.
     */
    public static RequestParams getParamsFrameBundle(Bundle bundle) {
        RequestParams params = new RequestParams();
        for (String key : bundle.keySet()) {
            Object obj = bundle.get(key);
            params.put(key, obj != null ? String.valueOf(obj) : (String) null);
        }
        return params;
    }

    /**
     * 获取数据
     *
     * @param url             相对url地址
     * @param params          请求参数
     * @param responseHandler 异步回调参数
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Every RequestParams GET goes through here, so the base URL is added exactly once per
        // call.
        url = getAbsoluteUrl(url);
        LogManager.d(APIClient.class, "get:" + url);
        LogManager.d(APIClient.class, "" + params);
        client.get(url, params, responseHandler);
    }

    /**
     * 获取数据
     *
     * @param url             相对url地址
     * @param params          请求参数
     * @param responseHandler 异步回调参数
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        url = getAbsoluteUrl(url);
        LogManager.d(APIClient.class, "post:" + url);
        LogManager.d(APIClient.class, "" + params);
        // This extra log line joins the URL and params with '&' to show the whole request in one
        // line.
        LogManager.d(url + "&" + params);
        client.post(url, params, responseHandler);
    }

    /**
     * Plain concatenation with no separator added, so an empty relative URL returns BASE_URL
     * itself.
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

}
