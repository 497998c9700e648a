/*
 * Sends the video module's two JSON POST requests through one shared OkHttpClient and Gson: the
 * carousel fetch and the like, look or collect action. Each builds a request entity, serializes
 * it, enqueues the call and reports back to the given VideoDetailsActivity. Callbacks run on
 * OkHttp's worker threads, so UI updates go through runOnUiThread.
 */
package com.evdazo.f3.android.module.videob.videobhttp;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.module.videob.VideoListManager;
import com.evdazo.f3.android.module.videob.bean.VideoAdvertEntity;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.bean.jsonentity.AdverRequestEntity;
import com.evdazo.f3.android.module.videob.bean.jsonentity.VideoActionRequestEntity;
import com.evdazo.f3.android.module.videob.constant.VideobConstant;
import com.evdazo.f3.android.module.videob.videobactivity.VideoDetailsActivity;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.io.IOException;

/**
 * 
 * 多媒体模块 网络请求回调 便于调用
 * 
 */

public class HttpManager {
	/*** 自定义的OkHttp请求客户端 */
	public static OkHttpClient sOkHttpClient = new OkHttpClient();
	
	/***  Gson对象 */
	public static Gson mGson = new Gson();
	
	/**
	 * Content type for every request body built here; bodies are encoded as UTF-8.
	 */
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static boolean isGetAdvertSuccess;
	
	

	/**
	 * 
	 * 请求轮播图数据 网络请求
	 * 
	 */
	public static void getAdvertData(final int moduleType,final VideoDetailsActivity activity) {
		
		// Example: moduleType 3 posts to ADVERT_URL + "?ModuleType=3", with a body carrying the
		// device IMEI, model and Constants.userId.
		String imei = Engine.getIMEI(activity);
		// 将实体对象转换为json串
		AdverRequestEntity requestEntity = new AdverRequestEntity(imei);
		String entityJson = mGson.toJson(requestEntity);
		RequestBody formBody = RequestBody.create(JSON, entityJson);
		
		Request request = new Request.Builder()
				.url(VideobConstant.VideobConstantUrl.ADVERT_URL+ "?ModuleType="+ moduleType)
				.post(formBody).build();
		sOkHttpClient.newCall(request).enqueue(new Callback() {
			
			// Called on the worker thread, so advertError runs there too.
			@Override
			public void onFailure(Request request, IOException e) {
				activity.advertError();
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				// Only a 2xx status is parsed; any other status closes the body and reports the
				// error.
				if (response.isSuccessful()) {
					isGetAdvertSuccess =true;
					// string() reads and closes the body, so it can be read only once; the parsed
					// entity is captured for the UI-thread Runnable.
					final VideoAdvertEntity mVideoAdvertEntity = mGson.fromJson(response.body().string(), VideoAdvertEntity.class);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 将数据设置到轮播控件
							activity.mAdvert.initData(mVideoAdvertEntity);
						}
					});
				}else{
					response.body().close();
					activity.advertError();
				}
			}
		});

	}
	
	
	/**
	 * 
	 * 点赞/看过/ 收藏 操作
	 *
	 * @param type 操作类型0: 点赞 1:看过 2: 收藏
	 * @param activity
	 * @param moduleType
	 */
	public static void  setVideoAction(final int type,final VideoDetailsActivity activity,final int moduleType){
		// Reads activity.mEntity at call time, so later changes to that field do not affect this
		// request; the phone sent is the one stored in preferences.
		final VideoListItem entity = activity.mEntity;
		PreferencesManager preferencesManager = new PreferencesManager(activity);
		String userPhone = preferencesManager.getUserNewPhone();
		// 将实体对象转换为json串
		VideoActionRequestEntity requestEntity = new VideoActionRequestEntity(userPhone, entity.videoid, type);
		String entityJson =mGson.toJson(requestEntity);
		RequestBody formBody = RequestBody.create(JSON, entityJson);
		
		Request request = new Request.Builder()
						.url(VideobConstant.VideobConstantUrl.VIDEO_ACTION_URL)
						.post(formBody).build();
		sOkHttpClient.newCall(request).enqueue(new Callback() {
			
			// Network failures are not reported, and the local database is left as it was.
			@Override
			public void onFailure(Request request, IOException e) {
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				if(response!=null){
				// The body is read before the status check, so it is consumed on every path.
				final String resultContent = response.body().string();
				if (response.isSuccessful()) {
					// Only likes depend on the server's answer.
					if(type == VideobConstant.VideobConstantUrl.ACTION_TYPE_LIKE){//点赞需根据返回结果提示
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								boolean isSuccess = false;
								// Example: {"result":true} gives isSuccess true; an empty or
								// unparseable body or a missing result leaves it false, which
								// shows the failure toast without touching the database.
								if(!StringUtil.isNullOrEmpty(resultContent)){
									try {
										JSONObject object = JSONObject.parseObject(resultContent);
										isSuccess =object.getBooleanValue("result");
									} catch (Exception e) {}
								}
								if(isSuccess){
									VideoListManager.upData2DB(activity, type,entity,moduleType);
									EasyToast.showShort(R.string.video_love_success);
								}else{
									EasyToast.showShort(R.string.video_love);
								}
							}
						});
					} else {
						// Look and collect are written locally on any 2xx without reading result,
						// and this runs on the callback thread.
						VideoListManager.upData2DB(activity, type,entity,moduleType);
					}
				}
				}
			}
		});
	}

}
