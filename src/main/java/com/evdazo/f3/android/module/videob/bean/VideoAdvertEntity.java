/*
 * Gson target for the carousel reply that HttpManager.getAdvertData parses: result and notice
 * strings plus a list of entries, each holding a video id, name, image URL and order number.
 */
package com.evdazo.f3.android.module.videob.bean;

import java.util.List;

/**
 * 轮播广告数据实体
 */
public class VideoAdvertEntity {
	public String result;
	public String notice;
	public List<VideoAdvertInfo> info;
	@Override
	public String toString() {
		return "VideoAdvertEntity{" +
				"result='" + result + '\'' +
				", notice='" + notice + '\'' +
				", info=" + info +
				'}';
	}

	public class VideoAdvertInfo{
		public int videoid;
		public String videoname;
		public String carouselurl;
		public int ordernum;
	}
}
