package com.evdazo.f3.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.App;

/**
 * 简易Toast：可在任意线程调用，统一在主线程显示。
 */
public class EasyToast {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void showShort(int resId) {
		if (App.CONTEXT == null) {
			return;
		}
		showShort(App.CONTEXT, App.CONTEXT.getString(resId));
	}

	public static void showShort(String text) {
		showShort(App.CONTEXT, text);
	}

	public static void showShort(final Context context, final String text) {
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
