/*
 * Sends HTTP GET and POST requests through one shared AsyncHttpClient, created on first use, and
 * reads cached responses back from disk. The ContentValues post path fills in default ECID, Msisdn
 * and IMEI entries and copies every entry as a string into JsonRequestParams. It then appends an
 * Md5Verify query parameter computed from those values. getCache rebuilds the same URL and
 * parameter string and hashes it into a file name under the cache folder, so its action and params
 * must match the earlier post for the cached text to be found.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

public class ResponseJsonClient
{
    /**
     * Shared by every request method; whichever method runs first creates it, and later calls
     * reuse it.
     */
    private static AsyncHttpClient client = null;

    public static void get(String action, JsonRequestParams params,
            AsyncHttpResponseHandler responseHandler)
    {
        if (client == null)
        {
            client = new AsyncHttpClient();
        }
        client.get(action, params, responseHandler);
    }

    public static void post(String action, JsonRequestParams params,
            AsyncHttpResponseHandler responseHandler)
    {
        if (client == null)
        {
            client = new AsyncHttpClient();
        }
        client.post(action, params, responseHandler);
    }

    public static void post(String action, ContentValues params, Boolean isCache,
            AsyncHttpResponseHandler responseHandler)
    {
        // Delegates to the five-argument overload with a null file stream.
        post(action, params, null, isCache, responseHandler);
    }

    public static void post(String action, ContentValues params, InputStream fileStream, Boolean isCache,
            AsyncHttpResponseHandler responseHandler)
    {
        try
        {
            if (client == null)
            {
                client = new AsyncHttpClient();
            }

            // When params is non-null, formatePar adds defaults to the caller's own object and
            // returns that same instance.
            ContentValues values = formatePar(params);
            JsonRequestParams requestParam = new JsonRequestParams();
            Iterator<Map.Entry<String, Object>> iterator = values.valueSet()
                    .iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, Object> m = iterator
                        .next();
                // A null value makes toString throw, and the catch below turns that into a failure
                // callback.
                requestParam.put(m.getKey(), m.getValue().toString());
            }
            /* 加入md5码 */
            String verifycode = Response.getVerify(values);
            String s;
            // For example, "a/b?x=1" becomes "a/b?x=1&Md5Verify=<code>", while "a/b" becomes
            // "a/b?Md5Verify=<code>".
            if (action.contains("?"))
                s = action + "&" + "Md5Verify=" + verifycode;
            else
                s = action + "?" + "Md5Verify=" + verifycode;
            LogManager.d("request:" + s + "_" + requestParam.toString());
            client.post(s, requestParam, isCache, responseHandler);
        } catch (Exception e)
        {
            // Any exception is reported as a failure followed by finish, so the handler still
            // receives its closing callbacks even though no request was sent.
            responseHandler.sendFailureMessage(e, null);
            responseHandler.sendFinishMessage();
        }

    }

    private static ContentValues formatePar(ContentValues params)
    {
        if (params == null)
        {
            params = new ContentValues();
        }
        // Either capitalization counts as present, so a key supplied by the caller is never
        // overwritten or duplicated.
        if (!params.containsKey("ECID") && !params.containsKey("ecid"))
        {
            params.put("ECID", "690528");
        }
        if (!params.containsKey("Msisdn") && !params.containsKey("msisdn"))
        {
            params.put("Msisdn", Constants.userId);
        }
        if (!params.containsKey("IMEI") && !params.containsKey("imei"))
        {
            params.put("IMEI", Constants.imei);
        }
        return params;
    }

    /**
     * 获取缓存数据，需要保证与解析缓存时传递的参数与url一致
     */
    public static String getCache(String action, ContentValues params)
    {
        String reslut = "";
        try
        {
            JsonRequestParams requestParam = new JsonRequestParams();
            ContentValues values = formatePar(params);
            Iterator<Map.Entry<String, Object>> iterator = values.valueSet()
                    .iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, Object> m = iterator
                        .next();
                requestParam.put(m.getKey(), m.getValue().toString());
            }
            /* 加入md5码 */
            String verifycode = Response.getVerify(values);
            String s;
            if (action.contains("?"))
                s = action + "&" + "Md5Verify=" + verifycode;
            else
                s = action + "?" + "Md5Verify=" + verifycode;
            // The file name depends on the full URL, including the verify code, and on the
            // parameter string, so any change in params produces a different cache file.
            String filename = s + "?" + requestParam.getParamString();
            filename = Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5(filename);
            File f = new File(filename);
            if (f.exists())
            {
                // A missing file or any caught error leaves the empty string, so callers cannot
                // tell a cache miss from a failure.
                reslut = FileUtils.readFile(filename, "utf-8");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return reslut;
    }
}
