package com.evdazo.f3.android.util.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Activity相关工具
 */
public class ActivityUtil {

	private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

	static {
		MIME_TYPES.put("htm", "text/html");
		MIME_TYPES.put("html", "text/html");
		MIME_TYPES.put("txt", "text/plain");
		MIME_TYPES.put("xml", "text/xml");
		MIME_TYPES.put("jpg", "image/jpeg");
		MIME_TYPES.put("jpeg", "image/jpeg");
		MIME_TYPES.put("png", "image/png");
		MIME_TYPES.put("gif", "image/gif");
		MIME_TYPES.put("bmp", "image/bmp");
		MIME_TYPES.put("mp3", "audio/mpeg");
		MIME_TYPES.put("wav", "audio/x-wav");
		MIME_TYPES.put("amr", "audio/amr");
		MIME_TYPES.put("mp4", "video/mp4");
		MIME_TYPES.put("3gp", "video/3gpp");
		MIME_TYPES.put("apk", "application/vnd.android.package-archive");
		MIME_TYPES.put("doc", "application/msword");
		MIME_TYPES.put("xls", "application/vnd.ms-excel");
		MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
		MIME_TYPES.put("pdf", "application/pdf");
		MIME_TYPES.put("zip", "application/zip");
		MIME_TYPES.put("rar", "application/x-rar-compressed");
	}

	/**
	 * 用系统程序查看本地文件的Intent，类型按后缀确定
	 */
	public static Intent getIntentForShowFile(Context context, String filePath) {
		File file = new File(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
		return intent;
	}

	private static String getMimeType(String fileName) {
		int dot = fileName.lastIndexOf('.');
		String ext = dot >= 0 ? fileName.substring(dot + 1).toLowerCase(Locale.US) : "";
		String type = MIME_TYPES.get(ext);
		if (type == null && ext.length() > 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		return type != null ? type : "*/*";
	}
}
