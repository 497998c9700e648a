/*
 * JSON body for the carousel request; Gson uses the field names as keys, and Msisdn and UA are
 * read when the object is built.
 */
package com.evdazo.f3.android.module.videob.bean.jsonentity;

import android.os.Build;

import com.evdazo.f3.android.corea.manager.Constants;

/**
 * 轮播图数据请求参数实体
 *
 */
public class AdverRequestEntity {

	public String ECID = "690528";
    public String Msisdn = Constants.userId;
    public String UA = Build.MODEL;
    public String IMEI ;
	
	public AdverRequestEntity(String imei){
		this.IMEI = imei;
	}
}
