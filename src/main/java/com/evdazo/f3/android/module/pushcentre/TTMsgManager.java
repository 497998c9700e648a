/*
 * Stores pushed messages in the t_msg SQLite table, downloads their content packages to the local
 * store, and serves queries, counts and deletions over that table. receiveMessage turns a pushed
 * notification into a message row and then broadcasts a download request. downloadMessage fetches
 * the NMSInfo.xml descriptor, merges its fields into the row, downloads and unpacks the zip
 * package, and records the outcome in the row's status, try_number and size columns. Writes made
 * through saveMessage, updateMessageById, deleteMessage and deleteMsgLongTime are serialized on
 * the shared dbLock monitor. Each query opens its own DataBaseHelper and closes it, along with its
 * cursor, before returning.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.Time;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.OClientUser;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.util.BroadcastSender;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.HttpBreakpointOperater;
import com.evdazo.f3.android.util.base.HttpUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.base.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every member is static, so callers use the class without an instance.
 */
public class TTMsgManager {
	/**
	 * Passed as the third argument to HttpBreakpointOperater.download in downZipFile for every
	 * package download.
	 */
	private static final int cacheSize = 1024;
	/**
	 * A String literal used only as a monitor. saveMessage, both updateMessageById overloads (the
	 * String one through the ContentValues one), deleteMessage and deleteMsgLongTime all
	 * synchronize on it, so their writes to t_msg do not interleave with each other.
	 */
	public static final Object dbLock = "lock";
	public static Hashtable<String, Bitmap> hashIcon = null;
	/**
	 * Scratch list of folder paths collected by deleteMsgLongTime. Each call clears it at the
	 * start under dbLock, which is why that method hands its background thread a copy rather than
	 * this list.
	 */
	static List<String> listFolder = null;

	/**
	 * Turns an incoming push notification into a stored message and asks the downloader to fetch
	 * it. The message is parsed from the notification text and tagged with the sender and the
	 * notification source. It is saved only when no row with the same push_id exists, so a
	 * repeated notification produces neither a second row nor a second download.
	 */
	public static void receiveMessage(Context context, TTMessageNotify msgNotify) {
		// A notification without content or sender is dropped before anything is parsed or stored.
		if (msgNotify == null || msgNotify.getMsgContent() == null || "".equals(msgNotify.getMsgContent()) || msgNotify.getFromUserId() == null) {
			LogManager.d("TTMsgManager", "ttUdpMsg content is null");
			return;
		}
		TTMessage ttMessage = TTMsgManager.getMessageFromContent(context,msgNotify.getMsgContent());
		if (ttMessage == null) {
			return;
		}
		ttMessage.setFromUserId(msgNotify.getFromUserId());
		// The source is appended as an f parameter to the query string built by
		// getMessageFromContent. For source 3, "?WID=ab12&..." becomes "?WID=ab12&...&f=3", and
		// the parameter travels with the URL into the descriptor and package requests.
		ttMessage.setUrl(ttMessage.getUrl() + "&f=" + msgNotify.getNotifFrom());
		ttMessage.setType(0);
		ttMessage.setNotifyFrom(msgNotify.getNotifFrom());

		// Duplicates are detected by push_id, the mail id taken from the pushed URL, through
		// getMessagebyPushID.
		if (!TTMsgManager.exisMessage(context, ttMessage)) {
			// A fresh folder name replaces the one getMessageFromContent already assigned; all
			// download paths under TT_STORE are built from this name.
			ttMessage.setFolderName(StringUtil.getTTFolderName());

			// Saving must come before the broadcast: the insert assigns the row id, and
			// downloadMessage returns at once for a message whose id is not positive.
			ttMessage = TTMsgManager.saveMessage(context, ttMessage);
			LogManager.d("TTMsgManager",
					"insert msg,msgID:" + ttMessage.getId());
			TTMsgManager.sendBroadcastDownlaodMessage(context, ttMessage);
		}
	}

	/**
	 * Restarts the download of an existing message, for example one stopped by the auto-download
	 * setting. Setting the try number to 1 lets downloadMessage pass its auto-download gate, which
	 * only stops messages whose try number is below 1. The status goes back to downloading, and
	 * because the message already has an id, saveMessage updates the row instead of inserting one.
	 */
	public static void continueDownloadMsg(Context context, TTMessage ttMessage) {
		if (ttMessage != null) {
			ttMessage.setTryNumber(1);

			ttMessage.setStatus(Constants.MSG_STATUS_DOWNLOADING);
			TTMsgManager.saveMessage(context, ttMessage);
			// The inbox list is refreshed before the download request so it shows the downloading
			// state.
			context.sendBroadcast(new  Intent("com.evdazo.tt.ec690528.pushb.refresh_inbox_list"));
			sendBroadcastDownlaodMessage(context, ttMessage);
		}
	}

	/**
	 * Sends the message, serialized into the intent extras under the key "TTMessage", as the
	 * download request broadcast that both receiveMessage and continueDownloadMsg use to start a
	 * download.
	 */
	public static void sendBroadcastDownlaodMessage(Context context,
			TTMessage ttMessage) {

		Intent intent = new Intent();
		intent.setAction("com.evdazo.tt.ec690528.android.braodcast_pushb_action_receive_msg");
		Bundle b = new Bundle();
		b.putSerializable("TTMessage", ttMessage);

		LogManager.d("TTMsgManager",
				"sendBroadcast: com.evdazo.tt.ec690528.android.braodcast_pushb_action_receive_msg");
		intent.putExtras(b);
		context.sendBroadcast(intent);
	}

