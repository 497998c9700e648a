package com.evdazo.f3.android.corea.manager;

/**
 * 第三方oauth相关登陆监听器
 *
 */
public interface OathLoginListern {
    // 开始认证
    public void OnOathLoginStart();

    // 认证成功
    public void OnOathLoginSuccess(String uid, String token);

    // 获取Token失败
    public void OnOathLoginFailure(String code, String errorStr);
}
