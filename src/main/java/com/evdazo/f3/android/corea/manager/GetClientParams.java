/*
 * Fetches client configuration from the central interface server, saves it to preferences and
 * announces the change by broadcast. run() makes up to two attempts, each calling async(). async()
 * builds the request parameters and executes an anonymous Response whose parseXML override writes
 * the parsed values into this object's fields. run() then copies those fields into
 * PreferencesManager, so they must be filled by parseXML before run() reads them. Social-sharing
 * credentials are handled inside parseXML: they are decrypted and written to preferences by
 * initShareKeyAndCallBackUrl.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.SecurityUtil;
import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Document;

/**
 * 云控接口
 */
public class GetClientParams {
	
	/**
	 * Upper bound on request attempts in run(); one success ends the loop early.
	 */
	private static final int tryCount=2;
	
	private Context context;
	private Response response;
	private PreferencesManager appPreferenceManager;
	
	/**
	 * Set in run() from the IMSI, or from the IMEI when the IMSI is null or empty.
	 */
	private String Imsi;
	
	/**
	 * Filled by parseXML from MCRegistType, with 1 passed to convertToInt as the fallback.
	 */
	private int mcRegistType;
	public  Object   lock="lock";
	//云控解析字段
	private String centralServer;
	/**
	 * These fields hold the last parsed server values; run() writes them to preferences only after
	 * a successful response.
	 */
	private String httpMainServer;//ModuleServer
	private String udpMainServer;
	private String udpMainServerPort;
	private String regToicpCMCC;
	private String regToicpUNICOM;
	private String RegToicpTELECOM;
	private String httpPollTimeRule;
	