	/**
	 * Downloads a stored message's package in up to 20 attempts and returns the same message
	 * object with its status set. Each attempt first makes sure the descriptor NMSInfo.xml exists
	 * in the folder whose name is the message folder name plus "x". When the descriptor is
	 * missing, it is fetched and its fields are copied into the row. The zip is then downloaded
	 * and unpacked into the message folder. The outcome is written to the row as status, size and
	 * try_number plus one; the in-memory try number is not changed.
	 */
	public static TTMessage downloadMessage(Context context,TTMessage msg) {
		// An unsaved message (id 0 or less) has no row to update, so it is returned untouched.
		if (msg == null || msg.getId() <= 0) {
			return msg;
		}
		BroadcastSender commander = new BroadcastSender(context);
		commander.broadcast("com.evdazo.tt.ec690528.pushb.refresh_inbox_list");

		// downloadUrl is declared outside the loop, so a URL found or built in one attempt carries
		// into later attempts unless descriptor parsing replaces it.
		int maxTryCount = 20;
		String downloadUrl = "";
		PushbPreferences preferencesManager = new PushbPreferences(context);
		// Auto-download defaults to on (1). With 0, a first-time message only gets its descriptor
		// and is then parked by the gate below.
		int isAutoDownload = preferencesManager.getInt("AUTODOWNLOAD_FLAG_PREFERENCE", 1);
		
		for (int i = 0; i < maxTryCount; i++) {

			long fileSize = 0;
			try {
				FileUtils.createDirs(Constants.TT_STORE+ msg.getFolderName(), true);
			} catch (IOException e) {
				LogManager.logEx(e);
			}
			try {
				LogManager.d("第"+i+"次下载");

				// The descriptor lives in a sibling folder named after the message folder with an
				// x appended. Folder "abc" gives "abcx/NMSInfo.xml", which keeps it apart from the
				// package that unpacks into "abc/".
				String XmlPath = Constants.TT_STORE + msg.getFolderName() + "x"+ File.separator + "NMSInfo.xml";
				LogManager.logSysInfo("push  XmlPath===="+XmlPath);
				File f = new File(XmlPath);
				// The descriptor is fetched only when absent; later attempts and later calls reuse
				// the file on disk.
				if (!f.exists()) {//不存在
					// 获取xml信息
					getMessageInfo(context,msg);// get
												// NMSInfo.xml
					File f1 = new File(XmlPath);
					// getMessageInfo reports no result, so the file's presence is the only sign
					// the request worked. Only then are the row fields updated and the list
					// refreshed.
					if (f1.exists()) {
						// 更新数据库
						TTMsgManager.updateMessageByXml(context, msg, XmlPath);
						commander = new BroadcastSender(context);
						commander.broadcast("com.evdazo.tt.ec690528.REFRESH_INBOX_LIST");
					}
				}
				// Auto-download gate: with auto-download off and a try number below 1, the message
				// is marked DOWNLOAD_DONE_ERROR with try_number 1 and returned without downloading
				// the package. continueDownloadMsg sets the try number to 1 so the next run passes
				// this check.
				if (isAutoDownload==0&&msg.getTryNumber()<1) {
					ContentValues cv = new ContentValues();
					msg.setStatus(Constants.MSG_STATUS_DOWNLOAD_DONE_ERROR);
					cv.put("status", String.valueOf(Constants.MSG_STATUS_DOWNLOAD_DONE_ERROR));
					cv.put("try_number",1);
					updateMessageById(context, msg.getId(), cv);
					return msg;
				}

				// 获取下载路径
				Document doc = HttpUtils.getXmlToDoc(XmlPath, "utf-8");
				if (doc != null) {
					// The package URL comes from the descriptor's CDNUrlFromV09 element; a missing
					// element or empty text gives an empty string.
					downloadUrl = getValueFromDocByTag(doc, "CDNUrlFromV09");
				}
			} catch (DOMException e) {
				LogManager.logEx(e);
			} catch (Exception ex) {
				LogManager.logEx(ex);
				ex.printStackTrace();
			}

			try {
				// With no URL from the descriptor, try numbers 0, 1 and 2 fall back to the
				// interface server plus the message's own query string. From try number 3 on, the
				// empty URL is handed to downZipFile as is.
				if (downloadUrl.equalsIgnoreCase("") && msg.getTryNumber()<3) {
					downloadUrl = Constants.getModuleInterfaceServer(context)+ Constants.PUSHB_INTERFACE_RECEIVENMS + msg.getUrl();
				}
				// The zip is written beside the folder as "abc.zip", and downZipFile unpacks it
				// into "abc/".
				String toZipFile = Constants.TT_STORE + msg.getFolderName()+ ".zip";

				LogManager.d(TTMsgManager.class, "downloadUrl:"+ downloadUrl);
				fileSize = downZipFile(context, downloadUrl, toZipFile);
				//解压失败
				if(fileSize==-2){
					msg.setStatus(Constants.MSG_STATUS_DOWNLOAD_FAIL);
				} else if (fileSize!=-1) {
					//下载成功
					downloadResource(context,msg);
					// Any other value except -1 is the zip size in bytes. The localcache resources
					// listed in the package are fetched before the message is marked done, and the
					// result of that fetch is not checked.
					msg.setStatus(Constants.MSG_STATUS_DOWNLOAD_DONE);
				} else {
					// -1 means the download itself failed. The loop waits 3 seconds and retries,
					// and only the twentieth attempt (i = 19) records DOWNLOAD_FAIL.
					if (i<(maxTryCount-1)) {//未达到最大尝试次数,需要再次尝试
						Thread.sleep(3000);
						continue;
					}else {//达到最大尝试次数
						msg.setStatus(Constants.MSG_STATUS_DOWNLOAD_FAIL);
					}
				}
				// Every outcome except a retry reaches this write and returns, so the row's
				// try_number grows by exactly one for each call that gets this far.
				ContentValues cv = new ContentValues();
				cv.put("try_number", msg.getTryNumber() + 1);
				cv.put("status", String.valueOf(msg.getStatus()));
				cv.put("size", fileSize);
				updateMessageById(context, msg.getId(), cv);
				return msg;
			} catch (Exception e) {
				// An exception while downloading or writing also waits 3 seconds and then moves on
				// to the next attempt.
				LogManager.logEx(e);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		// Reached only when the last attempt ended in an exception. Nothing is written then, so
		// the row keeps its previous status.
		return msg;
	}


	/**
	 * Fetches the shared resources that a package declares in its NMSConfig.xml into the
	 * TT_LOCAL_CACHE folder. For each Resource element of Type localcache whose LCName file is not
	 * yet cached, the Url attribute is downloaded under that name. Returns true when the package
	 * has no NMSConfig.xml. Otherwise it returns the result of the last fetch made, or false if
	 * nothing needed fetching.
	 */
	public static boolean downloadResource(Context context, TTMessage msg) {
		boolean result = false;
		String XmlResourcePath = Constants.TT_STORE + msg.getFolderName()+ "/NMSConfig.xml";
		try {
			File f = new File(XmlResourcePath);
			if (f.exists()) {
				Document doc = HttpUtils.getXmlToDoc(XmlResourcePath, "utf-8");
				if (doc != null) {
					NodeList nodeList = doc.getElementsByTagName("Resource");
					if (nodeList != null && nodeList.getLength() > 0) {
						for (int i = 0; i < nodeList.getLength(); i++) {
							try {
								Node node = nodeList.item(i);
								// A Resource missing any attribute read here throws from
								// getNamedItem(...).getNodeValue(); the inner catch logs it and
								// moves on to the next element.
								String type = node.getAttributes().getNamedItem("Type").getNodeValue();
								if ("localcache".equalsIgnoreCase(type)) {
									String name = node.getAttributes().getNamedItem("LCName").getNodeValue();
									File fCache = new File(Constants.TT_LOCAL_CACHE+ name);
									// LCName comes from the package, so the resolved file must
									// stay inside the cache folder. A name such as "../x" resolves
									// outside the folder, and that entry is skipped.
									if (!isInsideDir(Constants.TT_LOCAL_CACHE, fCache)) {
										LogManager.d(TTMsgManager.class, "invalid cache name: " + name);
										continue;
									}
									// An already cached file is not downloaded again, so one
									// resource is shared by every message that lists the same
									// LCName.
									if (!fCache.exists()) {
										String url = node.getAttributes().getNamedItem("Url").getNodeValue();
										FileUtils.createDir(Constants.TT_LOCAL_CACHE, true);
										result = getRemoteFile(
												url, Constants.TT_LOCAL_CACHE
														+ name);
									}
								}								
							} catch (Exception e) {
								LogManager.logEx(e);
							}
						}
					}
				}
			}else{
				result=true;
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return result;

	}
	/**
	 * Tells whether file lies under baseDir after getCanonicalPath resolves ".." segments and
	 * symbolic links. The separator appended to the base stops a sibling with a longer name from
	 * matching: base "/data/cache" becomes "/data/cache/", so "/data/cache2/a" is rejected while
	 * "/data/cache/a" passes. The base folder itself does not pass, since its canonical path lacks
	 * the trailing separator.
	 */
	private static boolean isInsideDir(String baseDir, File file) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Downloads a zip to toZipFile and unpacks it into a folder named after the zip without its
	 * extension. Returns the zip size in bytes on success. Returns -2 when the download finished
	 * but unpacking failed or threw, and -1 when the download failed or threw before that point.
	 * The method is synchronized on the class, so only one downZipFile call runs at a time.
	 */
	synchronized private static long downZipFile(Context context, String url,String toZipFile) {
		 LogManager.d(TTMsgManager.class, "开始下载: " +toZipFile);
		 LogManager.d(TTMsgManager.class, "url:" +url);
		 
			long fileSize = -1;
		try {
			HttpBreakpointOperater operater=new HttpBreakpointOperater();
			boolean downloaded=operater.download(url, toZipFile, cacheSize);
		   if(downloaded){
			// From here on, any failure counts as an unpacking failure, so an exception during
			// extraction still yields -2.
			fileSize = -2;
			//解压
			String[] tmp = toZipFile.split("/");
			String destPath = toZipFile.substring(0,
					toZipFile.lastIndexOf("/") + 1)
					+ tmp[tmp.length - 1].substring(0,
							tmp[tmp.length - 1].lastIndexOf(".")) + "/";

			FileUtils.createDirs(destPath, true);

			LogManager.d(TTMsgManager.class, "解压目录: " +destPath);
			if (ZipUtil.decompression(context, toZipFile, destPath,false)) {
				try {
					//添加.nomedia文件到images文件夹
					String nodestPath = destPath + "images/";
					// When the unpacked package has an images folder, an empty .nomedia file is
					// added so the media scanner skips those pictures. A failure here is logged
					// and does not change the result.
					File noFile = new File(nodestPath);
					if (noFile.exists()) {
						FileUtils.writeFile("", destPath + "images/.nomedia",
								null);
					}
				} catch (Exception ee) {
					LogManager.logEx(ee);
				}

				// The size is read before the zip is deleted, because the file is gone afterwards;
				// only the unpacked folder remains.
				File zipfile = new File(toZipFile);
				fileSize = zipfile.length();
				LogManager.d(TTMsgManager.class, "F3包大小: " +zipfile.length());
				zipfile.delete();
			}
			else{
				fileSize = -2;
			}
		   }
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return fileSize;
	}

	/**
	 * 从服务器下载文件到本地
	 * @param strUrl
	 * @param toFileName
	 * @return
	 */
	public static boolean getRemoteFile(String strUrl, String toFileName) {
		
		 // Copies the body at strUrl into toFileName one byte at a time and returns true when the
		 // copy finished. The parent folders are created and any existing target is deleted first.
		 // If the URL's content is not an InputStream, the cast throws and false is returned; if
		 // the content is null, an empty file is written and true is returned. Stream close errors
		 // are ignored.
		 LogManager.d(TTMsgManager.class, "开始下载: " +toFileName);
		 LogManager.d(TTMsgManager.class, "url:" +strUrl);
			boolean result = false;
			InputStream inputStream = null;
			FileOutputStream fileOutStream = null;
			try { 
				URL url = new URL(strUrl); 
				inputStream = (InputStream) url.getContent(); 
				File file = new File(toFileName);
				FileUtils.createDirs(file.getParent(), true);
				if (file.exists()) {
					file.delete();
				}
				fileOutStream = new FileOutputStream(file);
				if (inputStream != null) {
					int b=0;
					while ((b=inputStream.read())!=-1) {
						fileOutStream.write(b);
					}
				}
				result=true;
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (fileOutStream != null) {
						fileOutStream.close();
					}
				} catch (Exception e) {
				}
				// A non-null fileOutStream shows the target was opened and may be partly written,
				// so only then is it removed on failure.
				if (!result && fileOutStream != null) {
					new File(toFileName).delete();
				}
			}
			return result;
		}
	/**
	 * get message info
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static TTMessage getMessageInfo(Context context, TTMessage msg) {
		// Requests the descriptor XML for msg from the interface server and writes the response to
		// NMSInfo.xml in the folder name plus x. The query string stored in the message URL
		// becomes the request parameters: "?WID=ab12&f=3" gives WID=ab12 and f=3, plus
		// NMSPackageType from preferences. At most three requests are made, stopping at the first
		// that HttpUtils reports as successful. The message is returned unchanged, and callers
		// check for the file.
		Boolean flag = false;
		try {
			Hashtable<String, String> hp = new Hashtable<String, String>();

			String url = msg.getUrl();
			if (url.startsWith("?")) {
				url = url.substring(1);
			}

			String[] arrUrl = url.split("&");

			for (int i = 0; i < arrUrl.length; i++) {
				// The -1 limit keeps a trailing empty value, so "LoginMsisdn=" yields an empty
				// string rather than a one-element array.
				String[] arrP = arrUrl[i].split("=", -1);
				hp.put(arrP[0], arrP[1]);
			}

			PushbPreferences preferencesManager = new PushbPreferences(context);
			// The package type preference defaults to PACKAGETYPE_WITH_PICTURE and is sent as
			// text.
			int packageType = preferencesManager.getInt("PACKAGETYPE_PREFERENCE", Constants.PACKAGETYPE_WITH_PICTURE);
			hp.put("NMSPackageType",packageType+"");

			String XmlPath = Constants.TT_STORE + msg.getFolderName() + "x"+ File.separator + "NMSInfo.xml";
			FileUtils.createDirs(
					Constants.TT_STORE + msg.getFolderName() + "x", true);
			for (int i = 0; i < 5; i++) {
				if (i < 3) {
					LogManager.d(TTMsgManager.class, "调用主服务器获取F3消息的XML信息");
					flag = HttpUtils.getHttpResponseToFile(
							Constants.getModuleInterfaceServer(context)
									+ Constants.PUSHB_INTERFACE_ReceiveNMS_XMLINFO,
							hp, XmlPath);
				}
				if (flag) {
					break;
				}
			}
		} catch (IOException e) {
			LogManager.logEx(e);
		}
		return msg;

	}
	/**
	 * 收取消息，更新收件箱列表状态
	 */
	public static void broadcastReceiveStatus(Context context,TTMessage msg){
		// Announces the end of a download. DOWNLOAD_DONE sends the new-message broadcast, while
		// DOWNLOAD_DONE_ERROR and DOWNLOAD_FAIL send a different new-message action plus an inbox
		// refresh. Any other status, or a null message, sends nothing.
		if(msg!=null){
			if(msg.getStatus()==Constants.MSG_STATUS_DOWNLOAD_DONE){
			context.sendBroadcast(new Intent(
					"com.evdazo.tt.ec690528.android.braodcast_pushb_action_received_new_message"));
			}
			else if(
					msg.getStatus()==Constants.MSG_STATUS_DOWNLOAD_DONE_ERROR
					||msg.getStatus()==Constants.MSG_STATUS_DOWNLOAD_FAIL){
				context.sendBroadcast(new Intent(
						"com.evdazo.tt.ec690528.android.braodcast_action_received_new_message"));
				context.sendBroadcast(new Intent("com.evdazo.tt.ec690528.pushb.refresh_inbox_list"));
			}
		}
	}

	
	//从短信内容中分离消息id，新建TTMessage
	public static TTMessage getMessageFromContent(Context context,String smsContent) {
		// Builds an unsaved message from the push text. Everything from the first "http" on is
		// taken as the pushed URL, and the id is the text between its last "/" and last ".": a URL
		// ending in "/p/ab12.html" gives "ab12". That id becomes the mail id and the WID parameter
		// of the query string. Text without "http", or whose last "." comes before the last "/",
		// makes substring throw; the exception is logged and null returned.
		TTMessage tt = null;
		if (smsContent != null) {
			try {
				PreferencesManager pm = new PreferencesManager(context);
				tt = new TTMessage();
				
				String folderName = StringUtil.getTTFolderName();
				tt.setFolderName(folderName);
				String fromUserId = "";
				String userId = pm.getUserId("");
				// only the old registration stores USER_ID; a LoginUI login keeps the phone as the new phone
				if ("".equals(userId)) userId = pm.getUserNewPhone();
				
				//获取推送的url
				String postUrl = smsContent.substring(smsContent.indexOf("http"));
				
				String ttId = postUrl.substring(postUrl.lastIndexOf("/") + 1,postUrl.lastIndexOf("."));
				
				// The query string starts with "?", which getMessageInfo strips before splitting
				// it into parameters; receiveMessage later appends &f= to it.
				String httpUrl = "?WID=" + ttId + "&LoginMsisdn=" + userId + "&MD5Verify=MD5_VERIFY_PLACEHOLDER";
				
				
				tt.setMailId(ttId);
				if (smsContent.indexOf("http://") > 1) {
					fromUserId = "";
				}
				String subject = "摘要获取中";
				tt.setUrl(httpUrl);
				tt.setReceived(true);
				tt.setFromUserId(fromUserId);
				tt.setSubject(subject);
				tt.setTime(System.currentTimeMillis());
				tt.setRead(false);
				tt.setTryNumber(0);
				// New messages start as downloading with try number 0, which is what the
				// auto-download gate in downloadMessage tests.
				tt.setStatus(Constants.MSG_STATUS_DOWNLOADING);
				tt.setContent(smsContent);
			} catch (Exception e) {
				LogManager.logEx(e);
				tt = null;
			}
		}
		return tt;
	}
	

	/**
	 * 判断TTMessage是否已存在SQLite
	 * @param context
	 * @param TTMsg
	 * @return
	 */
	public static boolean exisMessage(Context context, TTMessage TTMsg) {
		// A message counts as existing when a row with its mail id in push_id has a positive _id.
		// A message without a mail id is never reported as existing.
		if (TTMsg != null && TTMsg.getMailId() != null) {
			TTMessage ttMsg = getMessagebyPushID(context, TTMsg.getMailId());
			if (ttMsg != null && ttMsg.getId() > 0) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 通过PushID从数据库中获取TTMessage
	 * @param context
	 * @param pushId
	 * @return
	 */
	public static TTMessage getMessagebyPushID(Context context, String pushId) {
		// Returns the first row whose push_id equals pushId, or null when none matches or the
		// query fails.
		TTMessage ttmsg = null;
		DataBaseHelper db = null;
		Cursor cursor = null;
		try {
			db = new DataBaseHelper(context);
			cursor = db.selectByColumnName("t_msg", "push_id", pushId);
			if (cursor.moveToFirst()) {
				ttmsg = getMessageFromCursor(cursor);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return ttmsg;
	}
	
	/**
	 * 通过msgID获取消息
	 * @param context
	 * @param msgId
	 * @return
	 */
	 
	//接收状态确认功能
	public static TTMessage getMessagebyMsgID(Context context, String msgId,Boolean isRecieved) {
		// Finds a message by msg_id and direction, skipping rows whose status is
		// MSG_STATUS_SEND_READED. isRecieved selects is_received 1 or 0.
		TTMessage ttmsg = null;
		DataBaseHelper db = null;
		Cursor cursor = null;
		try {
			db = new DataBaseHelper(context);
			String recieved="0";
			if(isRecieved){
				recieved="1";
			}
			String where = "msg_id= ? "+" and is_received= ? " +  "and status<> ?";
			String[] values = {msgId,recieved,String.valueOf(Constants.MSG_STATUS_SEND_READED)};
			cursor = db.selectByConditions("t_msg", where, values);
			if (cursor.moveToFirst()) {
				ttmsg = getMessageFromCursor(cursor);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return ttmsg;
	}
	//接收状态确认功能
	public static String getSendReportMsgIds(Context context) {
		// Collects the msg_id values of sent messages still waiting for a receipt: is_received 0,
		// status strictly between MSG_STATUS_SENDING and MSG_STATUS_SEND_READED, is_report 1, and
		// time within the last two days. Rows whose to_user_id contains a comma have several
		// recipients and are left out, as are empty ids. The ids are joined with commas, so rows a
		// and b give "a,b"; no match gives "".
		String result = "";
		Cursor cursor = null;
		DataBaseHelper db = null;
		try {
			db = new DataBaseHelper(context);
			String where = "is_received= ? and status< ? and status> ? and is_report= ? "
					+" and time> ?";
			// 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which still fits in an int before it is
			// subtracted from the long time.
			long time = System.currentTimeMillis() - (2 * 24 * 60 * 60 * 1000); // 只按照2天的时间范围去处理回执信息
			String[] values = { "0", String.valueOf(Constants.MSG_STATUS_SEND_READED), String.valueOf(Constants.MSG_STATUS_SENDING), "1", String.valueOf(time) };
			cursor = db.selectByConditions("t_msg", where, values);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
					String toUserId = cursor.getString(cursor.getColumnIndex("to_user_id"));
					// 过滤群发信息
					if ((toUserId == null || !toUserId.contains(","))
							&& msgId != null && !"".equalsIgnoreCase(msgId)) {
						if ("".equalsIgnoreCase(result)) {
							result = msgId;
						} else {
							result = result + "," + msgId;
						}
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * 通过message.id获取TTMessage
	 * @param context
	 * @param ttId
	 * @return
	 */
	public static TTMessage getMessage(Context context, String ttId) {
		// Looks up by msg_id, the id read from the descriptor's MSGID element, not by the _id
		// primary key.
		TTMessage ttmsg = null;
		DataBaseHelper db = null;
		Cursor cursor = null;
		try {
			db = new DataBaseHelper(context);
			cursor = db.selectByColumnName("t_msg", "msg_id", ttId);
			if (cursor.moveToFirst()) {
				ttmsg = getMessageFromCursor(cursor);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return ttmsg;
	}
	
	/**
	 * 通过pushcode从数据库读取TTMessage
	 * @param context
	 * @param pushcode
	 * @return
	 */
	public static TTMessage getMessageByPushcode(Context context, String pushcode) {
		// Same lookup as getMessagebyPushID, since the push code is stored in push_id.
		TTMessage ttmsg = null;
		DataBaseHelper db = null;
		Cursor cursor = null;
		try {
			db = new DataBaseHelper(context);
			cursor = db.selectByColumnName("t_msg", "push_id", pushcode);
			if (cursor.moveToFirst()) {
				ttmsg = getMessageFromCursor(cursor);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return ttmsg;
	}
	
	/**
	 * 通过message ID从数据库读取TTMessage
	 * @param context
	 * @param _id
	 * @return
	 */
	public static TTMessage getMessageByPrimary(Context context, String _id) {
		// Looks up by the _id primary key, passed as a string.
		TTMessage ttmsg = null;
		Cursor cursor = null;
		DataBaseHelper db = null;
		try {
			db = new DataBaseHelper(context);
			cursor = db.selectByColumnName("t_msg", "_id", _id);
			if (cursor.moveToFirst()) {
				ttmsg = getMessageFromCursor(cursor);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return ttmsg;
	}
	
	/**
	 * Appends every received message whose status is MSG_STATUS_READED to listMessage, in the
	 * order the query returns them.
	 */
	public static void getReflushMsgList(Context context,
			List<TTMessage> listMessage) {
		Cursor cursor = null;
		DataBaseHelper db = null;
		try {
			db = new DataBaseHelper(context);
			String where = "is_received= ? and status= ?";
			String[] values = { "1", String.valueOf(Constants.MSG_STATUS_READED) };
			cursor = db.selectByConditions("t_msg", where, values);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					TTMessage msg = new TTMessage();
					msg = getMessageFromCursor(cursor);
					listMessage.add(msg);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}
	
	/**
	 * 通过消息类型获取消息列表
	 * @param context
	 * @param msgTypeId
	 * @param listMessage
	 */
	public static void getMessagesByMsgType(Context context, String msgTypeId,
			List<TTMessage> listMessage) {
		// Appends every message with the given type_id to the caller's list.
		if (listMessage == null) {
			listMessage = new ArrayList<TTMessage>();
		}
		Cursor cursor = null;
		DataBaseHelper db = null;
		try {
			db = new DataBaseHelper(context);
			String where = "type_id= ?";
			String[] values = { msgTypeId };
			cursor = db.selectByConditions("t_msg", where, values);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					TTMessage msg = new TTMessage();
					msg = getMessageFromCursor(cursor);
					listMessage.add(msg);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * Appends every received message (is_received 1) to the caller's list.
	 */
	public static void getReceivedMessages(Context context,
			List<TTMessage> listMessage) {
		if (listMessage == null) {
			listMessage = new ArrayList<TTMessage>();
		}
		Cursor cursor = null;
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			String where = "is_received= ? ";
			String[] values = { String.valueOf(1) };
			cursor = db.selectByConditions("t_msg", where, values);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					TTMessage msg = new TTMessage();
					msg = getMessageFromCursor(cursor);
					listMessage.add(msg);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * 获取全部消息
	 * @param context
	 * @param listMessage
	 */
	public static void getMessageList(Context context,
			List<TTMessage> listMessage) {
		// Appends every row of t_msg; the empty where clause with null arguments selects all rows.
		if (listMessage == null) {
			listMessage = new ArrayList<TTMessage>();
		}
		Cursor cursor = null;
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			String where = "";
			String[] values = null;
			cursor = db.selectByConditions("t_msg", where, values);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					TTMessage msg = new TTMessage();
					msg = getMessageFromCursor(cursor);
					listMessage.add(msg);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * Fills listMessage with one page of messages, newest _id first, optionally limited to one
	 * type_id, and returns whether a further page exists. offset counts rows, not pages.
	 */
	public static boolean getMessageList(Context context,
			List<TTMessage> listMessage, String type, int pageCount,
			int offset) {
		boolean hasMore = false;
		Cursor cursor = null;
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			if (listMessage == null) {
				listMessage = new ArrayList<TTMessage>();
			}
			String where = "";
			String[] values = null;
			if (!StringUtil.isNullOrEmpty(type)) {
				where = "type_id= ?";
				values = new String[] { type };
			}
			SQLiteDatabase mSqlDb = db.getWritableDatabase();
			// query one row more than pageCount to detect a further page
			cursor = mSqlDb.query(true, "t_msg", null, where, values, null,
					null, "_id DESC ", offset + ","
							+ (pageCount + 1));
			// With pageCount 10 and offset 20, the limit string is "20,11": SQLite skips 20 rows
			// and returns up to 11. Only the first 10 are added, and reaching an 11th sets hasMore
			// and stops the loop.
			int i = 1; // when i = pageCount+1 sign has more
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					if (i >= pageCount + 1) {
						hasMore = true;
						break;
					}
					TTMessage msg = new TTMessage();
					msg = getMessageFromCursor(cursor);
					listMessage.add(msg);
					i++;
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return hasMore;
	}

	/**
	 * Counts received messages of one type whose status is MSG_STATUS_DOWNLOAD_DONE, meaning
	 * downloaded and not yet given another status such as read.
	 */
	public static int getNoReadCountByMsgType(Context context, String msgTypeId) {
		int result = 0;
		DataBaseHelper db = null;
		Cursor cs = null;
		try {
			db = new DataBaseHelper(context);
			String where = "is_received= ? and (status = ? ) and type_id= ?";
			String[] values = {String.valueOf(1),String.valueOf(Constants.MSG_STATUS_DOWNLOAD_DONE), String.valueOf(msgTypeId) };
			cs = db.selectByConditions("t_msg", where, values);
			if (cs != null) {
				result = cs.getCount();
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cs != null)
				cs.close();
			if (db != null)
				db.close();
		}
		return result;
	}

	public static void setNoReadCountByMsgType(Context context, String msgTypeId) {
		DataBaseHelper db = null;
		Cursor cs = null;
		try {
			db = new DataBaseHelper(context);
			String where = "is_received= ? and (status = ? ) and type_id= ?";
			String[] values = { "1", String.valueOf(Constants.MSG_STATUS_DOWNLOAD_DONE), String.valueOf(msgTypeId) };
			cs = db.selectByConditions("t_msg", where, values);
			if (cs != null) {
				cs.getCount();
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cs != null)
				cs.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * Same unread count, matched on the sender in from_User_id instead of the type.
	 */
	public static int getNoReadCountByUserId(Context context, String userId) {
		int result = 0;
		DataBaseHelper db = null;
		Cursor cursor = null;
		try {
			db = new DataBaseHelper(context);
			String where = "is_received= ? and (status = ? ) and from_User_id= ?";
			String[] values = {String.valueOf(1),String.valueOf(Constants.MSG_STATUS_DOWNLOAD_DONE), String.valueOf(userId) };
			cursor = db.selectByConditions("t_msg", where, values);
			if (cursor != null) {
				result = cursor.getCount();
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return result;
	}

	/**
	 * Same unread count, restricted to type_id 2.
	 */
	public static int getPersonalNoReadCount(Context context) {
		int result = 0;
		Cursor cursor = null;
		DataBaseHelper db = null;
		try {
			db = new DataBaseHelper(context);
			String where = "is_received= ? and (status = ? ) and type_id= ?";
			String[] values = { String.valueOf(1),String.valueOf(Constants.MSG_STATUS_DOWNLOAD_DONE), String.valueOf(2) };
			cursor = db.selectByConditions("t_msg", where, values);
			if (cursor != null) {
				result = cursor.getCount();
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return result;
	}

	/**
	 * 获取正在下载的消息列表
	 * @param context
	 * @return
	 */
	public static ArrayList<TTMessage> getDownloadingMsg(Context context) {
		// Returns the received messages still in MSG_STATUS_DOWNLOADING, or null rather than an
		// empty list when there are none or the query fails.
		ArrayList<TTMessage> listMessage = null;
		Cursor cursor = null;
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			String where = "is_received= ? and status= ?";
			String[] values = { String.valueOf(1), String.valueOf(Constants.MSG_STATUS_DOWNLOADING) };
			cursor = db.selectByConditions("t_msg", where, values);
			if (cursor != null && cursor.moveToFirst()) {
				listMessage = new ArrayList<TTMessage>();
				while (!cursor.isAfterLast()) {
					TTMessage msg = new TTMessage();
					msg = getMessageFromCursor(cursor);
					listMessage.add(msg);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return listMessage;
	}

	/**
	 * Inserts the message when its id is 0 or less and stores the new row id in it; otherwise
	 * updates the row with that id. Either way the same object is returned. Null string fields are
	 * left out of the values, so an update keeps the stored column and an insert leaves it to the
	 * table default. The whole write runs under dbLock.
	 */
	public static TTMessage saveMessage(Context context, TTMessage msg) {
		DataBaseHelper db = null;
		synchronized (dbLock) {
			try {
				if (msg != null) {
					db = new DataBaseHelper(context);
					ContentValues cv = new ContentValues();

					if (msg.getTtId() != null) {
						cv.put("msg_id", msg.getTtId());
					}
					if (msg.getFolderName() != null) {
						cv.put("folder_Name", msg.getFolderName());
					}
					if (msg.getMailId() != null) {
						cv.put("push_id", msg.getMailId());
					}
					if (msg.getUrl() != null) {
						cv.put("url", msg.getUrl());
					}
					cv.put("is_received", msg.isReceived());
					if (msg.getFromUserId() != null) {
						cv.put("from_User_id", msg.getFromUserId());
					}
					if (msg.getToUserId() != null) {
						cv.put("to_user_id", msg.getToUserId());
					}
					if (msg.getContactName() != null) {
						cv.put("contact_name", msg.getContactName());
					}
					if (msg.getSubject() != null) {
						cv.put("subject", msg.getSubject());
					}
					if (msg.getContent() != null) {
						cv.put("content", msg.getContent());
					}

					// A time of 0 or less is replaced by the current time in milliseconds.
					if (msg.getTime() > 0) {
						cv.put("time", msg.getTime());
					} else {
						Time now = new Time();
						now.setToNow();
						cv.put("time", now.toMillis(true));
					}
					cv.put("notify_from", msg.getNotifyFrom());
					if (msg.getReMark() != null) {
						cv.put("remark", msg.getReMark());
					}

					if (msg.isReport()) {
						cv.put("is_report", 1);
					} else {
						cv.put("is_report", 0);
					}
					if (msg.getEditType() > 0) {
						cv.put("msg_edit_type", msg.getEditType());
					} else {
						cv.put("msg_edit_type", 0);
					}
					if (msg.getAttachmentId() != null) {
						cv.put("attachmentid", msg.getAttachmentId());
					} else {
						cv.put("attachmentid", "");
					}
					if (msg.getAttachments() != null) {
						cv.put("attachments", msg.getAttachments());
					} else {
						cv.put("attachments", "");
					}
					cv.put("try_number", msg.getTryNumber());
					cv.put("status", msg.getStatus());
					cv.put("type_id", msg.getType());
					cv.put("is_private", msg.getIsPrivate());
					cv.put("forward_id", msg.getForwardId());

					// Size is written only when positive, so a save never clears a size recorded
					// by downloadMessage.
					if (msg.getSize() > 0) {
						cv.put("size", msg.getSize());
					}

					if (msg.getId() > 0) {
						db.updateById("t_msg", msg.getId(), cv);
						return msg;
					} else {
						// The row id returned by insert is narrowed to int to match TTMessage ids.
						int id = (int) db.insert("t_msg", cv);
						msg.setId(id);
					}
				}
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (db != null)
					db.close();
			}
			return msg;
		}

	}

	/**
	 * updateDb row by id
	 * 
	 * @param context
	 * @param id
	 * @param cv
	 */
	public static void updateMessageById(Context context, int id,
			ContentValues cv) {
		// Applies cv to the row with this _id under dbLock, so these updates are serialized with
		// saveMessage and the deletions. Errors are logged, not thrown.
		synchronized (dbLock) {
			DataBaseHelper helper = null;
			try {
				helper = new DataBaseHelper(context);
				helper.updateById("t_msg", id, cv);
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (helper != null) {
					helper.close();
				}
			}
		}
	}

	/**
	 * Writes a single column as a string value; for example, lockMessage passes "is_lock" with
	 * "1".
	 */
	public static void updateMessageById(Context context, int id,
			String columnName, String values) {
		ContentValues cv = new ContentValues();
		cv.put(columnName, values);
		updateMessageById(context, id, cv);
	}

	/**
	 * createTTMessage from cursor
	 * 
	 * @param c
	 * @return
	 */
	public static TTMessage getMessageFromCursor(Cursor c) {
		// Maps the cursor's current row to a new TTMessage, so the caller must position the cursor
		// first. The read flag is derived from status equal to MSG_STATUS_READED, and is_received,
		// is_lock and is_report become true only for the value 1. A column missing from a
		// getColumnIndexOrThrow read stops the mapping there; the exception is logged and the
		// partly filled message is returned.
		TTMessage msg = new TTMessage();
		try {
			msg.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
			msg.setTtId(c.getString(c.getColumnIndexOrThrow("msg_id")));
			msg.setFolderName(c.getString(c.getColumnIndexOrThrow("folder_Name")));
			msg.setMailId(c.getString(c.getColumnIndexOrThrow("push_id")));
			msg.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
			if (c.getInt(c.getColumnIndex("is_received")) == 1) {
				msg.setReceived(true);
			} else {
				msg.setReceived(false);
			}
			msg.setFromUserId(c.getString(c.getColumnIndexOrThrow("from_User_id")));
			msg.setToUserId(c.getString(c.getColumnIndexOrThrow("to_user_id")));
			msg.setContactName(c.getString(c.getColumnIndexOrThrow("contact_name")));
			msg.setSubject(c.getString(c.getColumnIndexOrThrow("subject")));
			msg.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
			if (c.getInt(c.getColumnIndex("status")) == Constants.MSG_STATUS_READED) {
				msg.setRead(true);
			} else {
				msg.setRead(false);
			}
			msg.setTryNumber(c.getInt(c.getColumnIndexOrThrow("try_number")));
			msg.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
			msg.setType(c.getInt(c.getColumnIndexOrThrow("type_id")));
			msg.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
			msg.setContent(c.getString(c.getColumnIndexOrThrow("content")));
			msg.setIsPrivate(c.getInt(c.getColumnIndexOrThrow("is_private")));
			msg.setForwardId(c.getString(c.getColumnIndexOrThrow("forward_id")));
			if (c.getInt(c.getColumnIndex("is_lock")) == 1) {
				msg.setLocked(true);
			} else {
				msg.setLocked(false);
			}
			if (c.getInt(c.getColumnIndex("is_report")) == 1) {
				msg.setReport(true);
			} else {
				msg.setReport(false);
			}
			msg.setEditType(c.getInt(c.getColumnIndex("msg_edit_type")));
			msg.setAttachmentId(c.getString(c.getColumnIndexOrThrow("attachmentid")));
			msg.setAttachments(c.getString(c.getColumnIndexOrThrow("attachments")));
			msg.setNotifyFrom(c.getInt(c.getColumnIndexOrThrow("notify_from")));
			msg.setReMark(c.getString(c.getColumnIndexOrThrow("remark")));
		} catch (IllegalArgumentException e) {
			LogManager.logEx(e);
		}
		return msg;
	}

	/**
	 * Copies MSGID, MsgTypeID, FromMsisdn, Subject, ECName, Private, Report and SendTime from the
	 * descriptor at xmlPath into the row. It then asks TTMsgTypeManager to refresh the type using
	 * MsgTypeID and MsgTypeVersion. The message object receives only the msg id and the report
	 * flag. The row update runs even when parsing fails; in that case only the object is marked
	 * DOWNLOAD_DONE_ERROR, because status is not among the written values.
	 */
	public static TTMessage updateMessageByXml(Context context,TTMessage msg, String xmlPath) {
		ContentValues cv = new ContentValues();
		try {
			Document doc = HttpUtils.getXmlToDoc(xmlPath, "utf-8");
			if (doc != null) {

				String msgId = getValueFromDocByTag(doc, "MSGID");
				cv.put("msg_id", msgId);
				msg.setTtId(msgId);

				int typeId = getValueFromDocByTag(doc, "MsgTypeID", 0);
				cv.put("type_id", typeId);

				String fromUser = getValueFromDocByTag(doc, "FromMsisdn");
				cv.put("from_User_id", fromUser);

				cv.put("subject", getValueFromDocByTag(doc, "Subject"));
				cv.put("contact_name", getValueFromDocByTag(doc, "ECName"));
				cv.put("is_private", getValueFromDocByTag(doc, "Private", 0));
				int report = getValueFromDocByTag(doc, "Report", 0);
				cv.put("is_report", report);
				if (report == 1) {
					msg.setReport(true);
				} else {
					msg.setReport(false);
				}

				try {
					// The pattern accepts one- or two-digit months and days. Text that does not
					// parse, including an absent tag, leaves the stored time unchanged while the
					// other fields are still written.
					String strDateFormat = "yyyy-M-d HH:mm:ss";
					String strTime = getValueFromDocByTag(doc, "SendTime");
					SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat);
					cv.put("time", dateFormat.parse(strTime).getTime());
				} catch (Exception e) {
					LogManager.logEx(e);
				}

				int typeVersion = getValueFromDocByTag(doc, "MsgTypeVersion", 0);

				TTMsgTypeManager.updateMsgTypeFromServer(context, typeId,typeVersion);
			}
		} catch (Exception ex) {
			LogManager.logEx(ex);
			msg.setStatus(Constants.MSG_STATUS_DOWNLOAD_DONE_ERROR);
		}
		updateMessageById(context, msg.getId(), cv);
		return msg;
	}

	/**
	 * 替换变量，并将制定内容从xml文件夹中移动到其他父目录中
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static boolean replaceMsgInfo(Context context, TTMessage msg) {
		// Rewrites the unpacked HTML pages of a message and then moves its descriptor. Each Var
		// element in NMSInfo.xml adds a replacement of "$Name$" by its Value; a Var named title
		// with Value Hi turns "$title$" into "Hi". Each localcache Resource in NMSConfig.xml adds
		// a replacement of its Url by "../LocalCache/" plus its LCName. NMSInfo.xml is then copied
		// into the message folder and the x folder deleted. A true result means the replacements
		// ran, even if the copy or deletion failed afterwards.
		boolean result = false;
		String xmlDir = Constants.TT_STORE+ msg.getFolderName() + "x";
		String XmlPath = xmlDir + "/NMSInfo.xml";
		String XmlPathNew = Constants.TT_STORE + msg.getFolderName()+ "/NMSInfo.xml";

		String XmlResourcePath = Constants.TT_STORE + msg.getFolderName()+ "/NMSConfig.xml";
		try {
			Document doc = HttpUtils.getXmlToDoc(XmlPath, "utf-8");
			Document docResource = HttpUtils.getXmlToDoc(XmlResourcePath,
					"utf-8");

			ContentValues cvReplace = new ContentValues();

			if (doc != null) {
				NodeList listVar = doc.getElementsByTagName("Var");
				if (listVar != null && listVar.getLength() > 0) {
					for (int i = 0; i < listVar.getLength(); i++) {
						String strName = listVar.item(i).getAttributes().getNamedItem("Name").getNodeValue();
						strName = "$" + strName + "$";
						String strValue = listVar.item(i).getAttributes().getNamedItem("Value").getNodeValue();
						LogManager.d(TTMsgManager.class, strName + "="+ strValue);

						cvReplace.put(strName, strValue);
					}
				}
			}

			if (docResource != null) {
				NodeList listResource = docResource
						.getElementsByTagName("Resource");
				if (listResource != null && listResource.getLength() > 0) {
					for (int i = 0; i < listResource.getLength(); i++) {
						try {
							Node node = listResource.item(i);
							String type = node.getAttributes()
									.getNamedItem("Type").getNodeValue();
							if ("localcache".equalsIgnoreCase(type)) {

								String lcName = node.getAttributes()
										.getNamedItem("LCName").getNodeValue();
								String url = node.getAttributes()
										.getNamedItem("Url").getNodeValue();
								// This path is relative to a page at the top of the message
								// folder; ReplaceInDir adds one more "../" for each subfolder
								// level.
								cvReplace.put(url, "../LocalCache/" + lcName);

							}
						} catch (Exception e) {
							LogManager.logEx(e);
						}
					}
				}
			}
			if (cvReplace.size() > 0) {
				ReplaceInDir(Constants.TT_STORE + msg.getFolderName(),
						cvReplace, 0);
			}

			result = true;

			FileUtils.copyFile(XmlPath, XmlPathNew, true);
			FileUtils.deleteDir(xmlDir);
		} catch (Exception e) {
			LogManager.logEx(e);
		}

		return result;
	}

	/**
	 * Text of the first element with this tag, or "" when it is missing.
	 */
	public static String getValueFromDocByTag(Document doc, String tagName) {
		return getValueFromDocByTag(doc, tagName, "");
	}

	/**
	 * Returns the node value of the first child of the first element named tagName. For
	 * <Subject>Hi</Subject> that is "Hi". It returns def when the document or tag is null, the tag
	 * is empty or absent, or the element has no children. When the first child is itself an
	 * element, its node value is null, and that null is returned.
	 */
	public static String getValueFromDocByTag(Document doc, String tagName,
			String def) {
		String result = def;
		if (doc != null && tagName != null) {
			try {
				if (!"".equalsIgnoreCase(tagName)) {
					NodeList nl = doc.getElementsByTagName(tagName);
					if (nl != null && nl.getLength() > 0) {
						Node n = nl.item(0);
						if (n != null && n.hasChildNodes()
								&& n.getFirstChild() != null) {
							result = n.getFirstChild().getNodeValue();

						}
					}
				}
			} catch (Exception e) {
				LogManager.logEx(e);
				result = def;
			}
		}
		return result;
	}

	/**
	 * Parses the tag text as a decimal int. Missing or empty text gives def; text such as "1a"
	 * fails to parse, is logged, and also gives def.
	 */
	public static int getValueFromDocByTag(Document doc, String tagName,
			int def) {
		int result = def;
		try {
			String str = getValueFromDocByTag(doc, tagName);
			if (str != null && !"".equalsIgnoreCase(str)) {
				result = Integer.parseInt(str);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
			result = def;
		}
		return result;
	}

	/**
	 * Recursively applies every key-to-value replacement in cv to each file under fDirPath whose
	 * name contains ".htm", which covers both .htm and .html, rewriting the file in UTF-8. degree
	 * is the depth below the starting folder and grows by one per subfolder. Values containing
	 * "../" get one extra "../" per level, so at degree 2 "../LocalCache/a.png" becomes
	 * "../../../LocalCache/a.png". A failure on one file is logged, and the remaining files are
	 * still processed.
	 */
	public static void ReplaceInDir(String fDirPath, ContentValues cv, int degree) {
		try {
			File fDir = new File(fDirPath);
			if (fDir.isDirectory()) {
				File[] listFile = fDir.listFiles();
				if (listFile != null && listFile.length > 0) {
					for (File file : listFile) {
						try {
							if (file.isFile()) {
								String fileName = file.getName();
								if (fileName.toLowerCase().contains(".htm")) {

									String fileContent = FileUtils.readFile(
											file.getPath(), "utf-8");
									Set<Map.Entry<String, Object>> s = cv
											.valueSet();
									Iterator<Map.Entry<String, Object>> it = s
											.iterator();
									// Keys are applied one after another in ContentValues
									// iteration order, each over the text produced by the previous
									// replacement.
									while (it.hasNext()) {
										Map.Entry<String, Object> m = it.next();
										String newValue = m.getValue()
												.toString();
										if (degree > 0
												&& newValue.contains("../")) {

											for (int i = 0; i < degree; i++) {
												newValue = "../" + newValue;
											}
										}
										fileContent = fileContent.replace(
												m.getKey(), newValue);
									}
									FileUtils.writeFile(fileContent,
											file.getPath(), "utf-8");
								}
							}

							else if (file.isDirectory()) {
								ReplaceInDir(file.getPath(), cv, degree + 1);
							}
						} catch (Exception e) {
							LogManager.logEx(e);
						}

					}
				}
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
	}
	/**
	 * 删除指定id消息和消息目录
	 * @param context
	 * @param id
	 */
	public static void deleteMessage(Context context, int id) {
		// Deletes the message's folder under TT_STORE and then its row, both under dbLock. A
		// failure while removing the folder is logged, and the row is still deleted.
		synchronized (dbLock) {
			DataBaseHelper helper = null;
			try {
				helper = new DataBaseHelper(context);
				LogManager.d("delete msg: " + id);
				LogManager.logUserAction(context, "delete msg");

				Cursor cursor = helper.selectById("t_msg", id);
				try {
					if (cursor != null) {
						String folderName = Constants.TT_STORE
								+ cursor.getString(cursor
										.getColumnIndex("folder_Name"));
						LogManager.d("folder:" + folderName);

						FileUtils.deleteDir(folderName);
					}
				} catch (Exception e) {
					LogManager.logEx(e);
				} finally {
					if (cursor != null)
						cursor.close();
				}

				helper.delete("t_msg", id);
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (helper != null) {
					helper.close();
				}
			}
		}
	}

	/**
	 * Deletes the rows with the given _id values in one transaction. Either all are deleted, or,
	 * if any statement throws, none are and false is returned. An empty list commits nothing and
	 * returns true. The message folders on disk are not touched.
	 */
	public static boolean deleteMessages(Context context, List<String> listId) {
		boolean result = false;
		DataBaseHelper dbHelper = null;
		SQLiteDatabase db = null;
		try {
			dbHelper = new DataBaseHelper(context);
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			String sql;
			for (String id : listId) {
				sql = "delete from t_msg where _id=?";
				db.execSQL(sql, new Object[] { id });
			}
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return result;

	}

	/**
	 * Deletes each folder in turn; an exception stops the loop and leaves the later folders in
	 * place.
	 */
	public static void deleteFolders(List<String> listFolder) {
		try {
			for (String dirName : listFolder) {
				FileUtils.deleteDir(dirName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Number of received messages (is_received 1).
	 */
	public static int getReceivedMsgCount(Context context) {
		int result = 0;
		DataBaseHelper db = null;
		Cursor cursor = null;
		try {
			db = new DataBaseHelper(context);
			String where = "is_received= ?";
			String[] values = { String.valueOf("1") };
			cursor = db.selectByConditions("t_msg", where, values);
			if (cursor != null) {
				result = cursor.getCount();
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return result;
	}

	/**
	 * Number of rows in t_msg, counting both sent and received messages.
	 */
	public static int getMsgCount(Context context) {
		int result = 0;
		DataBaseHelper db = null;
		Cursor cursor = null;
		try {
			db = new DataBaseHelper(context);
			cursor = db.select("t_msg");
			if (cursor != null) {
				result = cursor.getCount();

			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return result;
	}

	/**
	 * Deletes every message older than the given number of days that is not locked (is_lock null
	 * or 0). Their folders are removed on a background thread, so the caller does not wait for
	 * file deletion. Returns true once the rows are deleted, possibly before the folders are gone.
	 */
	public static boolean deleteMsgLongTime(Context context, int days) {
		boolean result = false;
		DataBaseHelper helper = null;
		Cursor cursor = null;
		synchronized (dbLock) {
			try {
				if (listFolder == null)
					listFolder = new ArrayList<String>();
				else
					listFolder.clear();

				helper = new DataBaseHelper(context);

				long current = System.currentTimeMillis();
				String where = "time< ?  and (is_lock is null or is_lock= ?)";
				// The day count is widened to long before multiplying. For 30 days the result is
				// 2,592,000,000 ms, above the int maximum of 2,147,483,647, so int arithmetic
				// would overflow.
				String[] values = { String.valueOf(current- ((long) days) * 24 * 3600 * 1000),String.valueOf("0") };
				cursor = helper.selectByConditions("t_msg", where, values);
				if (cursor != null && cursor.moveToFirst()) {

					while (!cursor.isAfterLast()) {
						String folder = cursor.getString(cursor.getColumnIndex("folder_Name"));
						if (folder != null && !folder.equalsIgnoreCase(""))
							listFolder.add(Constants.TT_STORE + folder);
						cursor.moveToNext();
					}

				}

				// The delete uses the same where clause and arguments as the select, so it removes
				// the rows whose folders were just collected while dbLock is held.
				helper.getWritableDatabase().execSQL("DELETE FROM t_msg where " + where, values);
				result = true;
				// The thread gets its own copy because listFolder is static, and the next call
				// clears and refills it.
				final List<String> folders = new ArrayList<String>(listFolder);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						deleteFolders(folders);
					}
				});

				thread.start();

			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (cursor != null)
					cursor.close();
				if (helper != null) {
					helper.close();
				}
			}
		}

		return result;

	}

	/**
	 * new Message ui
	 * 
	 * @param ui
	 * @param editClz
	 */
	public static void newMessage(Activity ui, Class<?> editClz) {
		// Opens the compose screen only when the current user has a non-empty msisdn; otherwise a
		// short toast asks the user to try again later.
		OClientUser user = Engine.getMe(ui);
		if (user == null || null == user.getMsisdn() || "".equals(user.getMsisdn())) {
			Toast.makeText(ui, "用户信息未同步，请稍候再试", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(ui, editClz);
			ui.startActivity(intent);
		}
	}

	/**
	 * basicview message
	 * 
	 * @param ui
	 * @param msg
	 * @param viewUI
	 */
	public static void viewMessage(Activity ui, TTMessage msg, Class<?> viewUI) {
		// Opens the viewer in a new activity.
		viewMessage(ui, msg, viewUI, true);
	}

	/**
	 * basicview message
	 * 
	 * @param ui
	 * @param msg
	 * @param viewUI
	 */
	public static void viewMessage(Activity ui, TTMessage msg, Class<?> viewUI,
			Boolean isNewActivity) {
		// A received message is passed to viewUI as the serializable extra "item", with the
		// caller's class name as "from", and the view is logged. With isNewActivity false, only
		// the log entry is made. A sent message only produces a toast, and only while its status
		// is MSG_STATUS_SENDING.
		if (msg.isReceived()) {
			try {
				if (isNewActivity) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", msg);
					bundle.putString("from", ui.getClass().getName());
					intent.putExtras(bundle);
					intent.setClass(ui.getApplicationContext(), viewUI);
					ui.startActivity(intent);
				}
				LogManager.logUserView(ui, "3", msg.getMailId(), msg.getTtId());
			} catch (Exception e) {
				LogManager.logEx(e);
				LogManager.e(TTMsgManager.class, e.toString());
			}
		} else {
			if (msg.getStatus() == Constants.MSG_STATUS_SENDING)
				Toast.makeText(ui, "发送中,请稍后", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes value into is_lock, where 1 keeps the message out of deleteMsgLongTime, and asks the
	 * inbox list to refresh.
	 */
	public static void lockMessage(Activity ui, int msgId, int value) {
		try {
			TTMsgManager.updateMessageById(ui, msgId, "is_lock",
					String.valueOf(value));
			Engine.getInstance().getBroadcastSender(ui)
					.broadcast("com.evdazo.tt.ec690528.pushb.refresh_inbox_list");
		} catch (Exception e) {
			LogManager.logEx(e);
		}
	}

	/**
	 * Writes value into status as a string and refreshes the inbox. MSG_STATUS_READED makes
	 * getMessageFromCursor report the message as read and takes it out of the unread counts, which
	 * count only MSG_STATUS_DOWNLOAD_DONE.
	 */
	public static void setReadMessage(Activity ui, int msgId, int value) {
		try {
			TTMsgManager.updateMessageById(ui, msgId, "status",
					String.valueOf(value));
			Engine.getInstance().getBroadcastSender(ui)
					.broadcast("com.evdazo.tt.ec690528.pushb.refresh_inbox_list");
		} catch (Exception e) {
			LogManager.logEx(e);
		}
	}

	/**
	 * Replaces inline markup in a subject for list display. Each "[/img=...]" becomes the label
	 * "[图片]" (picture), and each "[/fac=word]" becomes "[表情]" (expression), so "hi[/img=a.png]"
	 * gives "hi[图片]". A null or empty subject is returned unchanged.
	 */
	public static String formatSubject(String subject) {
		if (subject != null && !"".equals(subject)) {
			Pattern patternPic = Pattern.compile("\\[/img=[^\\]]*\\]");
			subject = patternPic.matcher(subject).replaceAll("[图片]");

			Pattern pattern = Pattern.compile("\\[/fac=\\w*\\]");
			subject = pattern.matcher(subject).replaceAll("[表情]");

		}
		return subject;
	}
}
