package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evdazo.f3.android.util.BroadcastSender;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.ThreadManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class UploadFileThread extends Thread {

	private String fileId;
	private String fileData = "";
	private String fileExtension;

	private String commandId = "";

	private Context context;
	private PreferencesManager preferenceManager;

	public UploadFileThread(Context context, String fileData, String commandId,
			String fileExtension) {
		this.context = context;
		this.fileExtension = fileExtension;
		this.fileData = fileData;
		this.commandId = commandId;
		this.preferenceManager = new PreferencesManager(context);
	}

	@Override
	public void run() {
		if (fileData == null || "".equalsIgnoreCase(fileData)) {
			LogManager.d(getClass(), "上传的文件有误");
			return;
		}

		if (fileData != null || !"".equals(fileData)) {
			String json = "{\"Ecid\":\"690528\",\"Platform\":\"Android\",\"LogInfo\":"
					+ JSONObject.quote(fileData) + "}";
			new Thread(new Runnable() {
				@Override
				public void run() {
					SendRequest(Constants.getCentralInterfaceServer(context) + Constants.INTERFACE_SUBMITERRORLOG, json);
				}

			}).start();
		}

		Response r = new Response() {
			@Override
			public Response parseXML(Document doc) {
				Response response = super.parseXML(doc);

				LogManager.logSysConnect(
						Constants.getCentralInterfaceServer(context) + Constants.INTERFACE_SUBMITSYSTEMLOG,
						response.isResult(), response.getNotice());
				return response;
			}
		};

		try {
			Document doc = sendMessage();
			r = r.parseXML(doc);
		} catch (Exception ex) {
			LogManager.logEx(ex);
		}

		if (r == null)
			LogManager.d(getClass(), "发送失败，本地无网络");
		else if (r.isResult())
			LogManager.d(getClass(), r.getNotice() + " : fileId = " + fileId);
		else if (r.getNotice() != null)
			LogManager.d(getClass(), r.getNotice());
		else
			LogManager.d(getClass(), "发送失败");

		ThreadManager.removeThread(Thread.currentThread().getName());

		new BroadcastSender(context).broadcast("com.evdazo.tt.ec690528.REFRESH_OUTBOX_LIST");
	}

	public Response async() {
		Response r = new Response() {
			@Override
			public Response parseXML(Document doc) {

				Response response = new Response();

				try {
					getDefaultNode(doc, response);

					if (response.isResult()) {
						fileId = getNodeByTagName(doc, "FileID");
						LogManager.d(getClass(), "fileID:" + fileId);
					}
				} catch (Exception ex) {
					LogManager.logEx(ex);
					LogManager.e(getClass(), ex.toString());
				}
				return response;
			}
		};

		ContentValues cv = new ContentValues();

		cv.put("LoginMsisdn", this.preferenceManager.getUserId(""));
		cv.put("ECID", "690528"); // 企业ID
		cv.put("FileData", this.fileData);
		cv.put("FileExtension", this.fileExtension); // 文件类别
		cv.put("CmdID", this.commandId);
		cv.put("MD5Verify", "YOUR_MD5_VERIFY");

		try {
			r = r.execute(
					Constants.getCentralInterfaceServer(context)  + Constants.INTERFACE_SUBMITSYSTEMLOG, cv);
		} catch (Exception ex) {
			LogManager.logEx(ex);
			LogManager.e(getClass(), ex.toString());
		}
		return r;
	}

	public static String SendRequest(String tempUrl, String strJson) {
		String returnLine = "";
		try {
			// 请求url
			URL url = new URL(tempUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoOutput(true); // 使用 URL 连接进行输出
			connection.setDoInput(true); // 使用 URL 连接进行输入
			connection.setRequestMethod("POST"); // 使用 POST 方法
			connection.setUseCaches(false); // 忽略缓存
			connection.setInstanceFollowRedirects(true);// 自动执行 HTTP 重定向

			// 发送类型
			connection.setRequestProperty("Content-Type", "application/json");

			connection.connect();

			// 写数据
			DataOutputStream out = new DataOutputStream(
					connection.getOutputStream());
			byte[] content = strJson.getBytes("utf-8"); // 编码的时候注意要转换成你所请求的http的编码
			out.write(content, 0, content.length);
			out.flush();
			out.close();

			// 读数据
			String encoding = "utf-8";
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), encoding));

			String line;
			while ((line = reader.readLine()) != null) {
				returnLine += line;
				System.out.println(line);
			}

			reader.close();
			connection.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnLine;
	}

	private Document sendMessage() {
		Document doc = null;
		HttpURLConnection conn = null;
		try {
			String xml = generateMessageXML();

			if ("".equalsIgnoreCase(Constants.MODULE_INTERFACE_SERVER))
				Constants.InitValue(this.context);

			URL url = new URL(Constants.getCentralInterfaceServer(this.context)  + Constants.INTERFACE_SUBMITSYSTEMLOG);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("content-type", "text/xml; charset=utf-8");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);

			OutputStreamWriter out = new OutputStreamWriter(
					conn.getOutputStream(), "utf-8");
			out.write(xml);
			out.flush();
			out.close();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			DocumentBuilder db = dbf.newDocumentBuilder();

			doc = db.parse(conn.getInputStream());

			doc.getDocumentElement().normalize();
		} catch (Exception ex) {
			LogManager.e(getClass(), ex.toString());
			LogManager.logEx(ex);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return doc;
	}

	private String generateMessageXML() {
		StringBuilder strXML = new StringBuilder();
		try {

			strXML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
			strXML.append("<Request>\r\n");
			strXML.append("	<LoginMsisdn>" + preferenceManager.getUserId("")
					+ "</LoginMsisdn>\r\n");
			strXML.append("	<ECID>690528</ECID>\r\n");

			if (!StringUtil.isNullOrEmpty(fileData))
				strXML.append("	<FileData>" + TextUtils.htmlEncode(fileData) + "</FileData>\r\n");

			strXML.append("	<FileExtension>" + fileExtension
					+ "</FileExtension>\r\n");

			strXML.append("	<CmdID>" + commandId + "</CmdID>");

			strXML.append("	<MD5Verify>YOUR_MD5_VERIFY</MD5Verify>\r\n");

			strXML.append("</Request>");

		} catch (Exception ex) {
			LogManager.logEx(ex);
			LogManager.e(getClass(), ex.toString());
		}

		return strXML.toString();
	}
}
