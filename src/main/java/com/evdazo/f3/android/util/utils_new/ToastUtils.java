package com.evdazo.f3.android.util.utils_new;

import android.text.TextUtils;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.App;

/**
 * Toast工具：在主线程用全局Context显示短Toast。
 */
public class ToastUtils {

	public static void showToast(final String text) {
		if (App.CONTEXT == null || TextUtils.isEmpty(text)) {
			return;
		}
		ThreadUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(App.CONTEXT, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
