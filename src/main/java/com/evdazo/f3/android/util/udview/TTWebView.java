package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 项目中统一使用的 WebView
 */
public class TTWebView extends WebView {

	public TTWebView(Context context) {
		super(context);
	}

	public TTWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
