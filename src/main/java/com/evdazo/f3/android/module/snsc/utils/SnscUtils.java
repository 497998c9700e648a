package com.evdazo.f3.android.module.snsc.utils;

import android.text.TextUtils;

import com.evdazo.f3.android.corea.manager.Constants;

import java.io.File;

/**
 * 圈子工具类
 */
public class SnscUtils {

	/**
	 * 圈子语音文件: 缓存目录/snscRecord/圈子ID/文件名
	 */
	public static class SnscFileUtils {

		/**
		 * 圈子的语音目录，不存在时创建
		 *
		 * @return 目录路径(以/结尾)
		 */
		public static String chenckRecordDirExist(int cid) {
			String dirName = Constants.CATCHE_RECORD + cid + File.separator;
			File dir = new File(dirName);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return dirName;
		}

		/**
		 * 语音文件是否已存在
		 */
		public static boolean checkRecordDirExist(String path) {
			return !TextUtils.isEmpty(path) && new File(path).exists();
		}

		/**
		 * 语音地址对应的本地文件路径，地址为空时返回""
		 */
		public static String getVoiceLocalPath(String url, int cid) {
			if (TextUtils.isEmpty(url)) {
				return "";
			}
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			return chenckRecordDirExist(cid) + fileName;
		}
	}
}
