/*
 * Builds Android intents that open app modules, looking up each numeric module id in a table
 * parsed from the module.xml asset. getModule fills the shared static table hashModule with a pull
 * parser, and getModuleIntent and getModuleSettingIntent re-parse through it on every call before
 * picking the entry or settings activity class. startModuleIntent passes the resulting intent to
 * Engine, and web-view entries get their url extended with the screen size. getExistModuleList
 * separately reads the module ids listed in shell_config.xml once and caches them, while
 * getModule_old fills the same table with a DOM parser only while it is still null.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.evdazo.f3.android.util.base.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public class ModuleController {
    /**
     * Module table keyed by module id, shared by getModule and getModule_old; it stays null if
     * module.xml fails before its Modules start tag is reached.
     */
    private static Hashtable<Integer, TTModule> hashModule = null;
    /**
     * Cached result of getExistModuleList; once created it is never reread, even if parsing failed
     * and left it empty.
     */
    private static List<String> existModuleList = null;

    /**
     * Returns null when the table is null or has no entry for moduleId; otherwise the intent
     * targets the module's ModuleEnter class and carries module_type, url and, when non-empty,
     * title.
     */
    public static Intent getModuleIntent(Activity context, String title, Integer moduleId, int moduleType, String url) {
        Intent intent = null;
        // The return value is ignored because getModule stores its result in hashModule, which is
        // read on the next line.
        getModule(context);
        if (hashModule != null && hashModule.containsKey(moduleId)) {
            intent = new Intent();
            intent.putExtra("module_type", moduleType);
            String className = hashModule.get(moduleId).getModuleEnter();
            intent.setClassName(context, className);
            // Case-insensitive substring test, so a class name such as "com.x.webviewuiActivity"
            // also counts as a web-view entry.
            if (className.toLowerCase().contains("WebViewUI".toLowerCase())) {
                WindowManager windowManager = context.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                int screenWidth = display.getWidth();
                int screenHeight = display.getHeight();
                // Only web-view entries get the url rewritten with the display's width and height;
                // other modules receive the url exactly as passed.
                url = Engine.getUrlWithClientPar(url, screenWidth, screenHeight);
            }
            if (!StringUtil.isNullOrEmpty(title)) {
                intent.putExtra("title", title);
            }
            intent.putExtra("url", url);
        }
        return intent;
    }
    /**
     * Like getModuleIntent, but it targets the SettingEnter class, adds no url, and also returns
     * null when that class name is empty.
     */
    public static Intent getModuleSettingIntent(Activity context, String title, Integer moduleId, int moduleType) {
        Intent intent = null;
        getModule(context);
        if (hashModule != null && hashModule.containsKey(moduleId)) {
            String className = hashModule.get(moduleId).getSettingEnter();
            if (!StringUtil.isNullOrEmpty(className)) {
                intent = new Intent();
                intent.putExtra("module_type", moduleType);
                intent.setClassName(context, className);
                if (!StringUtil.isNullOrEmpty(title)) {
                    intent.putExtra("title", title);
                }
            }
        }
        return intent;
    }

    /**
     * Does nothing when getModuleIntent finds no module for the id.
     */
    public static void startModuleIntent(Activity context, String title, Integer moduleId, int moduleType, String url) {
        Intent intent = getModuleIntent(context, title, moduleId, moduleType, url);
        if (intent != null) {
            Engine.startSecondActivity(context, intent);
        }
    }

    /**
     * Collects the text of every direct child named ModuleId, in any letter case, under the first
     * ModuleList element of shell_config.xml, in document order and keeping duplicates.
     */
    public static List<String> getExistModuleList(Context context) {
        if (existModuleList == null) {
            existModuleList = new ArrayList<String>();
            AssetManager ass = context.getAssets();
            InputStream inStream = null;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                inStream = ass.open("shell_config.xml");
                Document doc = db.parse(inStream);
                if (doc != null) {
                    NodeList nodeList = doc.getElementsByTagName("ModuleList");
                    if (nodeList != null && nodeList.getLength() > 0) {
                        NodeList nl = nodeList.item(0).getChildNodes();
                        if (nl != null && nl.getLength() > 0) {
                            for (int i = 0; i < nl.getLength(); i++) {
                                if ("ModuleId".equalsIgnoreCase(nl.item(i).getNodeName())) {
                                    existModuleList.add(StringUtil.getNodeValue(nl.item(i), ""));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return existModuleList;
    }

    /**
     * Fills the table only if it is still null, so after getModule has run, this returns the
     * existing table without reading the file.
     */
    public static Hashtable<Integer, TTModule> getModule_old(Context context) {
        if (hashModule == null) {
            hashModule = new Hashtable<Integer, TTModule>();
            AssetManager ass = context.getAssets();
            InputStream inStream = null;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                inStream = ass.open("module.xml");
                Document doc = db.parse(inStream);
                if (doc != null) {
                    NodeList nodeList = doc.getElementsByTagName("Modules");
                    if (nodeList != null && nodeList.getLength() > 0) {
                        NodeList nl = nodeList.item(0).getChildNodes();
                        if (nl != null && nl.getLength() > 0) {
                            for (int i = 0; i < nl.getLength(); i++) {
                                // Only direct children of the first Modules element named item, in
                                // any case, become modules; each of their child elements sets one
                                // field.
                                if ("item".equalsIgnoreCase(nl.item(i).getNodeName())) {
                                    TTModule module = new TTModule();
                                    NodeList nlItem = nl.item(i).getChildNodes();
                                    for (int j = 0; j < nlItem.getLength(); j++) {
                                        String nName = nlItem.item(j).getNodeName();
                                        if ("ModuleID".equalsIgnoreCase(nName)) {
                                            // 0 is passed as the fallback to convertToInt for the
                                            // id, and the same fallback is used for the other
                                            // numeric fields below.
                                            module.setModuleID(StringUtil.convertToInt(StringUtil.getNodeValue(nlItem.item(j), ""), 0));
                                        } else if ("ModuleName".equalsIgnoreCase(nName)) {
                                            module.setModuleName(StringUtil.getNodeValue(nlItem.item(j), ""));
                                        } else if ("ModulePackage".equalsIgnoreCase(nName)) {
                                            module.setModulePackage(StringUtil.getNodeValue(nlItem.item(j), ""));
                                        } else if ("ModuleEnter".equalsIgnoreCase(nName)) {
                                            module.setModuleEnter(StringUtil.getNodeValue(nlItem.item(j), ""));
                                        } else if ("SettingType".equalsIgnoreCase(nName)) {
                                            module.setSettingType(StringUtil.convertToInt(StringUtil.getNodeValue(nlItem.item(j), ""), 0));
                                        } else if ("SettingItems".equalsIgnoreCase(nName)) {
                                            module.setSettingItems(StringUtil.getNodeValue(nlItem.item(j), ""));
                                        } else if ("SettingEnter".equalsIgnoreCase(nName)) {
                                            module.setSettingEnter(StringUtil.getNodeValue(nlItem.item(j), ""));
                                        } else if ("SettingOrder".equalsIgnoreCase(nName)) {
                                            module.setSettingOrder(StringUtil.convertToInt(StringUtil.getNodeValue(nlItem.item(j), ""), 0));
                                        }
                                    }
                                    // Hashtable.put replaces an earlier entry with the same id, so
                                    // of two items sharing an id only the later one is kept.
                                    hashModule.put(module.getModuleID(), module);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return hashModule;
    }

    /**
     * Re-reads module.xml on every call, with module holding the item being built. For Modules,
     * then Item A, then Item B: the first Item start sets module to A, the second stores A and
     * starts B, and the Modules end tag stores B and returns.
     */
    public static Hashtable<Integer, TTModule> getModule(Context context) {
        InputStream inStream = null;
        try {
            AssetManager ass = context.getAssets();
            inStream = ass.open("module.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            TTModule module = null;
            for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // A Modules start tag replaces any table from an earlier call with a fresh
                        // one. On the first call, tags seen before it are skipped because
                        // hashModule is still null.
                        if (name.equalsIgnoreCase("Modules")) {
                            hashModule = new Hashtable<Integer, TTModule>();
                        }
                        if (hashModule != null) {
                            if (name.equalsIgnoreCase("Item")) {
                                if (module != null) {
                                    // An item is only stored when the next Item begins or when
                                    // Modules ends; no Item end tag is used.
                                    hashModule.put(module.getModuleID(), module);
                                }
                                module = new TTModule();
                            } else if (module != null) {
                                if ("ModuleID".equalsIgnoreCase(name)) {
                                    // nextText consumes the element's text and stops on its end
                                    // tag, so the loop's next() moves past that element.
                                    module.setModuleID(StringUtil.convertToInt(parser.nextText(), 0));
                                } else if ("ModuleName".equalsIgnoreCase(name)) {
                                    module.setModuleName(parser.nextText());
                                } else if ("ModulePackage".equalsIgnoreCase(name)) {
                                    module.setModulePackage(parser.nextText());
                                } else if ("ModuleEnter".equalsIgnoreCase(name)) {
                                    module.setModuleEnter(parser.nextText());
                                } else if ("SettingType".equalsIgnoreCase(name)) {
                                    module.setSettingType(StringUtil.convertToInt(parser.nextText(), 0));
                                } else if ("SettingItems".equalsIgnoreCase(name)) {
                                    module.setSettingItems(parser.nextText());
                                } else if ("SettingEnter".equalsIgnoreCase(name)) {
                                    module.setSettingEnter(parser.nextText());
                                } else if ("SettingOrder".equalsIgnoreCase(name)) {
                                    module.setSettingOrder(StringUtil.convertToInt(parser.nextText(), 0));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // When Modules closes with no item, module is null; the loop then runs to
                        // the document end and returns the empty table.
                        if (parser.getName().equalsIgnoreCase("Modules") && module != null) {
                            hashModule.put(module.getModuleID(), module);
                            return hashModule;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after an exception, or when the document ends without a Modules end tag that
        // follows an item.
        return hashModule;
    }

}
