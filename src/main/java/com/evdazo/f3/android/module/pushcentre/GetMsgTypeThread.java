/*
 * Syncs one message type from the server on its own thread. run loads the locally stored type and
 * calls the server only when there is no local copy or its version is below versionNum. async
 * posts the request and parses the XML reply into the msgType field. When the reply succeeds, run
 * saves that type, keeping the existing local row id so the row is updated, and broadcasts an
 * inbox-list refresh.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Document;

public class GetMsgTypeThread extends Thread{

	private Context context;
	/**
	 * Set only inside parseXML when the reply's result flag is true, and reset to null if parsing
	 * fails, which is why run checks it as well as the response.
	 */
	private TTMessageType msgType;
	private int msgTypeID;
	private int versionNum;
	
	private PreferencesManager preferenceManager;

	public GetMsgTypeThread(Context context, int msgTypeID , int versionNum) {
		this.context = context;
		this.msgTypeID = msgTypeID;
		this.versionNum = versionNum;
		this.preferenceManager = new PreferencesManager(context);
	}

	@Override
	public void run() {
		try {
			TTMessageType msgTypeOld = TTMsgTypeManager.getMsgTypeByTypeId(context,msgTypeID+"");
			// For example, local version 3 with versionNum 4 triggers an update, while local
			// version 4 with versionNum 4 does not.
			if(msgTypeOld == null || msgTypeOld.getVersion() < versionNum){  //版本号比较，本地版本低于服务器，取服务器 做更新操作
				LogManager.d("本地消息类型版本低于服务器版本，进行更新");
				Response resp = async();
				if (resp != null && resp.isResult() == true && msgType != null) {
					//如果在本地数据库已经获取到一样的消息分类，保持现有的分类id
					if(msgTypeOld != null){
						msgType.setId(msgTypeOld.getId());
					}
					TTMsgTypeManager.saveMsgType(context, msgType);
					Intent intentUpdateList = new Intent("com.evdazo.tt.ec690528.pushb.refresh_inbox_list");
					context.sendBroadcast(intentUpdateList);
				}
			}else{
				LogManager.d("本地消息类型版本不低于服务器版本，不进行更新");
			}

		} catch (Exception ex) {
			LogManager.logEx(ex);
			ex.printStackTrace();
		}

	}
	
	/**
	 * Returns the response parsed by execute; if execute throws, the exception is logged and the
	 * anonymous Response instance itself is returned.
	 */
	private Response async(){
		
		Response resultResponse = new Response() {
			
			@Override
			public Response parseXML(Document doc) {
				Response response = new Response();
				try{
					getDefaultNode(doc, response);
					if(response.isResult() == true){
						msgType = new TTMessageType();

						msgType.setEcId(getNodeByTagName(doc, "ECID"));
						msgType.setIconKey(getNodeByTagName(doc, "IconKey"));
						msgType.setTypeId(msgTypeID);
						msgType.setTypeName(getNodeByTagName(doc, "Name"));
						// A non-numeric Version throws here, and the catch sets msgType to null
						// while the response still reports success, so run saves nothing.
						msgType.setVersion(Integer.parseInt(getNodeByTagName(doc, "Version")));
						String orderStr = getNodeByTagName(doc, "Order");
						// An empty Order becomes 0; any other text goes through convertToInt with
						// 0 as its fallback.
						if(orderStr.equalsIgnoreCase("")){
							msgType.setOrder(0);
						}else{
							msgType.setOrder(StringUtil.convertToInt(orderStr,0));
						}
					}
				}catch(Exception ex){
					msgType = null;
					LogManager.logEx(ex);
				}
				return response;
			} 
			
		};
		Response response = resultResponse;

		ContentValues cv = new ContentValues();
		cv.put("LoginMsisdn", preferenceManager.getUserId(""));
		cv.put("MsgTypeID", msgTypeID);
		cv.put("ECID", "690528");
		cv.put("MD5Verify",
				"abc");

		try {
			response = resultResponse.execute(Constants
					.getModuleInterfaceServer(context)
					+ Constants.PUSHB_INTERFACE_GET_MSGTYPE,
					cv);
		} catch (Exception ex) {
			LogManager.logEx(ex);
		}

		return response;
	}
}
