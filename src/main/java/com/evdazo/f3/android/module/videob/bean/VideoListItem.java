/*
 * Holds one on-demand video's server fields together with local per-user int flags; being
 * Serializable lets VideoHistoryLikeActivity pass it in an Intent under VideobConstant.ENTITY, and
 * HttpManager posts its videoid in action requests.
 */
package com.evdazo.f3.android.module.videob.bean;

import java.io.Serializable;

/**
 * 
 * @category 视频点播list数据model
 */
public class VideoListItem implements Serializable {

	// 视频id
	public int videoid;
	// 视频类型
	public int videotype;
	// 视频名称
	public String videoname;
	// 视频备注
	public String videomemo;
	// 视频封面地址
	public String iconurl;
	// 视频文件地址
	public String fileurl;
	// 视频播放时长
	public int duration;
	// 视频排序
	public int ordernum;
	// 视频收藏总数
	public int favoritecount;
	// 视频点赞总数
	public int supportcount;
	// 视频踩总数
	public int tramplecount;
	// 视频播放总数
	public int playcount;
	// 视频详情描述
	public String description;
	// 视频添加时间
	public String addtime;
	
	/**分享视频的url*/
	public String shareurl;
	/**是否赞过(本地操作标记)*/
	public int isLike;
	/** 是否是支持标记*/
	public int isSupport;
	/** 是否 是踩标记 */
	public int isTrample;
	/**是否看过*/
	public int isLook;

	/**是否收藏**/
	public int isCollect;

	/**
	 * Assigns each parameter to the same-named field in declaration order; isCollect is not a
	 * parameter and stays 0. Many adjacent parameters are ints, so swapping two of them still
	 * compiles.
	 */
	public VideoListItem(int videoid, int videotype, String videoname,
						 String videomemo, String iconurl, String fileurl, int duration,
						 int ordernum, int favoritecount, int supportcount, int tramplecount,
						 int playcount, String description, String addtime, String shareurl,
						 int isLike, int isSupport, int isTrample, int isLook) {
		super();
		this.videoid = videoid;
		this.videotype = videotype;
		this.videoname = videoname;
		this.videomemo = videomemo;
		this.iconurl = iconurl;
		this.fileurl = fileurl;
		this.duration = duration;
		this.ordernum = ordernum;
		this.favoritecount = favoritecount;
		this.supportcount = supportcount;
		this.tramplecount = tramplecount;
		this.playcount = playcount;
		this.description = description;
		this.addtime = addtime;
		this.shareurl = shareurl;
		this.isLike = isLike;
		this.isSupport = isSupport;
		this.isTrample = isTrample;
		this.isLook = isLook;
	}
	/**
	 * Leaves every int at 0 and every String null, so callers set the public fields directly.
	 */
	public VideoListItem() {
		super();
	}

}
