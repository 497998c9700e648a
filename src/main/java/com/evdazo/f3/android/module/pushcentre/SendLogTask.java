/*
 * Uploads user activity logs, or a single report supplied by the caller, to the push-centre upload
 * interface on a background thread. doInBackground builds one XML Request body, then posts it
 * through sendMessage up to three times and parses each reply through an anonymous Response. It
 * stops at the first successful result. On success with no report, it deletes the uploaded logs
 * using the same dateNow used to read them and saves the upload date in preferences.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.OUserLog;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class SendLogTask extends AsyncTask<Object, Object, Object> {
	private Context context;
	private PreferencesManager pre;
	/**
	 * Read once at construction and passed to both getUserLog and deleteUserLog, so reading and
	 * deleting use the same clock value.
	 */
	private long dateNow;
	/**
	 * Null or empty selects the stored-log path. Any other value is sent as the only Log element,
	 * and deletion is skipped.
	 */
	private String report="";

	public SendLogTask(Context context) {
		this.context = context;
		this.pre = new PreferencesManager(context);
		this.dateNow = System.currentTimeMillis();
		report="";
	}

	public SendLogTask(Context context,String report) {
		this.context = context;
		this.pre = new PreferencesManager(context);
		this.dateNow = System.currentTimeMillis();
		this.report=report;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			StringBuilder strXML = new StringBuilder();
			strXML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
			strXML.append("<Request>");
			strXML.append("<LoginMsisdn>" + Constants.userId + "</LoginMsisdn>");
			strXML.append("<ECID>690528</ECID>\r\n");
			strXML.append("<Logs>\r\n");
			if(report!=null&&!"".equalsIgnoreCase(report)){
				strXML.append("<Log>");
				strXML.append(report);
				strXML.append("</Log>\r\n");
			}
			else{
				List<OUserLog> listLog = LogManager.getUserLog(context, dateNow);
				if (listLog != null && listLog.size() > 0) {
					// Each log becomes one bracketed line: [time][ACTION or
					// VIEW][Android][misdn][msgId][pushId][link]. Log type 1 maps to ACTION and
					// any other value to VIEW; only the link passes through getSafeXmlString.
					for (OUserLog ttUserLog : listLog) {
						strXML.append("<Log>");
						strXML.append("[" + getDateTime(ttUserLog.getLogTime())
								+ "]");
						String strType;
						if (1 == ttUserLog.getLogType())
							strType = "ACTION";
						else
							strType = "VIEW";
						strXML.append("[" + strType + "][Android]");
						strXML.append("[" + ttUserLog.getMisdn() + "]");
						strXML.append("[" + ttUserLog.getMsgId() + "]");
						strXML.append("[" + ttUserLog.getPushId() + "]");
						strXML.append("["
								+ StringUtil.getSafeXmlString(ttUserLog
										.getLink()) + "]");
						strXML.append("</Log>\r\n");
					}
				}
			}
			strXML.append("</Logs>\r\n");
			strXML.append("<MD5Verify>YOUR_MD5_VERIFY</MD5Verify>");
			strXML.append("</Request>");
			// Three attempts at most. An interrupt during the sleep jumps to the outer catch and
			// ends the loop.
			for (int i = 0; i < 3; i++) {

				// Built fresh for each attempt. parseXML fills a new plain Response from the
				// reply's default node and logs the call's outcome, and it still returns that
				// Response if this step throws.
				Response response = new Response() {
					@Override
					public Response parseXML(Document document) {
						Response response = new Response();
						try {
							this.getDefaultNode(document, response);
							if (response.isResult()) {
							}
							LogManager.logSysConnect(Constants.getModuleInterfaceServer(SendLogTask.this.context)+Constants.PUSHB_INTERFACE_UPLOADUSERLOG,
									response.isResult(),response.getNotice());
						} catch (Exception e) {
							LogManager.logEx(e);
						}
						return response;
					}
				};
				try {
					Document doc=this.sendMessage(strXML.toString());
					if(doc!=null){
						// The parsed Response replaces the anonymous one. A null document, meaning
						// any send or parse failure, skips straight to the sleep.
						response=response.parseXML(doc);
						if(response!=null&&response.isResult())
						{
							// 删除已上传的日志
							if(report==null||"".equalsIgnoreCase(report)){
								LogManager.deleteUserLog(context,dateNow);
								LogManager.logSysInfo("删除日志成功");
								pre.setLastUploadUserlogTime(StringUtil.getCurrentTime("yyyy-MM-dd"));
							}
							return null;
						}
						else
						{
							LogManager.logSysInfo("删除日志失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after every unsuccessful attempt, including the third, so a fully failing
				// upload spends 15 seconds sleeping.
				Thread.sleep(5000);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.logEx(e);
		}
		return null;
	}

	/**
	 * POSTs the XML as UTF-8 and parses the whole reply as a DOM document. Any failure is logged
	 * and yields null, and the connection is disconnected in every case.
	 */
	private Document sendMessage(String xml) {
		Document doc = null;
		HttpURLConnection conn = null;
		try {
			
			URL url = new URL(Constants.getModuleInterfaceServer(context)
					+ Constants.PUSHB_INTERFACE_UPLOADUSERLOG);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("content-type", "text/xml; charset=utf-8");
			conn.setRequestProperty("user-agent", "J2me/MIDP2.0");
			conn.setRequestProperty("accept-language", "zh-cn");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
			writer.write(xml);
			writer.flush();
			writer.close();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止 DOCTYPE，防止外部实体注入；解析器不支持时忽略
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(conn.getInputStream());
			// Merges adjacent text nodes so each node value reads as a single string.
			doc.getDocumentElement().normalize();
		} catch (Exception e) {
			LogManager.logEx(e);
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return doc;
	}

	/**
	 * Formats a millisecond timestamp in the device's default time zone. A new formatter is made
	 * on each call, so no formatter is shared between threads.
	 */
	private String getDateTime(long t) {
		Date d = new Date(t);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(d);
	}

}
