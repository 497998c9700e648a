/*
 * Intent key and server endpoints for the video module; each URL is
 * ClientConfig.Global_ServerDomain plus a fixed path.
 */
package com.evdazo.f3.android.module.videob.constant;

import com.evdazo.f3.android.corea.manager.ClientConfig;

/**
 * videob常量类
 * 
 */
public interface VideobConstant {
	/** 传递视频实体的intent的key */
	public static final String ENTITY = "entity";
	int jumpDetails = 101;
	
	/**
	 * The ACTION_TYPE values are sent as optype; HttpManager checks the server's result only for
	 * ACTION_TYPE_LIKE, while LOOK and COLLECT are written locally on any HTTP success.
	 */
	interface VideobConstantUrl {
		/** ec编号的key */
		String EC_ID = "ecid";
		/** 请求轮播图数据API **/
		public static final String ADVERT_URL = ClientConfig.Global_ServerDomain	+ "/VideoB/GetVideoCarousel";
		/** 多媒体数据 点赞 等  */
		public static final String VIDEO_ACTION_URL = ClientConfig.Global_ServerDomain	+ "/VideoB/SetVideoAction";
		/***
		 * 点赞值
		 */
		public static final int  ACTION_TYPE_LIKE       = 0;
		/***
		 * 看过
		 */
		public static final int  ACTION_TYPE_LOOK       = 1;
		/***
		 * 收藏
		 */
		public static final int  ACTION_TYPE_COLLECT    = 2;
		
	}
}