	public GetClientParams(Context context){
		this.context=context;
		appPreferenceManager = new PreferencesManager(context);
	}
	/**
	 * Returns true as soon as one attempt succeeds, and false after tryCount failed attempts.
	 */
	public boolean run(){
		
		boolean Status = false;
		Imsi = Engine.getMe(context).getImsi();
		if (Imsi == null || Imsi.equalsIgnoreCase("")) {
			Imsi = Engine.getMe(context).getImei();
		}
		// A separate manager from appPreferenceManager; run() uses it for the server and
		// registration values.
		PreferencesManager prefManager = new PreferencesManager(context);

		int i=0;
		while (i<tryCount) {
			try {
				response = async();
				if (response != null && response.isResult()) {
					prefManager.setCentralServer(centralServer);
					prefManager.setHttpMainServer(httpMainServer);
					prefManager.setUDPMainServer(udpMainServer);
					// The port stays a string until here; for "host:9000" this stores 9000, and
					// text convertToInt cannot convert is stored as -1.
					prefManager.setUDPMainServerPort(StringUtil.convertToInt(udpMainServerPort, -1));
					prefManager.setRegToicpCMCC(regToicpCMCC);
					prefManager.setRegToicpUNICOM(regToicpUNICOM);
					prefManager.setRegToicpTELECOM(RegToicpTELECOM);
					prefManager.setHttpPullTimeRule(httpPollTimeRule);
					prefManager.setUserRegistType(mcRegistType);
					// Called only after every preference above is written.
					Constants.InitValue(context);
					// Tells receivers of this action that settings were rewritten.
					Intent intent = new Intent("com.evdazo.tt.ec690528.BROADCAST_SETTING_CHANGED");
					context.sendBroadcast(intent);
					
					Status = true;
					return Status;
				} else {
					LogManager.d("同步服务信息失败:" + response.getNotice());
					
				}
				// A failed response waits 5 seconds before the next attempt; an exception jumps to
				// the catch and skips this wait.
				Thread.sleep(5 * 1000);
			} catch (Exception e) {
				LogManager.logEx(e);
				e.printStackTrace();
			}
			i++;
		}
		return Status;
	}
	/**
	 * Returns the executed response, or the unexecuted local Response if execute throws.
	 */
	private Response async(){
		Response response=new Response(){
			@Override
			public Response parseXML(Document doc) {
				// parseXML returns a fresh Response whose result flag getDefaultNode sets; fields
				// are only touched when that flag is true.
				Response response1 = new Response();
				try {
					getDefaultNode(doc, response1);
					if(response1.isResult())
					{
						// Key string passed to desDecrypt for every developer-account value below.
						String ecid="690528wg";
						//基本信息
						mcRegistType=StringUtil.convertToInt(getNodeByTagName(doc, "MCRegistType"), 1);
						System.out.println("mcRegistType---" + mcRegistType);
						centralServer=getNodeByTagName(doc, "CentralServer");
						httpMainServer=getNodeByTagName(doc, "ModuleServer");
						String udpserver=getNodeByTagName(doc, "UdpServer");
						// Splits at the first colon: "host:9000" gives server "host" and port
						// "9000"; without a colon both fields keep their earlier values.
						if(!"".equalsIgnoreCase(udpserver) && udpserver.contains(":"))	
						{
							udpMainServer=udpserver.substring(0,udpserver.indexOf(":"));
							udpMainServerPort=udpserver.substring(udpserver.indexOf(":")+1);
						}
						regToicpCMCC=getNodeByTagName(doc, "RegToicpCMCC");
						regToicpUNICOM=getNodeByTagName(doc, "RegToicpUNICOM");
						RegToicpTELECOM=getNodeByTagName(doc, "RegToicpTELECOM");
						httpPollTimeRule=getNodeByTagName(doc, "HTTPPollTimeRule");
						
						// Each account is decrypted only when non-empty, so empty values reach
						// initShareKeyAndCallBackUrl unchanged.
						String sinaWeiBoDeveloperAccount = getNodeByTagName(doc, "SinaWeiBoDeveloperAccount");//新浪微博
						if (!TextUtils.isEmpty(sinaWeiBoDeveloperAccount)) {
							sinaWeiBoDeveloperAccount = SecurityUtil.desDecrypt(sinaWeiBoDeveloperAccount, ecid);
						}
						String tWeiBoDeveloperAccount = getNodeByTagName(doc, "TWeiBoDeveloperAccount");//腾讯微博
						if (!TextUtils.isEmpty(tWeiBoDeveloperAccount)) {
							tWeiBoDeveloperAccount = SecurityUtil.desDecrypt(tWeiBoDeveloperAccount, ecid);
						}
						String qQDeveloperAccount = getNodeByTagName(doc, "QQDeveloperAccount");//QQ
						if (!TextUtils.isEmpty(qQDeveloperAccount)) {
							qQDeveloperAccount = SecurityUtil.desDecrypt(qQDeveloperAccount, ecid);
						}
						String weiXinDeveloperAccount = getNodeByTagName(doc, "WeiXinDeveloperAccount");//微信
						if (!TextUtils.isEmpty(weiXinDeveloperAccount)) {
							weiXinDeveloperAccount = SecurityUtil.desDecrypt(weiXinDeveloperAccount, ecid);
						}
						String baiduDeveloperAccount = getNodeByTagName(doc, "BaiduDeveloperAccount");//百度开发者帐号
						if (!TextUtils.isEmpty(baiduDeveloperAccount)) {
							baiduDeveloperAccount = SecurityUtil.desDecrypt(baiduDeveloperAccount, ecid);
						}
						initShareKeyAndCallBackUrl(sinaWeiBoDeveloperAccount, tWeiBoDeveloperAccount, 
								qQDeveloperAccount, weiXinDeveloperAccount, baiduDeveloperAccount);
						// 启动是是否检测更新
						String startUpCheckUpdate = getNodeByTagName(doc, "StartUpCheckUpdate");
						// Integer.valueOf throws on non-numeric text; the catch below logs it, and
						// fields already parsed keep their new values.
						if(startUpCheckUpdate!=null){
							LogManager.e("UI--->check StartUpCheckUpdate: "+startUpCheckUpdate);
							if(!"".equals(startUpCheckUpdate))
								appPreferenceManager.setCheckUpdateWhether(Integer.valueOf(startUpCheckUpdate));
							
						}
						
					}
				} catch (Exception e) {
					// Parse errors are logged and response1 is still returned with the status
					// getDefaultNode gave it.
					LogManager.logEx(e);
				}
				return response1;
			}
		};
		
		// Request parameters: device IMEI, fixed ECID, platform flag, user id, app version code
		// and user agent.
		ContentValues cv = new ContentValues();
		cv.put("IMEI", Constants.imei);
		cv.put("ECID", "690528");
		cv.put("Platform", "a");
		cv.put("Msisdn", Constants.userId);
		int versionCode = Engine.getVersionCode(context);
		cv.put("Version", versionCode);
		cv.put("UA", Engine.getUa());
		try {
			// The URL is the central interface server from Constants plus the client-param
			// interface path.
			response = response.execute(Constants.getCentralInterfaceServer(context)
					+ Constants.INTERFACE_GET_CLIENTPARAM, cv, 15000);
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return response;
	}
	/** 
	 * 初始化默认的回调地址和ShareKey
	 * @param sinaWeiBoDeveloperAccount
	 * @param tWeiBoDeveloperAccount
	 * @param qQDeveloperAccount
	 * @param weiXinDeveloperAccount
	 * @param baiduDeveloperAccount
	 * @return void
	 */
	private void initShareKeyAndCallBackUrl(String sinaWeiBoDeveloperAccount, String tWeiBoDeveloperAccount, 
			String qQDeveloperAccount, String weiXinDeveloperAccount, String baiduDeveloperAccount) {
		String [] shareData;
		if (!TextUtils.isEmpty(sinaWeiBoDeveloperAccount)) { //新浪微博
			 // Expects "key|secret|callback": "k|s|u" stores key k, secret s and callback u; fewer
			 // than three parts stores nothing.
			 shareData = sinaWeiBoDeveloperAccount.split("\\|");
			if (shareData.length >= 3) {//回调地址	
				appPreferenceManager.setWeiboBackUrl(shareData[2]);
				appPreferenceManager.setWeiboKey(shareData[0]);
				appPreferenceManager.setWeiboSecret(shareData[1]);
			}
		}
		// QQ needs at least two parts, key then secret.
		if (!TextUtils.isEmpty(qQDeveloperAccount)) {//QQ空间
			shareData = qQDeveloperAccount.split("\\|");
			if (shareData.length >= 2) {	
				appPreferenceManager.setQqzoneConsumeKey(shareData[0]);
				appPreferenceManager.setQqzoneConsumeSecret(shareData[1]);
			}
		}
		if (!TextUtils.isEmpty(weiXinDeveloperAccount)) {	//微信
			shareData = weiXinDeveloperAccount.split("\\|");
			// Not always true: "|".split("\\|") drops trailing empty strings and returns a
			// zero-length array, so nothing is stored.
			if (shareData.length >= 1) {	
				appPreferenceManager.setWeixinKey(shareData[0]);
			}
		}
	}
}
