package com.evdazo.f3.android.corea.entity;

/**
 * JSON接口返回的通用结构(Gson解析)
 * 
 * 各接口使用的字段不同: code/message/data, messageCode/notice/data, result/notice/data
 * 
 * @param <T> data 的类型
 */
public class Response<T> {

	private int code;

	private String messageCode;

	private String message;

	private String notice;

	private boolean result;

	private T data;

	public int getCode() {
		return code;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public String getMessage() {
		return message;
	}

	public String getNotice() {
		return notice;
	}

	public boolean isSuccess() {
		return result;
	}

	public T getData() {
		return data;
	}
}
