package com.evdazo.f3.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.module.pushcentre.bean.MessageUnReadCount;
import com.evdazo.f3.android.util.base.StringUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 未读消息数：请求消息中心各类型的未读条数，在主线程回调。
 */
public class MessageUtils {

	private static final OkHttpClient sOkHttpClient = new OkHttpClient();

	static {
		sOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
		sOkHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
	}

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private static TempCallBack mTempCallBack;

	public interface TempCallBack {
		void callBack(List<MessageUnReadCount> messageUnReadCountList);
	}

	public static void setTempCallBack(TempCallBack callBack) {
		mTempCallBack = callBack;
	}

	/**
	 * 获取未读消息数
	 * GET /sys/notice/message/unread?ecid=690528&msisdn= → {"status":1,"data":[{"msgType","count"}]}
	 * 
	 * @param msisdn 手机号
	 */
	public static void getUnReadMessageCount(Context context, String msisdn) {
		String url = Constants.getModuleInterfaceServer(context) + Constants.PUSHB_GET_NEWEST_UNREAD
				+ "?ecid=690528&msisdn=" + msisdn;
		Request request = new Request.Builder().url(url).get().build();
		sOkHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				LogManager.d(MessageUtils.class, "get unread message count fail: " + e);
				postCallBack(null);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				List<MessageUnReadCount> list = null;
				if (response.isSuccessful()) {
					String result = response.body().string();
					if (!StringUtil.isNullOrEmpty(result)) {
						try {
							JSONObject json = JSONObject.parseObject(result);
							if (json.getIntValue("status") == 1) {
								String dataStr = json.getString("data");
								if (!StringUtil.isNullOrEmpty(dataStr)) {
									list = JSON.parseArray(dataStr, MessageUnReadCount.class);
								}
							}
						} catch (Exception e) {
							LogManager.logEx(e);
						}
					}
				} else {
					response.body().close();
				}
				postCallBack(list);
			}
		});
	}

	private static void postCallBack(final List<MessageUnReadCount> list) {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mTempCallBack != null) {
					mTempCallBack.callBack(list);
				}
			}
		});
	}

	/** 是否有未读消息(任一类型未读数大于0) */
	public static boolean hasUnReadMessage(List<MessageUnReadCount> list) {
		if (list == null) {
			return false;
		}
		for (MessageUnReadCount item : list) {
			if (item != null && item.getCount() > 0) {
				return true;
			}
		}
		return false;
	}
}
