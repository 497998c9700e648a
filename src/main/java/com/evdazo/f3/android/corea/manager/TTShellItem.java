/*
 * Holds one tab item's values: name, plug id and parameters, module type, menu name, colours,
 * background image and interface URL. Every setter stores its argument as given except
 * setInterfaceUrl. That setter decodes the URL, adds the fixed ecid, the module type and the
 * stored user id where they are missing, lowercases the query from the first '&' on and appends an
 * MD5Verify digest. It reads moduleType when it runs, so setModuleType must be called first.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TTShellItem implements Serializable {

	// 插件名称
	private String tabbarName;
	// 插件编号
	private int plugId;
	// plugparam
	private ContentValues cvPlugParam;
	// 模块类型
	private int moduleType;
	// 菜单名称
	private String settingName;
	// 接口地址
	private String interfaceUrl;
	private String BackgroundImg;
	
	public String getBackgroundImg() {
		return BackgroundImg;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.BackgroundImg = backgroundImg;
	}

	/**
	 * 底部菜单颜色定义
	 */
	private int textColor;
	private int bgColor;

	private static final long serialVersionUID = -409009457152033343L;

	/**
	 * Created in the constructor from the given Context; setInterfaceUrl reads the user id through
	 * it.
	 */
	private PreferencesManager manager;

	public TTShellItem(Context context) {
		manager = new PreferencesManager(context);
	}

	public String getTabbarName() {
		return tabbarName;
	}

	public void setTabbarName(String tabbarName) {
		this.tabbarName = tabbarName;
	}

	public int getPlugId() {
		return plugId;
	}

	public void setPlugId(int plugId) {
		this.plugId = plugId;
	}

	public ContentValues getCvPlugParam() {
		return cvPlugParam;
	}

	public void setCvPlugParam(ContentValues cvPlugParam) {
		this.cvPlugParam = cvPlugParam;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public String getSettingName() {
		return settingName;
	}

	public void setSettingName(String settingName) {
		this.settingName = settingName;
	}

	public String getInterfaceUrl() {
		return interfaceUrl;
	}

	public void setInterfaceUrl(String interfaceUrl) {
		if (!StringUtil.isNullOrEmpty(interfaceUrl)) {

			// If utf-8 decoding throws, the raw string is kept, so a URL that still has percent
			// escapes goes through the same steps.
			String tmpstr = "";
			try {
				tmpstr = URLDecoder.decode(interfaceUrl, "utf-8");
			} catch (UnsupportedEncodingException e) {
				tmpstr = interfaceUrl;
				e.printStackTrace();
			}
			String paramECID = "690528";
			String paramIMEI = Constants.imei;
			String paramMsisdn = manager.getUserId("");
			String paramPassword = "";
			String wap_Para = "";
			// The digest source is built apart from the URL parameters: it always holds ecid,
			// IMEI, user id and login password in this order, whatever the URL already contains.
			String md5 = "ecid=" + paramECID + "&imei=" + paramIMEI + "&msisdn="+ paramMsisdn ;
	
			 
			 
			paramPassword = Constants.password;
			md5 = md5 + "&loginpassword=" + paramPassword;
			// Case-insensitive substring tests; the first key found decides what is added. With
			// none of ecid, moduletype, msisdn or sf=app, all four are added. A URL that has both
			// ecid and moduletype gets nothing here. A URL with only msisdn gets
			// 'ecid=...&moduletype=N'.
			if (!isStrInString(tmpstr, "ecid")) {
				if (!isStrInString(tmpstr, "moduletype")) {
					if (!isStrInString(tmpstr, "msisdn")) {
						if (!isStrInString(tmpstr, "sf=app")) {
							wap_Para = "sf=app&ecid=" + paramECID
									+ "&moduletype=" + moduleType + "&msisdn="
									+ paramMsisdn;
						} else {
							wap_Para = "ecid=" + paramECID + "&moduletype="
									+ moduleType + "&msisdn=" + paramMsisdn;
						}
					} else {
						wap_Para = "ecid=" + paramECID + "&moduletype="
								+ moduleType;
					}
	
				} else {
					wap_Para = "ecid=" + paramECID;
				}
			} else if (!isStrInString(tmpstr, "moduletype")) {
				wap_Para = "moduletype=" + moduleType;
			}
			//增加module_type

			if (StringUtil.isNullOrEmpty(wap_Para)) {
				// module_type is added in both branches, with a leading '&' only when something
				// was already collected.
				wap_Para = wap_Para + "module_type=" + moduleType;
			} else {
				wap_Para = wap_Para + "&module_type=" + moduleType;
			}
			
			if(!StringUtil.isNullOrEmpty(wap_Para))
			{
				if (tmpstr.contains("?"))
				{
					tmpstr = tmpstr + "&" + wap_Para;
				}
				else
				{
					tmpstr = tmpstr + "?" + wap_Para;
				}
		
			}
					

			String linkStart = "";
			String linkSecond = "";
			if (tmpstr.contains("?")) {
				linkStart = getStartUrl("&", tmpstr);
				linkSecond = getSecondUrl("&", tmpstr);
			} else {
				linkStart = getStartUrl("?", tmpstr);
				linkSecond = getSecondUrl("?", tmpstr);
			}
			// With no '&', the URL only gets '&MD5Verify=' appended. Otherwise everything from the
			// first '&' on is lowercased, keys and values alike. Example:
			// 'h/p?ecid=1&ModuleType=2' with type 5 becomes
			// 'h/p?ecid=1&ModuleType=2&module_type=5', then
			// 'h/p?ecid=1&moduletype=2&module_type=5&MD5Verify=' plus the digest.
			if (StringUtil.isNullOrEmpty(linkStart) && StringUtil.isNullOrEmpty(linkSecond)) {
				tmpstr += ("&MD5Verify=" + StringUtil.toMD5(md5));
			} else {
				tmpstr = linkStart + linkSecond.toLowerCase() + "&MD5Verify="
						+ StringUtil.toMD5(md5);
			}

			this.interfaceUrl = tmpstr;
		} else {
			this.interfaceUrl = "";
		}
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
	
	private boolean isStrInString(String bigStr,String smallStr)
	{
		return (bigStr.toLowerCase().indexOf(smallStr.toLowerCase()) > -1);
	}
	
	private String getStartUrl(String sign,String str)
	{
		return StringUtil.isNullOrEmpty(str) ? "" : (str.contains(sign) ? str.substring(0, str.indexOf(sign)) :"");
	}
	
	private String getSecondUrl(String sign,String str)
	{
		return StringUtil.isNullOrEmpty(str) ? "" : (str.contains(sign) ? str.substring(str.indexOf(sign), str.length()) : "");	
	}
}
