package com.evdazo.f3.android.corea.entity;

/**
 * 企业信息(权限值)接口返回结构: {"result":true,"data":{}}
 */
public class AuthorityResponse<T> {

	private boolean result;

	private T data;

	public boolean isResult() {
		return result;
	}

	public T getData() {
		return data;
	}
}
