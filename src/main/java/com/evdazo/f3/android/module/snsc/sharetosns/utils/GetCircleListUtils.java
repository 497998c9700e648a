/*
 * Fetches the circle list for one module type off the main thread and hands it to a callback on
 * the main thread. doInBackground unpacks a callback, a context, a JSON request and an integer
 * module type from its parameters, in that order, and calls getCircleListFromServer. That method
 * posts the request, saves the returned UID and admin flag to preferences, and turns each "Info"
 * entry into a CircleListBean. onPostExecute passes the resulting list, or null, to the callback
 * that doInBackground stored.
 */
package com.evdazo.f3.android.module.snsc.sharetosns.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.module.snsc.sharetosns.bean.CircleListBean;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCircleListUtils extends
		AsyncTask<Object, Object, LinkedList<CircleListBean>> {
	private CallBack callback;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected LinkedList<CircleListBean> doInBackground(Object... params) {
		// Parameters must be CallBack, Context, JSONObject and Integer in this order. A wrong type
		// throws ClassCastException on the worker thread, and fewer than four throws
		// ArrayIndexOutOfBoundsException.
		callback = (CallBack) params[0];
		Context context = (Context) params[1];
		JSONObject request = (JSONObject) params[2];
		// Auto-unboxing means a null module type throws NullPointerException here.
		int moduleType = (Integer) params[3];
		return getCircleListFromServer(context, request, moduleType);
	}

	@Override
	protected void onPostExecute(LinkedList<CircleListBean> result) {
		super.onPostExecute(result);
		// The callback gets null when the server returned nothing, when Result was false or when
		// parsing failed, so it must handle null.
		callback.doCallBack(result);
	}

	/**
	 * 获取圈子列表
	 * 
	 * @param context
	 * @param request
	 * @param moduleType
	 *            模块类型
	 * @return 圈子列表，失败时为null
	 */
	public LinkedList<CircleListBean> getCircleListFromServer(Context context,
			JSONObject request, int moduleType) {
		SNSPreferencesManager preferences = new SNSPreferencesManager(context);
		LinkedList<CircleListBean> circleList = null;
		String msisdn = "";
		Response response = new Response();
		try {
			// A missing Msisdn is only logged, and the empty string is copied into every bean.
			msisdn = request.getString("Msisdn");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The module type goes into the query string, so moduleType 2 requests
		// ".../GetCirclesList?ModuleType=2". A null reply leaves circleList null.
		JSONObject jObject = response.execute(Constants.SNSC_SERVER_DOMAIN
				+ "GetCirclesList?ModuleType=" + moduleType, request);
		if (jObject != null) {
			try {
				// UID is saved before Result is checked, so it is stored even when the request
				// reports failure.
				int uId = jObject.getInt("UID");
				// 保存uid
				preferences.setUID(uId);
				boolean result = jObject.getBoolean("Result");
				if (result) {
					int isAdmin = jObject.getInt("IsAdmin");
					// 保存管理员标志
					preferences.setUserIsAdmin(isAdmin);

					// A true Result with an empty Info array returns an empty, non-null list.
					circleList = new LinkedList<CircleListBean>();
					JSONArray jArray = jObject.getJSONArray("Info");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jItem = jArray.getJSONObject(i);
						int cId = jItem.getInt("CID");
						int cAdmin = 0;
						String IsAdmin = "";
						int UnAuditCount = 0;
						String userName = "";
						if (jItem.has("IsAdmin")) {
							IsAdmin = jItem.getString("IsAdmin");
							// Only the exact strings "0" and "1" are accepted; "2" or "yes" leave
							// cAdmin at 0.
							if (!StringUtil.isNullOrEmpty(IsAdmin)
									&& ("0".equals(IsAdmin) || "1"
											.equals(IsAdmin))) {
								cAdmin = Integer.parseInt(IsAdmin);
							}
						}

						String cName = jItem.getString("CName");
						// A JSON null Description becomes a Java null, and a missing Description
						// key makes get throw.
						String description = JSONObject.NULL.equals(jItem.get("Description")) ? null : jItem.getString("Description");
						int userCount = jItem.getInt("UserCount");
						int notLookMsg = jItem.getInt("NotLookMsg");
						String cImgUrl = jItem.getString("CImgUrl");
						
						int defaultCircleFlag = jItem.getInt("DefaultCircle");// 是否是默认圈子
						int auditStatus = jItem.getInt("AuditStatus");// 审核状态
						String AuditRemark = jItem.getString("AuditRemark");
						
						if (jItem.has("userName")) {
							userName = jItem.getString("userName");
						}
						if (StringUtil.isNullOrEmpty(userName)) {
							userName = "";
						}

						if (jItem.has("UnAuditCount")) {
							UnAuditCount = jItem.getInt("UnAuditCount");
						}

						// 是否隐藏手机号，缺省为0
						int hideMisidn = 0;
						if (jItem.has("HideMsisdn")) {
							hideMisidn = jItem.getInt("HideMsisdn");
						}

						// 圈子类型，缺省为0
						int type = 0;
						if (jItem.has("type")) {
							type = jItem.getInt("type");
						}

						// 是否允许发话题，缺省为允许
						boolean isEnablePublicTopics = true;
						if (jItem.has("isEnablePublicTopics")) {
							isEnablePublicTopics = jItem
									.getBoolean("isEnablePublicTopics");
						}
						// 保存圈子详情JSON对象
						preferences.savePreference("CIRCLE_JSON",
								jItem.toString());
						circleList.add(new CircleListBean(cId, cAdmin, cName,
								description, userCount, notLookMsg, cImgUrl,
								msisdn, defaultCircleFlag, auditStatus,
								AuditRemark, userName, UnAuditCount, hideMisidn,
								type, isEnablePublicTopics));
					}
				} else {
					circleList = null;
				}
			} catch (Exception e) {
				// One bad item, such as an entry without CName, discards every circle parsed so
				// far, but the UID and admin flag already saved remain.
				e.printStackTrace();
				circleList = null;
			}
		}
		return circleList;
	}

}
