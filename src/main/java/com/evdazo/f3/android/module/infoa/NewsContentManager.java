/*
 * Returns the content of one news item by message ID, serving it from a file cache when possible.
 * The cache file is named by the MD5 of the request URL inside the cache folder. A cached file
 * that fails to parse is deleted, so the next call fetches from the server again. A server
 * response is parsed and, if its Result is true, written to that file. Failures yield an empty
 * list rather than null.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsContentManager {

	/**
	 * 获取资讯内容，优先读取本地缓存
	 * 
	 * @param context
	 * @param msgID
	 * @return
	 */
	public static List<NewsContentBean> getNewsContentFromServer(Context context,
			int msgID) {
		String mUrl = Constants.GET_NEWS_GetNewsContent_PATH + "?MsgID="
					+ msgID;
		String json = null;
		// Hashing the full URL gives each message ID its own file, so MsgID 5 and MsgID 6 map to
		// different names.
		String filename = Constants.TT_IMG_CACHE_FOLDE+ StringUtil.toMD5(mUrl);
		boolean bIsCached = false;
		JSONObject jsonResponse = null;
		List<NewsContentBean> listNewsContent = new ArrayList<NewsContentBean>();

		try {

			File f = new File(filename);
			if (f.exists()) {
				bIsCached = true;
				json = FileUtils.readFile(filename, "UTF-8");
				try {
					jsonResponse = new JSONObject(json);
				} catch (Exception e) {
					// Deleting before rethrowing makes the outer catch return an empty list now
					// and sends the next call to the server.
					f.delete();
					throw e;
				}
				if (jsonResponse != null) {
					getConent(msgID, listNewsContent, jsonResponse);
					return listNewsContent;
				}
			} else {
				if (bIsCached) {

				} else {
					Response response = new Response();
					jsonResponse = response.execute(Constants.GET_NEWS_GetNewsContent_PATH + "?MsgID=" + msgID, (JSONObject) null);
					if (jsonResponse == null) {
						return listNewsContent;
					}
					// A missing Result key throws and the outer catch returns the empty list; a
					// false Result also returns it and nothing is cached.
					boolean result = jsonResponse.getBoolean("Result");
					if (!result) {
						return listNewsContent;
					} else {
						getConent(msgID, listNewsContent, jsonResponse);
					}

					// Reached only after a true Result, so failed responses are never cached; a
					// failed write still returns the parsed content.
					try {
						FileUtils.writeFile(jsonResponse.toString(), filename,
								"UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return listNewsContent;
	}

	/**
	 * Adds at most one bean. A missing Title, Content, AddTime or ShareUrl drops the item without
	 * error, while a missing Source becomes an empty string through optString.
	 */
	private static void getConent(int msgID, List<NewsContentBean> listNewsContent,
			JSONObject jsonResponse) throws Exception {
		try {
			String title = jsonResponse.getString("Title");
			String content = jsonResponse.getString("Content");
			String source = jsonResponse.optString("Source");
			String addTime = jsonResponse.getString("AddTime");
			String shareUrl = jsonResponse.getString("ShareUrl");
			List<NewsContentBean.ImageFile> listFile  = new ArrayList<NewsContentBean.ImageFile>();
			
			try {
				// A missing or malformed File array keeps the images parsed so far, and the item
				// is still added.
				JSONArray jsonArray = jsonResponse.getJSONArray("File");
				for(int i=0;i<jsonArray.length();i++){
					// ImageFile is an inner class, so a NewsContentBean instance is needed to
					// create each one.
					NewsContentBean.ImageFile file = new NewsContentBean().new ImageFile();
					file.setFileUrl(jsonArray.getJSONObject(i).getString("FileUrl"));
					file.setFileType(jsonArray.getJSONObject(i).getString("FileType"));
					file.setOriginalUrl(jsonArray.getJSONObject(i).getString("originalUrl"));
					listFile.add(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			listNewsContent.add(new NewsContentBean(msgID, title, content, source, addTime, listFile,shareUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
