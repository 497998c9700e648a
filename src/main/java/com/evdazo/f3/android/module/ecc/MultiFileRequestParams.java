package com.evdazo.f3.android.module.ecc;

import com.evdazo.f3.android.util.async_http.RequestParams;

/**
 * 多文件上传参数：文字参数和多个文件（file0..fileN）一起以 multipart/form-data 提交
 */
public class MultiFileRequestParams extends RequestParams {

	public MultiFileRequestParams() {
		super();
	}
}
