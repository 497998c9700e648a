package com.evdazo.f3.android.util.base;

import org.w3c.dom.Document;

/**
 * https通信：以POST方式提交xml，返回xml文档
 */
public class HttpsUtils {

	public Document sendSSLPost(String strUrl, String outXml) {
		// HttpURLConnection 对 https 地址使用系统证书校验
		return HttpUtils.sendPost(strUrl, outXml);
	}
}
