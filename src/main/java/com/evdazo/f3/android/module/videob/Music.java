package com.evdazo.f3.android.module.videob;

import java.io.Serializable;

/**
 * 歌曲信息(随播放列表一起放入Intent，需可序列化)
 */
public class Music implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 明星id */
	private int sid;
	/** 歌曲id */
	private int mid;
	private String mname;
	private String actor;
	/** 点击数 */
	private int count;
	private String murl;
	private String mlrc;
	private String img01;
	private String img02;
	private String img03;
	private long time;
	/** 下载状态 */
	private int down_status;
	private int type;

	public Music(int sid, int mid, String mname, String actor, int count, String murl, String mlrc,
			String img01, String img02, String img03, long time, int down_status, int type) {
		this.sid = sid;
		this.mid = mid;
		this.mname = mname;
		this.actor = actor;
		this.count = count;
		this.murl = murl;
		this.mlrc = mlrc;
		this.img01 = img01;
		this.img02 = img02;
		this.img03 = img03;
		this.time = time;
		this.down_status = down_status;
		this.type = type;
	}

	public int getSid() {
		return sid;
	}

	public int getMid() {
		return mid;
	}

	public String getMname() {
		return mname;
	}

	public String getActor() {
		return actor;
	}

	public int getCount() {
		return count;
	}

	public String getMurl() {
		return murl;
	}

	public String getMlrc() {
		return mlrc;
	}

	public String getImg01() {
		return img01;
	}

	public String getImg02() {
		return img02;
	}

	public String getImg03() {
		return img03;
	}

	public int getDown_status() {
		return down_status;
	}
}
