/*
 * Public mutable fields for a title, a URL and an int start and end pair.
 */
package com.evdazo.f3.android.corea.entity;

public class TextHtmlModule {
	public String htmlTitle;
	public int start;// 开始
	public int end;// 结束
	public String url;
}
