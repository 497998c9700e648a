/*
 * Loads a group's member list from the server for the caller-built JSON request and turns each
 * Info entry into a YYUser. Returns null when there is no response or Result is false, and may
 * return a partial list when an entry fails to parse.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人列表管理
 * 
 */
public class YYContactListManager {
	/**
	 * 获得圈子成员列表
	 */
	public static LinkedList<YYUser> getContactListFromServer(Context context, JSONObject jSon) {
		// Stays null if the response is null or reading Result throws, so callers must handle null
		// as well as an empty list.
		LinkedList<YYUser> itemList = null;
		String url = Constants.SNSC_SERVER_DOMAIN + "GetUsersByCID";
		Response response = new Response();
		JSONObject jObject = response.execute(url, jSon);
		try {
			if (jObject != null) {
				// getBoolean throws when Result is missing; the outer catch then returns the
				// still-null list.
				boolean result = jObject.getBoolean("Result");
				if (!result) {
					LogManager.d("YYContactListManager", "没有返回值");
					return null;
				} else {
					itemList = new LinkedList<YYUser>();
					// Parsing stops at the first bad entry, but entries added before it are kept
					// and returned.
					try {
						JSONArray jArray = jObject.getJSONArray("Info");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jItem = jArray.getJSONObject(i);
							int UID = jItem.getInt("UID");
							String Msisdn = jItem.getString("Msisdn");
							String UserName = jItem.getString("UserName");
							String AvatarImgUrl = optText(jItem, "AvatarImgUrl");
							boolean Gender = jItem.getBoolean("Gender");
							int UType = jItem.getInt("UType");
							boolean IsClientUser = jItem.getBoolean("IsClientUser");
							// The flag arrives as a number: only 1 means public, any other value
							// means not public.
							boolean IsPublic = jItem.getInt("ispublic") == 1 ? true : false;
							String city = optText(jItem, "City");
							String company = optText(jItem, "Company");
							String address = optText(jItem, "Address");
							String position = optText(jItem, "Position");
							String qq = optText(jItem, "QQ");
							String mail = optText(jItem, "Email");
							YYUser item = new YYUser(UID, UserName, AvatarImgUrl, Gender, Msisdn, city, address, company,position ,qq, mail, IsClientUser,
									UType, IsPublic);
							itemList.add(item);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				LogManager.d("ContactListUI", "获取圈子列表失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemList;
	}

	/**
	 * Maps both a missing key and an explicit JSON null to an empty string, so the optional text
	 * fields are never null.
	 */
	private static String optText(JSONObject item, String key) {
		return item.isNull(key) ? "" : item.optString(key, "");
	}
}
