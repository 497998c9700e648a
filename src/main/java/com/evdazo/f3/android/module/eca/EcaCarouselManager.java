/*
 * Fetches carousel entries for a module type from the server, caches the raw JSON reply in a file,
 * and can rebuild the same list from that file. Both paths parse Info into EcaCarouselBean objects
 * only when Result is true. The cache file is named by the MD5 of the request path plus its
 * ModuleType query.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcaCarouselManager {

	static public List<EcaCarouselBean> getCarouselFromServer(Context context, JSONObject request, int moduleType) {
		// Stays null unless the server answers with Result true, so a failed fetch can be told
		// apart from the empty list that getCarouselFromLocal returns.
		List<EcaCarouselBean> carouselList = null;
		try {
			Response response = new Response();
			JSONObject jObject = response.execute(Constants.GET_ECA_Carousel_PATH + "?ModuleType=" + moduleType,
					request);
			if (jObject != null) {
				boolean Result = jObject.getBoolean("Result");
				if (Result) {
					carouselList = new ArrayList<EcaCarouselBean>();
					// The reply is cached before it is parsed, so getCarouselFromLocal with the
					// same moduleType reads exactly this JSON.
					FileUtils.writeFile(jObject.toString(), Constants.TT_IMG_CACHE_FOLDE
							+ StringUtil.toMD5(Constants.GET_ECA_Carousel_PATH + "?ModuleType=" + moduleType), "utf-8");
					getCarouselList(carouselList, jObject);
				} else {
					LogManager.d("EcaCarrouselManager", "服务器没有返回类别轮播图数据！！！");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return carouselList;
	}

	/**
	 * 获取本地保存的图片地址
	 */
	static public List<EcaCarouselBean> getCarouselFromLocal(Context context, int moduleType) {
		// Starts empty, so a missing or unreadable cache file yields an empty list rather than
		// null.
		List<EcaCarouselBean> carouselList = new ArrayList<EcaCarouselBean>();
		try {
			JSONObject jObject = new JSONObject(FileUtils.readFile(Constants.TT_IMG_CACHE_FOLDE
					+ StringUtil.toMD5(Constants.GET_ECA_Carousel_PATH + "?ModuleType=" + moduleType), "utf-8"));
			if (jObject != null) {
				boolean Result = jObject.getBoolean("Result");
				if (Result) {
					getCarouselList(carouselList, jObject);
				} else {
					LogManager.d("EcaCarrouselManager", "服务器没有返回类别轮播图数据！！！");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return carouselList;
	}

	private static List<EcaCarouselBean> getCarouselList(List<EcaCarouselBean> carouselList, JSONObject jItem)
			throws Exception {
		// Exceptions are caught here, so a bad entry ends parsing and the list keeps the entries
		// added before it.
		try {
			JSONObject jsonObject = null;
			JSONArray jArray = jItem.getJSONArray("Info");
			for (int i = 0; i < jArray.length(); i++) {
				jsonObject = jArray.getJSONObject(i);
				String productID = jsonObject.getString("ProductID");
				String carouselUrl = jsonObject.getString("CarouselUrl");

				carouselList.add(new EcaCarouselBean(productID, carouselUrl));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return carouselList;
	}
}
