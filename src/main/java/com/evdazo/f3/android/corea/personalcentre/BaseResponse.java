package com.evdazo.f3.android.corea.personalcentre;

/**
 * @ClassName: BaseResponse.java
 * @Description: 接口返回基类 {"code":1,"notice":"..."}，code 为 1 时成功
 */
public class BaseResponse {

	private int code;
	private String notice;

	public boolean isSuccess() {
		return code == 1;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

}
