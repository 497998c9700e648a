package com.evdazo.f3.android.corea.receiver.xmpush;

/**
 * 上报小米推送regId的返回结果，返回内容不使用
 */
public class UpdateRegIdBean {
}
