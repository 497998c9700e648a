package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 从服务器同步企业应用列表到本地(阻塞，需在子线程调用)
 */
public class SynComAppThread {

	private Context context;
	private PreferencesManager preferenceManager;
	private List<TTCompanyApp> listComApp;

	public SynComAppThread(Context context) {
		this.context = context;
		preferenceManager = new PreferencesManager(context);
	}

	/**
	 * 同步企业应用列表
	 * 
	 * @return 同步成功返回true
	 */
	public boolean getApp() {
		Response response = async();
		if (response != null && response.isResult() && listComApp != null) {
			TTCompanyAppMananger.saveComAppList(context, listComApp);
			return true;
		}
		return false;
	}

	private Response async() {
		Response response = new Response() {

			@Override
			public Response parseXML(Document doc) {
				Response response = new Response();
				try {
					getDefaultNode(doc, response);
					if (response.isResult()) {
						listComApp = new ArrayList<TTCompanyApp>();
						NodeList nodeList = doc.getElementsByTagName("App");
						for (int i = 0; i < nodeList.getLength(); i++) {
							listComApp.add(parseApp(nodeList.item(i).getChildNodes()));
						}
					}
				} catch (Exception e) {
					LogManager.logEx(e);
				}
				return response;
			}
		};

		ContentValues cv = new ContentValues();
		cv.put("LoginMsisdn", preferenceManager.getUserId(""));
		cv.put("ECID", "690528");
		cv.put("MD5Verify", "690528");
		try {
			response = response.execute(Constants.getModuleInterfaceServer(context)
					+ Constants.PUSHB_INTERFACE_ASYNC_COMAPP, cv);
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return response;
	}

	private TTCompanyApp parseApp(NodeList nodes) {
		TTCompanyApp app = new TTCompanyApp();
		app.setNativeType("0");
		app.setInterfaceUrl("");
		app.setUrl("");
		for (int j = 0; j < nodes.getLength(); j++) {
			Node node = nodes.item(j);
			String name = node.getNodeName();
			String value = getNodeValue(node);
			if ("AppID".equalsIgnoreCase(name)) {
				app.setId(StringUtil.convertToInt(value, 0));
			} else if ("AppName".equalsIgnoreCase(name)) {
				app.setAppName(value);
			} else if ("Introduce".equalsIgnoreCase(name)) {
				app.setIntroduce(value);
			} else if ("IconKey".equalsIgnoreCase(name)) {
				app.setIconKey(value);
			} else if ("Status".equalsIgnoreCase(name)) {
				app.setStatus(StringUtil.convertToInt(value, 0));
			} else if ("Version".equalsIgnoreCase(name)) {
				app.setVersion(StringUtil.convertToInt(value, 0));
			} else if ("Order".equalsIgnoreCase(name)) {
				app.setOrder(StringUtil.convertToInt(value, 0));
			} else if ("NativeType".equalsIgnoreCase(name)) {
				app.setNativeType("".equals(value) ? "0" : value);
			} else if ("InterfaceUrl".equalsIgnoreCase(name)) {
				app.setInterfaceUrl(value);
			} else if ("ModuleID".equalsIgnoreCase(name)) {
				app.setModuleId(StringUtil.convertToInt(value, 0));
			} else if ("ModuleType".equalsIgnoreCase(name)) {
				app.setModuleType(value);
			} else if ("Url".equalsIgnoreCase(name)) {
				app.setUrl(value);
			}
		}
		return app;
	}

	private String getNodeValue(Node n) {
		if (n != null && n.hasChildNodes() && n.getFirstChild().getNodeValue() != null) {
			return n.getFirstChild().getNodeValue();
		}
		return "";
	}
}
