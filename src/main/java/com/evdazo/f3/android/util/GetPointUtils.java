package com.evdazo.f3.android.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InGetPoint;
import com.evdazo.f3.android.corea.personalcentre.InUpdatePoint;
import com.evdazo.f3.android.corea.personalcentre.OutGetPoint;
import com.evdazo.f3.android.corea.personalcentre.OutUpdatePoint;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;

/**
 * 用户积分：从服务器获取积分、余额及分享送积分信息保存到本地；分享成功后加积分。
 */
public class GetPointUtils {

	/** 获取积分 */
	private static final String ACTION_GET_POINT = "app/point!getPoint.action";
	/** 积分操作 */
	private static final String ACTION_UPDATE_POINT = "app/point!updatePoint.action";

	/** 积分更新监听(积分为静态获取，监听也静态保存) */
	private static UpdatePointListener mUpdatePointListener;

	public interface UpdatePointListener {
		void onUpdatePoint();
	}

	public void setUpdatePointListener(UpdatePointListener listener) {
		mUpdatePointListener = listener;
	}

	/**
	 * 获取积分，完成后通知监听
	 */
	public static void getPoint() {
		requestPoint(null);
	}

	/**
	 * 获取积分，完成后发送广播action
	 */
	public static void getPointMessage(String action) {
		requestPoint(action);
	}

	private static void requestPoint(final String action) {
		final PreferencesManager manager = new PreferencesManager(App.CONTEXT);
		final String userId = manager.getUserNewId();
		InGetPoint in = new InGetPoint();
		in.setECID("690528");
		in.setMsisdn(manager.getUserNewPhone());
		in.setUserId(userId);
		in.setPlatform(5);
		APIClient.post(ACTION_GET_POINT, in, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					OutGetPoint out = JSON.parseObject(content, OutGetPoint.class);
					if (out.isSuccess() && out.getBean() != null) {
						savePoint(manager, userId, out.getBean());
						if (action == null) {
							if (mUpdatePointListener != null) {
								mUpdatePointListener.onUpdatePoint();
							}
						} else {
							App.CONTEXT.sendBroadcast(new Intent(action));
						}
					} else {
						LogManager.d(GetPointUtils.class, "get point failed: " + out.getNotice());
					}
				} catch (Exception e) {
					LogManager.logEx(e);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogManager.d(GetPointUtils.class, "get point fail: " + content);
			}
		});
	}

	private static void savePoint(PreferencesManager manager, String userId, OutGetPoint.OutGetPointBean bean) {
		manager.setPointNum(userId, bean.getPointNum());
		manager.setBanlance(userId, bean.getBanlance());
		manager.setShareWeiXinPointNum(userId, bean.getShareWeiXinPointNum());
		manager.setShareWeiXinFriendsPointNum(userId, bean.getShareWeiXinFriendsPointNum());
		manager.setShareWeiBoPointNum(userId, bean.getShareWeiBoPointNum());
		manager.setShareQqPointNum(userId, bean.getShareQqPointNum());
		manager.setIsTodayShareWeiXin(userId, bean.getIsTodayShareWeiXin());
		manager.setIsTodayShareWeiXinFriends(userId, bean.getIsTodayShareWeiXinFriends());
		manager.setIsTodayShareWeiBo(userId, bean.getIsTodayShareWeiBo());
		manager.setIsTodayShareQq(userId, bean.getIsTodayShareQq());
	}

	/**
	 * 分享成功后加积分，成功后刷新本地积分
	 * 
	 * @param type 5微博 6微信好友 7微信朋友圈 10QQ
	 */
	public static void updateSharePoint(Context context, int type) {
		PreferencesManager manager = new PreferencesManager(context);
		InUpdatePoint in = new InUpdatePoint();
		in.setECID("690528");
		in.setMsisdn(manager.getUserNewPhone());
		in.setUserId(manager.getUserNewId());
		in.setPlatform(5);
		in.setPointType(type);
		APIClient.post(ACTION_UPDATE_POINT, in, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					OutUpdatePoint out = JSON.parseObject(content, OutUpdatePoint.class);
					if (out.isSuccess()) {
						getPoint();
					} else {
						LogManager.d(GetPointUtils.class, "update share point failed: " + out.getNotice());
					}
				} catch (Exception e) {
					LogManager.logEx(e);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogManager.d(GetPointUtils.class, "update share point fail: " + content);
			}
		});
	}
}
