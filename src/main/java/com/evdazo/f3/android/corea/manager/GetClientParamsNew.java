/*
 * Lighter variant of the client-parameter request, with one attempt and no retry. async() posts
 * IMEI, ECID, client type and user agent and runs an anonymous Response. Its parseXML sets the
 * registration type and poll rule, saves the check-on-startup flag, and compares the server's
 * UpdateClientCache token with the stored one. A changed token starts a background clear of the
 * topic table. run() stores the two parsed fields, calls Constants.InitValue and broadcasts the
 * settings-changed action.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Document;

public class GetClientParamsNew {
	private static final int tryCount=2;
	
	private Context context;
	private Response response;
	private PreferencesManager appPreferenceManager;
	
	private String Imsi;
	private int mcRegistType;
	public  Object   lock="lock";
	//云控解析字段
	private String centralServer;
	private String httpMainServer;//ModuleServer
	private String udpMainServer;
	private String udpMainServerPort;
	private String regToicpCMCC;
	private String regToicpUNICOM;
	private String RegToicpTELECOM;
	private String httpPollTimeRule;
	
	public GetClientParamsNew(Context context){
		this.context=context;
		appPreferenceManager = new PreferencesManager(context);
	}
	/**
	 * Single attempt; returns true only if the response is non-null and successful.
	 */
	public boolean run(){
		
		boolean Status = false;
		Imsi = Engine.getMe(context).getImsi();
		if (Imsi == null || Imsi.equalsIgnoreCase("")) {
			Imsi = Engine.getMe(context).getImei();
		}
		PreferencesManager prefManager = new PreferencesManager(context);

		try {
				response = async();
				if (response != null && response.isResult()) {
					// Only the poll rule and registration type are written here, unlike
					// GetClientParams.
					prefManager.setHttpPullTimeRule(httpPollTimeRule);
					prefManager.setUserRegistType(mcRegistType);
					Constants.InitValue(context);
					Intent intent = new Intent("com.evdazo.tt.ec690528.BROADCAST_SETTING_CHANGED");
					context.sendBroadcast(intent);
					Status = true;
				}

		} catch (Exception e) {
			LogManager.logEx(e);
			e.printStackTrace();
		}
		return Status;
	}
	private Response async(){
		Response response=new Response(){
			@Override
			public Response parseXML(Document doc) {
				Response response1 = new Response();
				try {
					getDefaultNode(doc, response1);
					if(response1.isResult())
					{
						//基本信息
						mcRegistType=StringUtil.convertToInt(getNodeByTagName(doc, "MCRegistType"), 1);
						httpPollTimeRule=getNodeByTagName(doc, "HTTPPollTimeRule");
						// 启动是是否检测更新
						String startUpCheckUpdate = getNodeByTagName(doc, "StartUpCheckUpdate");
						//总表更新
						String updateClientCache = getNodeByTagName(doc, "UpdateClientCache");
						// Null or empty becomes "", so the comparison below cannot fail on null
						// and "" is what gets stored.
						if(StringUtil.isNullOrEmpty(updateClientCache)){
							updateClientCache = "";
						}
						// Stored "v1" with server "v2" triggers a clear; a missing tag also
						// clears, because "" differs from "v1".
						if(!updateClientCache.equals(appPreferenceManager.getUpdateClientCache())){
							// The clear runs on its own thread, so parseXML returns without
							// waiting for it.
							new Thread(new Runnable(){
								@Override
								public void run() {
									UpdateClientCache.clearAllTopicTable(context, "snsc_topic_table_new");
								}
							}).start();
						}
						
						// Saved after the comparison, so the next call compares against this
						// token.
						appPreferenceManager.setUpdateClientCache(updateClientCache);
						if(startUpCheckUpdate!=null){
							if(!"".equals(startUpCheckUpdate))
								appPreferenceManager.setCheckUpdateWhether(Integer.valueOf(startUpCheckUpdate));
						}
						
					}
				} catch (Exception e) {
					LogManager.logEx(e);
				}
				return response1;
			}
		};
		
		ContentValues cv = new ContentValues();
		cv.put("IMEI", Constants.imei);
		cv.put("ECID", "690528");
		cv.put("ClientType", "a");
		cv.put("UA", Engine.getUa());
		try {
			response = response.execute(Constants.getCentralInterfaceServer(context)
					+ Constants.INTERFACE_GET_CLIENTPARAM, cv, 15000);
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return response;
	}
}
