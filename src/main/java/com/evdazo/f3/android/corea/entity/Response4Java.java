package com.evdazo.f3.android.corea.entity;

/**
 * Java服务端接口返回结构: {"code":1,"message":"","data":{}}
 * 
 * @param <T> data 的类型
 */
public class Response4Java<T> {

	private int code;

	private String message;

	private T data;

	/**
	 * code 为 1 时成功
	 */
	public boolean success() {
		return code == 1;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
