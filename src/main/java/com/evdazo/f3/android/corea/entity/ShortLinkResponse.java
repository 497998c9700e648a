package com.evdazo.f3.android.corea.entity;

/**
 * 短链接接口返回结构: {"result":true,"data":"短链接"}
 */
public class ShortLinkResponse {

	private boolean result;

	private String data;

	public boolean isResult() {
		return result;
	}

	public String getData() {
		return data;
	}
}
