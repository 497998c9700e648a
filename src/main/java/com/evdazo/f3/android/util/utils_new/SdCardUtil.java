package com.evdazo.f3.android.util.utils_new;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SdCardUtil {

	/** SD卡是否存在(已挂载) */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
