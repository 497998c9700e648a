package com.evdazo.f3.android.module.ecb;

/**
 * 商城支付页面（支付宝/银联），extras: url, title；即通用浏览页面
 */
public class WebViewUI extends com.evdazo.f3.android.corea.ui.WebViewUI {
}
