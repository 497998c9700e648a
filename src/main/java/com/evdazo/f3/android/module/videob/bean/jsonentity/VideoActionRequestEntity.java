/*
 * JSON body posted by HttpManager.setVideoAction; the field names are the keys, and optype takes
 * an ACTION_TYPE value from VideobConstant.
 */
package com.evdazo.f3.android.module.videob.bean.jsonentity;

/**
 * 多媒体视频数据 请求参数实体
 *
 */
public class VideoActionRequestEntity {
	/*
	 * ec
	 */
	public String ecid = "690528";
	/**
	 * 手机号
	 */
	public String msisdn;
	/**
	 * 视频id
	 */
	public int videoid;
	/**
	 * 操作类型（"0"：点赞 "1"：看过 "2"：收藏）
	 */
	public int optype;
	
	public VideoActionRequestEntity(String msisdn , int videoid , int optype){
		this.msisdn = msisdn;
		this.videoid = videoid;
		this.optype = optype;
	}


}
