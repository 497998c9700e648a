/*
 * Sends an HTTP GET to the given URL with OkHttpUtils and passes the outcome to the callback,
 * which is typed for a ScanBindPhoneBean.
 */
package com.evdazo.f3.android.util.scan.utils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.util.scan.bean.ScanBindPhoneBean;

public class ScanUtils {
    public static void vipBindPhone(String phoneUrl, Callback<ScanBindPhoneBean> callBack) {
        OkHttpUtils.get().url(phoneUrl).build().execute(callBack);
    }
}
