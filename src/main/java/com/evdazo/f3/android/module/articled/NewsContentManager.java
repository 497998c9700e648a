/*
 * Fetches article content: posts the request JSON to the ARTICLED_GET_CONTENT endpoint with a
 * ModuleType query. It parses the reply into a NewsContentBean only when "result" is true. A null
 * reply, a false or missing result, or any parse error returns null.
 */
package com.evdazo.f3.android.module.articled;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsContentManager {

	public static NewsContentBean getNewsContentFromServer(Context context,
			JSONObject requestData, int moduleType) {

		NewsContentBean newsContents = null;
		
		Response response = new Response();
		// For moduleType 2 the query appended is "?ModuleType=2". The request body is the caller's
		// JSON unchanged.
		JSONObject jObject = response.execute(Constants.ARTICLED_GET_CONTENT+"?ModuleType="+moduleType, requestData);
		try {
			if (jObject != null) {
				boolean result = jObject.getBoolean("result");
				if (result) {
					newsContents = getConent(jObject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	return newsContents;
}

	private static NewsContentBean getConent(JSONObject jObject)
			throws Exception {
		// Every listed key is required. A missing one throws inside the try, prints the error, and
		// returns null even though the method declares throws Exception.
		NewsContentBean bean = null;
		try {
			String title = jObject.getString("title");
			String source = jObject.getString("source");
			String addTime = jObject.getString("addtime");
			String introduction = jObject.getString("introduction");
			JSONArray array = jObject.getJSONArray("content");

			List<NewsContentBean.Contents> contentList = new ArrayList<NewsContentBean.Contents>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject newsObject = array.getJSONObject(i);
				// Contents is an inner class, so each item needs an outer NewsContentBean. A
				// throwaway instance supplies it.
				contentList.add(new NewsContentBean().new Contents(newsObject));
			}
			bean = new NewsContentBean(title, source, addTime, introduction,
					 contentList);  

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
