/*
 * Copies the URL to the system clipboard and shows a short success toast; when
 * StringUtil.isNullOrEmpty matches the URL, only a failure toast appears and the clipboard is left
 * untouched.
 */
package com.evdazo.f3.android.util.share;

import android.content.ClipboardManager;
import android.content.Context;

import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.base.StringUtil;

public class ShareUtils {

	public static void copyWapUrl(Context context, String url) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (!StringUtil.isNullOrEmpty(url)) {
			cmb.setText(url);
			EasyToast.showShort("复制成功");
		} else {
			EasyToast.showShort("复制失败");
		}

	}

}
