/*
 * Reads the app's XML configuration and turns it into shell tab items, bar colours, update info
 * and plain strings. Tab lists, bar colours and update info come from the home folder under the
 * app's files directory; the shell name, IDs, help flag and module list come from shell_config.xml
 * in the assets. Every method is static and keeps no state, so each call reopens and reparses its
 * file. getShellItemList depends on getModuleNameByShellConfig to pick which asset to parse, and
 * several lookups share getElementTextByShellConfig.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.Xml;

import com.evdazo.f3.android.corea.entity.TarColorBean;
import com.evdazo.f3.android.corea.entity.UpdataInfoBean;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.XmlManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

/**
 * Has no fields; every method opens its own stream and closes it in a finally block.
 */
public class ShellController {

	/**
	 * 获取tabbar列表
	 */
	public static List<TTShellItem> getShellTabbarList(Context context) {

		// Builds the path filesDir/home/module_shelln_config.xml, the same file that
		// parseShellTarColor and getShellnItemList read.
		File path = context.getFilesDir();
		String confStorePath = path.getAbsolutePath() + "/home";
		String configName = confStorePath + "/module_shelln_config.xml";

		InputStream inStream = null;
		// Set to true only after the FileInputStream opens, so the finally block closes a stream
		// only when one exists.
		boolean isLocalFile = false;
		// Stays null until a Tabbar start tag appears, so a null result means the file is missing,
		// unreadable or has no Tabbar element.
		List<TTShellItem> list = null;
		TTShellItem item = null;
		try {
			// 加载本地文件
			File file = new File(configName);
			FileInputStream fis = new FileInputStream(file);
			inStream = fis;
			isLocalFile = true;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(fis, "UTF-8");

			int eventType = parser.getEventType();
			String nodeName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					// A second Tabbar start tag replaces the list and drops the items collected so
					// far.
					if (nodeName.equalsIgnoreCase("Tabbar")) {
						list = new ArrayList<TTShellItem>();
					}
					if (list != null) {
						if (nodeName.equalsIgnoreCase("Item")) {
							// An item is added to the list only when the next Item starts; the
							// last item is added when Tabbar closes.
							if (item != null) {
								list.add(item);
							}
							item = new TTShellItem(context);
						} else if (item != null) {
							if (nodeName.equalsIgnoreCase("Title")) {
								item.setTabbarName(parser.nextText());
							} else if (nodeName.equalsIgnoreCase("TitleColor")) {
								try {
									String tempColor = parser.nextText();
									// Example: the text "333333" has no leading '#' and becomes
									// "#333333". The text "#zz" passes this check, but parseColor
									// throws, the empty catch swallows it, and the item keeps its
									// previous text colour.
									if ("".equals(tempColor)
											|| !tempColor.startsWith("#")) {
										tempColor = "#333333";
									}
									int color = Color.parseColor(tempColor);
									item.setTextColor(color);
								} catch (Exception e) {
								}
							}
							// Unlike the other tags, BackgroundColor is matched case-sensitively.
							// The plain if, rather than else if, changes nothing, because one name
							// cannot match both TitleColor and BackgroundColor.
							if ("BackgroundColor".equals(nodeName)) {
								try {
									String tempColor = parser.nextText();
									if ("".equals(tempColor)
											|| !tempColor.startsWith("#")) {
										tempColor = "#e5e5e5";
									}
									int color = Color.parseColor(tempColor);
									item.setBgColor(color);
									// Leaves the switch, with the same effect as the break after
									// the item block.
									break;
								} catch (Exception e) {
								}
							} else if ("ModuleId".equalsIgnoreCase(nodeName)) {
								// Non-numeric ModuleId text throws NumberFormatException, which is
								// not caught here. The outer catch stops parsing, and the method
								// returns the items added so far without the current one.
								int moduleId = Integer.parseInt(parser
										.nextText());
								ContentValues cv = new ContentValues();
								item.setPlugId(moduleId);
								item.setCvPlugParam(cv);
							} else if ("ModuleType".equalsIgnoreCase(nodeName)) {
								String temp = parser.nextText();
								// Empty ModuleType text falls back to -1. Non-numeric text still
								// throws and ends parsing.
								if (StringUtil.isNullOrEmpty(temp)) {
									temp = "-1";
								}
								item.setModuleType(Integer.parseInt(temp));
							} else if ("InterfaceUrl".equalsIgnoreCase(nodeName)) {
								item.setInterfaceUrl(parser.nextText());
							} else if ("SettingName".equalsIgnoreCase(nodeName)) {
								item.setSettingName(parser.nextText());
							} else if ("BackgroundImg".equalsIgnoreCase(nodeName)) {
								item.setBackgroundImg(parser.nextText());
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// If Tabbar closes while no Item has been read, parsing goes on to the end of
					// the document and returns the empty list.
					if (parser.getName().equalsIgnoreCase("Tabbar")) {
						if (item != null) {
							list.add(item);
							return list;
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (isLocalFile)
					inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Reads the BarColor element of the home shell config into a TarColorBean, falling back to
	 * #e5e5e5 for any colour that is empty or lacks a '#'. Returns null when the file is missing
	 * or malformed or has no BarColor element.
	 */
	public static TarColorBean parseShellTarColor(Context context) {

		File path = context.getFilesDir();
		String confStorePath = path.getAbsolutePath() + "/home";
		String configName = confStorePath + "/module_shelln_config.xml";

		// 读取到的数据
		TarColorBean tc = null;
		InputStream inStream = null;
		boolean isLocalFile = false;
		try {
			// 加载本地文件
			File file = new File(configName);
			FileInputStream fis = new FileInputStream(file);
			inStream = fis;
			isLocalFile = true;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(fis, "UTF-8");

			int eventType = parser.getEventType();
			String nodeName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					if (nodeName.equalsIgnoreCase("BarColor")) {
						tc = new TarColorBean();
					}
					if (tc != null) {
						// Both colour tags are matched case-sensitively, while NaviBarTitleImg
						// ignores case.
						if ("NaviBarBackgroundColor".equals(nodeName)) {
							try {
								String tempColor = parser.nextText();
								if ("".equals(tempColor)
										|| !tempColor.startsWith("#")) {
									tempColor = "#e5e5e5";
								}
								int color = Color.parseColor(tempColor);
								tc.setAviBarBackgroundColor(color);
							} catch (Exception e) {
							}
						}else if(nodeName.equalsIgnoreCase("NaviBarTitleImg")){
							String nbTitleImg = parser.nextText();
							// An empty title image leaves the bean's own default in place.
							if (!StringUtil.isNullOrEmpty(nbTitleImg)) {
								tc.setNaviBarTitleImg(nbTitleImg);
							}
						}
						else if ("TabbarBackgroundColor".equals(nodeName)) {
							try {
								String tempColor = parser.nextText();
								if ("".equals(tempColor)
										|| !tempColor.startsWith("#")) {
									tempColor = "#e5e5e5";
								}
								int color = Color.parseColor(tempColor);
								tc.setTabbarBackgroundColor(color);

							} catch (Exception e) {
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// tc is created when BarColor starts, so reaching its end tag always returns
					// the bean; the later null return covers only failure or absence.
					if (parser.getName().equalsIgnoreCase("BarColor")) {
						if (tc != null) {
							return tc;
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (isLocalFile)
					inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 解析版本更新的xml文件
	 */
	public static UpdataInfoBean parseUpdateInfo(Context context) {

		File path = context.getFilesDir();
		String confStorePath = path.getAbsolutePath() + "/home";
		String configName = confStorePath + "/info.xml";

		UpdataInfoBean ub = null;
		InputStream inStream = null;
		boolean isLocalFile = false;
		try {
			// 加载本地文件
			File file = new File(configName);
			FileInputStream fis = new FileInputStream(file);
			inStream = fis;
			isLocalFile = true;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(fis, "UTF-8");

			int eventType = parser.getEventType();
			String nodeName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					if (nodeName.equalsIgnoreCase("Info")) {
						ub = new UpdataInfoBean();
					}
					if (ub != null) {
						// TemplateID is matched ignoring case, while Version must match exactly.
						if (nodeName.equalsIgnoreCase("TemplateID")) {

							ub.setTemplateID(parser.nextText());
						} else if ("Version".equals(nodeName)) {
							ub.setVersion(parser.nextText());

						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Info")) {
						if (ub != null) {
							return ub;
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (isLocalFile)
					inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取底部按钮项列表
	 */
	public static List<TTShellItem> getShellItemList(Context context) {
		// Derives the asset name from ShellName in shell_config.xml; for example, ShellName "news"
		// gives "module_news_config.xml".
		String moduleName = getModuleNameByShellConfig(context);
		String configName = "module_" + moduleName + "_config.xml";

		InputStream inStream = null;
		boolean isLocalFile = false;
		List<TTShellItem> list = null;
		TTShellItem item = null;
		try {
			// 加载assets中的文件
			AssetManager ass = context.getAssets();
			inStream = ass.open(configName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");

			int eventType = parser.getEventType();
			String nodeName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					nodeName = parser.getName();
					// Here the list starts at ImageButton rather than Tabbar, so Item elements
					// before ImageButton are ignored.
					if (nodeName.equalsIgnoreCase("ImageButton")) {
						list = new ArrayList<TTShellItem>();
					}
					if (list != null) {
						// A Tabbar start tag inside the ImageButton section returns at once, and
						// the pending item is not added.
						if (nodeName.equalsIgnoreCase("Tabbar")) {
							return list;
						} else if (nodeName.equalsIgnoreCase("Item")) {
							if (item != null) {
								list.add(item);
							}
							item = new TTShellItem(context);
						} else if (item != null) {
							if (nodeName.equalsIgnoreCase("Title")) {
								item.setTabbarName(parser.nextText());
							} else if (nodeName.equalsIgnoreCase("TitleColor")) {
								try {
									String tempColor = parser.nextText();
									if ("".equals(tempColor) || !tempColor.startsWith("#")) {
										tempColor = "#333333";
									}
									int color = Color.parseColor(tempColor);
									item.setTextColor(color);
								} catch (Exception e) {
								}
							}
							if ("BackgroundColor".equals(nodeName)) {
								try {
									String tempColor = parser.nextText();
									if ("".equals(tempColor) || !tempColor.startsWith("#")) {
										tempColor = "#e5e5e5";
									}
									int color = Color.parseColor(tempColor);
									item.setBgColor(color);
									break;
								} catch (Exception e) {
								}
							} else if ("ModuleId".equalsIgnoreCase(nodeName)) {
								int moduleId = Integer.parseInt(parser
										.nextText());
								ContentValues cv = new ContentValues();
								item.setPlugId(moduleId);
								item.setCvPlugParam(cv);
							} else if ("ModuleType".equalsIgnoreCase(nodeName)) {
								// Unlike getShellTabbarList, empty ModuleType text has no
								// fallback. It throws, and the method returns the partial list.
								int moduleType = Integer.parseInt(parser
										.nextText());
								item.setModuleType(moduleType);
							} else if ("InterfaceUrl".equalsIgnoreCase(nodeName)) {
								item.setInterfaceUrl(parser.nextText());
							} else if ("SettingName".equalsIgnoreCase(nodeName)) {
								item.setSettingName(parser.nextText());
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// When ImageButton closes, the pending item is added. If no Item was read,
					// parsing continues.
					if (parser.getName().equalsIgnoreCase("ImageButton")) {
						if (item != null) {
							list.add(item);
							return list;
						}
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// isLocalFile is never set true in this method, so the check reduces to whether
				// the asset stream opened.
				if (inStream != null && !isLocalFile)
					inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * 获取底部按钮项列表
	 */
	public static List<TTShellItem> getShellnItemList(Context context) {
		InputStream inStream = null;
		boolean isLocalFile = false;
		List<TTShellItem> list = null;
		TTShellItem item = null;
		File path = context.getFilesDir();
		String confStorePath = path.getAbsolutePath() + "/home";
		String configName = confStorePath + "/module_shelln_config.xml";

		try {
			File file = new File(configName);
			FileInputStream fis = new FileInputStream(file);
			inStream = fis;

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(fis, "UTF-8");

			int eventType = parser.getEventType();
			String nodeName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					nodeName = parser.getName();
					if (nodeName.equalsIgnoreCase("ImageButton")) {
						list = new ArrayList<TTShellItem>();
					}
					if (list != null) {
						if (nodeName.equalsIgnoreCase("Tabbar")) {
							return list;
						} else if (nodeName.equalsIgnoreCase("Item")) {
							if (item != null) {
								list.add(item);
							}
							item = new TTShellItem(context);
						} else if (item != null) {
							if (nodeName.equalsIgnoreCase("Title")) {
								item.setTabbarName(parser.nextText());
							} else if (nodeName.equalsIgnoreCase("TitleColor")) {
								try {
									String tempColor = parser.nextText();
									if ("".equals(tempColor) || !tempColor.startsWith("#")) {
										tempColor = "#333333";
									}
									int color = Color.parseColor(tempColor);
									item.setTextColor(color);
								} catch (Exception e) {
								}
							}
							if ("BackgroundColor".equals(nodeName)) {
								try {
									String tempColor = parser.nextText();
									if ("".equals(tempColor) || !tempColor.startsWith("#")) {
										tempColor = "#e5e5e5";
									}
									int color = Color.parseColor(tempColor);
									item.setBgColor(color);
									break;
								} catch (Exception e) {
								}
							} else if ("ModuleId".equalsIgnoreCase(nodeName)) {
								int moduleId = Integer.parseInt(parser
										.nextText());
								ContentValues cv = new ContentValues();
								item.setPlugId(moduleId);
								item.setCvPlugParam(cv);
							} else if ("ModuleType".equalsIgnoreCase(nodeName)) {
								int moduleType = Integer.parseInt(parser
										.nextText());
								item.setModuleType(moduleType);
							} else if ("InterfaceUrl".equalsIgnoreCase(nodeName)) {
								item.setInterfaceUrl(parser.nextText());
							} else if ("SettingName".equalsIgnoreCase(nodeName)) {
								item.setSettingName(parser.nextText());
							}

						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("ImageButton")) {
						if (item != null) {
							list.add(item);
							return list;
						}
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null && !isLocalFile)
					inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * 获取shell_config中CoverID
	 */
	public static String getCoverIDByShellConfig(Context context) {
		return getElementTextByShellConfig(context, "CoverID");
	}

	/**
	 * 获取shell_config中ShellID
	 */
	public static String getShellIDByShellConfig(Context context) {
		return getElementTextByShellConfig(context, "ShellID");
	}

	/**
	 * 获取shell_config 中的ShellName</br>
	 */
	public static String getModuleNameByShellConfig(Context context) {
		return getElementTextByShellConfig(context, "ShellName");
	}

	/**
	 * 获取第一次运行此版本需要显示帮助页面</br>
	 * 
	 * @return true：需要
	 */
	public static Boolean isShowHelpByShellConfig(Context context) {
		Boolean isShow = false;
		PreferencesManager pm = new PreferencesManager(context);
		// This method only reads the stored code and never writes it here, so the result stays the
		// same until something else updates SHELL_SHOWHELP_VERSIONCODE.
		int versionCode = pm.getInt("SHELL_SHOWHELP_VERSIONCODE");
		if (versionCode != Engine.getVersionCode(context)) {
			// Reached only when the stored version code differs from the current one. For example,
			// stored 3 and current 4 with ShowHelp "TRUE" gives true, because parseBoolean ignores
			// case. Any other text, or the empty string returned on lookup failure, gives false.
			isShow = Boolean.parseBoolean(getElementTextByShellConfig(context,
					"ShowHelp"));
		}
		return isShow;
	}

	/**
	 * 获取shell_config文件中元素节点值 </br>
	 */
	public static String getElementTextByShellConfig(Context context,
			String childName) {
		// Returned unchanged when the asset is missing, the XML fails to parse or the lookup
		// throws; the catch only logs the element name.
		String shell = "";
		InputStream inStream = null;
		try {
			AssetManager ass = context.getAssets();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			inStream = ass.open("shell_config.xml");
			Document doc = db.parse(inStream);
			Element element = doc.getDocumentElement();
			// Looks only among the children of the root element, through XmlManager, not deeper in
			// the tree.
			Element shellIdEle = XmlManager.getChildElement(element, childName);
			shell = XmlManager.getText(shellIdEle);
		} catch (Exception ex) {
			LogManager.e("ShellController", "shell_config.xml do not have element "+childName );
		} finally {
			try {
				if (inStream != null)
					inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return shell;
	}

	/**
	 * Collects the text of each element child of the first ModuleList element in the
	 * shell_config.xml asset, in document order.
	 */
	public static List<String> getShellModuleList(Context context) {
		String configName = "shell_config.xml";
		List<String> moduleList = new ArrayList<String>();
		InputStream inStream = null;
		try {
			AssetManager ass = context.getAssets();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			inStream = ass.open(configName);
			Document doc = db.parse(inStream);
			if (doc != null) {
				NodeList nodeList = doc.getElementsByTagName("ModuleList");
				if (nodeList != null && nodeList.getLength() > 0) {
					// Only the first ModuleList element is used; any later ones are ignored.
					NodeList nl = nodeList.item(0).getChildNodes();
					if (nl != null && nl.getLength() > 0) {
						for (int i = 0; i < nl.getLength(); i++) {
							// Whitespace text and comment nodes between the module entries are
							// skipped by this node-type check.
							if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
								moduleList.add(nl.item(i).getTextContent());
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inStream != null)
					inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Never null; on any failure the list is empty or holds the modules read before the error.
		return moduleList;

	}

}
