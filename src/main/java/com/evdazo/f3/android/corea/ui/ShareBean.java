/*
 * Holds one share option for ShareAdapter: icon and name resource IDs, points text, points key and
 * share type, with message and more fixed at 4 and 5.
 */
package com.evdazo.f3.android.corea.ui;

public class ShareBean {
	
	//分享图标
	public int image;
	
	//分享类型
	public int message = 4;
	public int shareType;
	//更多分享
	public int more = 5;

	//分享获取积分标识
	public String shareKey = "";
	//分享获取积分
	public String pointNum;
	//分享名字
	public int shareName;
	
	public ShareBean(int image, String shareKey, int shareName, String pointNum, int ShareType) {
		this.image = image;
		this.shareKey = shareKey;
		this.shareName = shareName;
		this.pointNum = pointNum;
		this.shareType = ShareType;
	}
}
