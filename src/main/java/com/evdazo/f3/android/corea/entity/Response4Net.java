package com.evdazo.f3.android.corea.entity;

/**
 * .Net服务端接口返回结构: {"code":"1","notice":"","data":{}}
 * 
 * @param <T> data 的类型
 */
public class Response4Net<T> {

	private String code;

	private String notice;

	private T data;

	/**
	 * code 为 "1" 时成功
	 */
	public boolean success() {
		return "1".equals(code);
	}

	public String getCode() {
		return code;
	}

	public String getNotice() {
		return notice;
	}

	public T getData() {
		return data;
	}
}
