/*
 * Sends push channel binding data to the central server. Both bind and unbind build their
 * parameters with initContentValue, turn them into XML and post asynchronously to the
 * PUSH_BAIDU_BINGING address. Each returns at once; the callbacks only log the reply or the error,
 * so callers never learn the outcome. App.CONTEXT must be set, as App.onCreate does, before either
 * method runs.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.util.base.XMLHandler;

public class BdPushBindManager {
	
	public static void bindChannelId(String chanletId, String userId, String msisdn){
		
		ContentValues values = initContentValue(chanletId, userId,msisdn);

		/**
		 * 提交的请求属性信息内容
		 */
		String outXml = XMLHandler.initPostXML(values);

		
		HttpManager.postAsync(Constants.getCentralInterfaceServer(App.CONTEXT)+Constants.PUSH_BAIDU_BINGING, outXml, new HttpManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Log.e("BdPushBindManager","bind request failed", e);
			}

			@Override
			public void onResponse(String response) {
				Log.d("BdPushBindManager","response==>"+response);
			}
		});
	}
	
	public static void unBindChannelId(String chanletId, String userId, String msisdn){
		
		ContentValues values = initContentValue(chanletId, userId,msisdn);

		/**
		 * 提交的请求属性信息内容
		 */
		String outXml = XMLHandler.initPostXML(values);

		HttpManager.postAsync(Constants.getCentralInterfaceServer(App.CONTEXT)+Constants.PUSH_BAIDU_BINGING, outXml, new HttpManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				Log.e("BdPushBindManager","unbind request failed", e);
			}

			@Override
			public void onResponse(String response) {
				Log.d("unBindChannelId","response==>"+response);
			}
		});
	}
	
	/**
	 * 初始化绑定参数
	 * @param chanletId
	 * @param userId
	 * @param msisdn
	 * @return
     */
	private static ContentValues initContentValue(String chanletId, String userId, String msisdn){
		// Fixed ECECCID, Platform and MD5Verify values are sent with the caller's phone number and
		// both channel ids, which are stored as given.
		ContentValues values = new ContentValues();

		values.put("LoginMsisdn",msisdn);
		values.put("ECECCID", "690528");
		values.put("Platform", "a");
		values.put("baidu_channelid",chanletId);
		values.put("baidu_userid",userId);

		values.put("MD5Verify", "690528");

		return values;
	}
}
