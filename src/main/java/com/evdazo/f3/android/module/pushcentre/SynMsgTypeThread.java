/*
 * Runs on its own thread to pull the list of message types from the module interface server and
 * merge it into the locally stored types. async() posts the request, and its parseXML override
 * fills the shared listMsgType field from MsgType elements; run() reads that field only after
 * async() returns. A server type is saved when it is new or its version is at least the stored
 * one. Stored types the server no longer lists are deleted only if no message uses them. After a
 * successful reply the sync date is recorded, and a broadcast is sent on both the success and the
 * failure path.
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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SynMsgTypeThread extends Thread{

	private Context context=null;
	private Response response=null;
	/**
	 * Filled only by parseXML during async(). It stays null when there are no MsgType elements,
	 * and it is reset to null when parsing throws; in either case run() skips the merge.
	 */
	private List<TTMessageType> listMsgType=null;
	private PreferencesManager preferenceManager = null;
	
	public SynMsgTypeThread(Context context)
	{
		this.context=context;
		preferenceManager=new PreferencesManager(context);
	}
	
	@Override
	public void run() {
		try
		{
			response=this.async();
			if(response!=null && response.isResult())
			{
				if(listMsgType!=null && listMsgType.size()>0)
				{
					// Keyed by the type id as a string. Each matched entry is removed inside the
					// loop, so whatever is left afterwards are stored types the server did not
					// return.
					Hashtable<String,Object> listMsgTypeOld= TTMsgTypeManager.getMsgTypeTable(context);
					for(TTMessageType msgType:listMsgType)
					{
						if(listMsgTypeOld!=null && listMsgTypeOld.size()>0)
						{
							if(listMsgTypeOld.containsKey(msgType.getTypeId()+""))
							{
								TTMessageType msgTypeOld=(TTMessageType) listMsgTypeOld.get(msgType.getTypeId()+"");
								// An equal version also overwrites: stored version 3 with incoming
								// 3 is saved, but incoming 2 is skipped. The stored id is copied
								// onto the incoming object before saving.
								if(msgTypeOld.getVersion()<=msgType.getVersion())
								{
									msgType.setId(msgTypeOld.getId());
									saveMessageType(msgType);
								}
								// Removed whatever the version comparison decided, so a type the
								// server sent with an older version is still protected from the
								// deletion pass below.
								listMsgTypeOld.remove(msgType.getTypeId()+"");
							}
							else
							{
								saveMessageType(msgType);
							}
						}
						else
						{
							saveMessageType(msgType);
						}
					}
					if(listMsgTypeOld!=null && listMsgTypeOld.size()>0)
					{
						for(Object object :listMsgTypeOld.values())
						{
							TTMessageType msgType=(TTMessageType) object;
							// A leftover type is deleted only when TTMsgTypeManager reports no
							// message of that type.
							if(msgType!=null  && ! TTMsgTypeManager.hasAnyMsg(context, msgType.getTypeId()))
							{
								TTMsgTypeManager.deleteMsgType(context, msgType.getId());
							}
						}
					}
					context.sendBroadcast(new Intent("com.evdazo.tt.ec690528.pushb.broadcast_get_msgtype_success"));
				}
				// Recorded for any successful reply, even one that produced no types or whose
				// parsing failed.
				String lastSynDate=StringUtil.getCurrentTime("yyyy-MM-dd");
				preferenceManager.setLastSynMsgTypeTime(lastSynDate);
				context.sendBroadcast(new Intent("com.evdazo.tt.ec690528.pushb.broadcast_refresh_no_receiver"));
			}
			else
			{
				context.sendBroadcast(new Intent("com.evdazo.tt.ec690528.pushb.broadcast_refresh_no_receiver"));
			}
		}
		catch(Exception e)
		{
			LogManager.logEx(e);
			e.printStackTrace();
		}
		super.run();
	}

	protected void saveMessageType(TTMessageType msgType)
	{
		TTMsgTypeManager.saveMsgType(context, msgType);
	}
	
	/**
	 * Builds the request with the stored user id, posts it to the module server address plus the
	 * message-type path, and returns the result. If execute throws, the unexecuted anonymous
	 * instance is returned instead.
	 */
	private Response async () {

		Response response = new Response(){

			@Override
			public Response parseXML(Document doc) {
				Response response=new Response();
				NodeList nodeList = null;
				try
				{
					// getDefaultNode sets the result flag on the fresh response; MsgType elements
					// are read only when it is true.
					getDefaultNode(doc, response);
					if(response.isResult())
					{
						nodeList=doc.getElementsByTagName("MsgType");
						if(nodeList!=null && nodeList.getLength()>0)
						{
							listMsgType=new ArrayList<TTMessageType>();
							for (int i = 0; i < nodeList.getLength(); i++)
							{
								NodeList nltype =nodeList.item(i).getChildNodes();
								if(nltype!=null && nltype.getLength()>0)
								{
									TTMessageType msgType=new TTMessageType();
									for(int j=0;j<nltype.getLength();j++)
									{
										String proName=nltype.item(j).getNodeName();
										if("MsgTypeID".equalsIgnoreCase(proName))
										{
											// A non-numeric id, or an element with no text child,
											// throws here. The catch below then drops the whole
											// batch, not just this type.
											msgType.setTypeId(Integer.parseInt(nltype.item(j).getFirstChild().getNodeValue()));
										}
										else if("Name".equalsIgnoreCase(proName))
										{
											msgType.setTypeName(nltype.item(j).getFirstChild().getNodeValue());
										}
										else if("ECID".equalsIgnoreCase(proName))
										{
											msgType.setEcId(nltype.item(j).getFirstChild().getNodeValue());
										}
										else if("IconKey".equalsIgnoreCase(proName))
										{
											msgType.setIconKey(nltype.item(j).getFirstChild().getNodeValue());
										}
										else if("Version".equalsIgnoreCase(proName))
										{
											msgType.setVersion(StringUtil.convertToInt(nltype.item(j).getFirstChild().getNodeValue(),0));
										}
										else if("Status".equalsIgnoreCase(proName))
										{
											// Maps "1" to 1 and "0" to 0, and any other text, such
											// as "5", to 2. An element without text falls back to
											// "0" and so becomes 0.
											String status=getNodeValue(nltype.item(j), "0");
											if("1".equalsIgnoreCase(status))
											{
												msgType.setStatus(1);
											}
											else if("0".equalsIgnoreCase(status))
											{
												msgType.setStatus(0);
											}
											else
											{
												msgType.setStatus(2);
											}
										}
										else if("Order".equalsIgnoreCase(proName))
										{
											String order=getNodeValue(nltype.item(j), "0");
											if(order.equalsIgnoreCase(""))
												msgType.setOrder(0);
												else
												msgType.setOrder(StringUtil.convertToInt(order,0));
										}
									}
									listMsgType.add(msgType);
								}
							}
						}
					}
				}
				catch(Exception e)
				{
					LogManager.logEx(e);
					// The response is still returned, so run() sees a successful result with a
					// null list.
					listMsgType=null;
				}
				return response;
			}
		};


		
		
		ContentValues cv = new ContentValues();
		cv.put("LoginMsisdn", preferenceManager.getUserId(""));
		cv.put("ECID", "690528");
		cv.put("MD5Verify", "690528");
		
		try {
			response = response.execute(Constants.getModuleInterfaceServer(context)+Constants.PUSHB_INTERFACE_ASYNC_MSGTYPE, cv);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	/**
	 * Returns the text of the node's first child. It returns val unchanged when the node is null,
	 * has no children, or raises a DOMException, which is logged.
	 */
	public String getNodeValue(Node n, String val)
	{
		String value = val;
		
		try
		{
			if (n != null)
			{
				if (n.hasChildNodes())
					value = n.getFirstChild().getNodeValue();
			}	
		}
		catch(DOMException e)
		{
			LogManager.logEx(e);
			e.printStackTrace();
		}
		
		return value;
	}
	
}
