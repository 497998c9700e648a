package com.evdazo.f3.android.util.base;

import android.content.Context;
import android.text.format.DateUtils;

import com.evdazo.f3.android.util.Utils;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;

import org.w3c.dom.Node;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 字符串为null或""
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 空串（含"null"）返回""，否则原样返回
	 */
	public static String isStrEmptyInit(String str) {
		return Utils.isStrEmptyInit(str);
	}

	/**
	 * 空串判断，"null"也视为空
	 */
	public static boolean isStringEmpty(String str) {
		return Utils.isStringEmpty(str);
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 32位小写MD5
	 */
	public static String toMD5(String str) {
		byte[] digest = ByteUtils.md5(str);
		if (digest == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(32);
		for (byte b : digest) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16));
			sb.append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	public static int convertToInt(String str, int defValue) {
		if (str == null) {
			return defValue;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * 当前时间，用作文件名
	 */
	public static String getCurrentTime() {
		return getCurrentTime("yyyyMMddHHmmss");
	}

	public static String getCurrentTime(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * 下拉刷新的更新时间标签
	 */
	public static String getCurRefreshTime(Context context) {
		String time = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		return "最后更新：" + time;
	}

	/**
	 * 结束下拉刷新，返回新的刷新状态
	 */
	public static boolean finishedRefresh(boolean isRefreshing, PullToRefreshListView pullToRefresh) {
		if (isRefreshing && pullToRefresh != null) {
			pullToRefresh.onRefreshComplete();
		}
		return false;
	}

	/**
	 * 文本转为html段落
	 */
	public static String getHtmlString(String content) {
		if (isNullOrEmpty(content)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		String[] lines = content.replace("\r\n", "\n").replace('\r', '\n').split("\n");
		for (String line : lines) {
			if (line.trim().length() > 0) {
				sb.append("<p>").append(line).append("</p>");
			}
		}
		return sb.toString();
	}

	/**
	 * 根据url的文件后缀判断类型，非文件返回"link"
	 */
	public static String getMiniTypeFromUrl(String url) {
		String ext = getUrlFileExtension(url);
		if (ext.equals("mp3") || ext.equals("wav") || ext.equals("amr") || ext.equals("ogg")
				|| ext.equals("m4a") || ext.equals("aac") || ext.equals("mid") || ext.equals("wma")) {
			return "audio/*";
		} else if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi") || ext.equals("rmvb")
				|| ext.equals("rm") || ext.equals("mkv") || ext.equals("flv") || ext.equals("wmv")
				|| ext.equals("mov") || ext.equals("mpeg") || ext.equals("mpg")) {
			return "video/*";
		} else if (ext.equals("apk")) {
			return "application/vnd.android.package-archive";
		} else if (ext.equals("doc") || ext.equals("docx")) {
			return "application/msword";
		} else if (ext.equals("xls") || ext.equals("xlsx")) {
			return "application/msexcel";
		} else if (ext.equals("ppt") || ext.equals("pptx")) {
			return "application/vnd.ms-powerpoint";
		} else if (ext.equals("pdf")) {
			return "application/pdf";
		} else if (ext.equals("rar")) {
			return "application/rar";
		} else if (ext.equals("zip")) {
			return "application/zip";
		} else if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
				|| ext.equals("bmp") || ext.equals("webp")) {
			return "image/*";
		}
		return "link";
	}

	/** url路径最后一段的后缀（小写），没有则为"" */
	private static String getUrlFileExtension(String url) {
		if (url == null) {
			return "";
		}
		String path = url;
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		cut = path.indexOf('#');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		int scheme = path.indexOf("://");
		if (scheme >= 0) {
			int slash = path.indexOf('/', scheme + 3);
			if (slash < 0) {
				return "";
			}
			path = path.substring(slash);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		return name.substring(dot + 1).toLowerCase(Locale.US);
	}

	/**
	 * 取节点的文本，为空时返回默认值
	 */
	public static String getNodeValue(Node node, String defValue) {
		if (node == null) {
			return defValue;
		}
		String value = node.getTextContent();
		if (value == null || value.trim().length() == 0) {
			return defValue;
		}
		return value.trim();
	}

	/**
	 * 转义xml特殊字符
	 */
	public static String getSafeXmlString(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 新的消息目录名
	 */
	public static String getTTFolderName() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 解析 a=1&b=2 形式的参数
	 */
	public static Hashtable<String, String> getUrlParam(String query, boolean decode) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		if (query == null) {
			return params;
		}
		if (query.startsWith("?")) {
			query = query.substring(1);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			if (decode) {
				try {
					key = URLDecoder.decode(key, "UTF-8");
					value = URLDecoder.decode(value, "UTF-8");
				} catch (Exception e) {
					// 保留原值
				}
			}
			if (key.length() > 0) {
				params.put(key, value);
			}
		}
		return params;
	}

	/**
	 * 是否手机号码
	 */
	public static boolean IsUserNumber(String number) {
		return number != null && number.matches("^1\\d{10}$");
	}
}
