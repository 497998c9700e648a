/*
 * Integer codes 1 to 8 naming the kind of content being shared, such as a link, app, product,
 * video, picture or news item.
 */
package com.evdazo.f3.android.util.base;

public class CommonConstants {
	public static final int SHARE_URL = 1;// 转链接
	public static final int SHARE_APP = 2;// 转播应用类
	public static final int SHARE_PRODUCT = 3;// 转播商品类
	public static final int SHARE_ARTICLE = 4;// 转智墨文字
	public static final int SHARE_CIRCLE = 5;// 转微网圈
	public static final int SHARE_VIDEO = 6;// 转视频类
	public static final int SHARE_PIC = 7;// 转图片
	public static final int SHARE_NEWS = 8;// 转新闻类
}
