/*
 * Downloads the category tree for a module type, stores it in a per-module SQLite table named
 * eca_catagory_table_ plus the module type, and reads it back by parent ID. A refresh replaces the
 * whole table inside one transaction. Every database read and write in this class holds the static
 * dbLock, so a read never overlaps a rewrite. Beans are written through getCV and rebuilt through
 * getEcaCatagoryByCursor using the same column names.
 */
package com.evdazo.f3.android.module.eca;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcaCategoryManager {
	/**
	 * One lock object for every database access in this class, held for the whole lifetime of each
	 * helper.
	 */
	private static Object dbLock = "dblock";

	static public List<EcaCategoryBean> getCategoryFromServer(Context context, JSONObject request, int moduleType) {
		// Starts empty, so a failed request or Result false returns an empty list. A parse error
		// partway through returns the entries read so far and skips the database save.
		List<EcaCategoryBean> categorylList = new ArrayList<EcaCategoryBean>();
		try {
			Response response = new Response();
			JSONObject jObject = response.execute(Constants.GET_ECA_CATAGORY_PATH + "?ModuleType=" + moduleType,
					request);
			if (jObject != null) {
				boolean Result = jObject.getBoolean("Result");
				if (Result) {
					PreferencesManager pre = new PreferencesManager(context);
					// The HasImage flag is stored per module, for example under
					// 690528_Eca_category_2_has_img for module type 2.
					pre.savePreference("690528_Eca_category_" + moduleType + "_has_img", jObject.getBoolean("HasImage"));
					JSONArray jArray = jObject.getJSONArray("Info");
					for (int i = 0; i < jArray.length(); i++) {
						// jObject is reused for each Info entry, since the outer reply is no
						// longer read once Info has been taken.
						jObject = jArray.getJSONObject(i);
						String categoryID = jObject.getString("CategoryID");
						String categoryName = jObject.getString("CategoryName");
						int parentID = jObject.getInt("ParentID");

						int orderNum = jObject.getInt("OrderNum");
						String description = jObject.getString("Description");
						String iconUrl = jObject.getString("IconUrl");

						categorylList.add(new EcaCategoryBean(true, categoryID, categoryName, parentID, orderNum,
								description, iconUrl));
					}

					if (EcaCategoryManager.saveCategoryListToDB(context, categorylList, moduleType + "") != 0) {
						// 保存数据库成功
					}
				} else {
					LogManager.d("EcaCategoryManager", "服务器没有返回数据！！！");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return categorylList;
	}

	static public List<EcaCategoryBean> getFistCategoryList(Context context, String moduleType) {
		// Top-level categories are those whose parent ID is 0.
		return getCategoryList(context, moduleType, 0);
	}

	static public List<EcaCategoryBean> getSecondCategoryList(Context context, String moduleType, int id) {
		return getCategoryList(context, moduleType, id);
	}

	static public List<EcaCategoryBean> getCategoryList(Context context, String moduleType, int parentId) {
		DataBaseHelper db = null;
		Cursor cursor = null;
		// Stays null only if the helper cannot be created. A later failure returns the rows
		// collected up to that point.
		List<EcaCategoryBean> result = null;
		synchronized (dbLock) {
			try {
				db = new DataBaseHelper(context);
				result = new ArrayList<EcaCategoryBean>();
				// For moduleType "2" and parentId 0, this reads the eca_catagory_table_2 rows
				// whose eca_parent_id is "0", highest eca_order_num first.
				cursor = db.selectByConditionsAndOrder("eca_catagory_table_" + moduleType, "eca_parent_id=?",
						new String[] { "" + parentId }, "eca_order_num desc");
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						result.add(getEcaCatagoryByCursor(cursor));
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
				if (db != null)
					db.close();
			}

			return result;
		}
	}

	private static EcaCategoryBean getEcaCatagoryByCursor(Cursor cursor) {
		EcaCategoryBean bean = null;
		if (cursor != null) {
			try {
				bean = new EcaCategoryBean();
				bean.setCategoryID(cursor.getString(cursor.getColumnIndex("eca_catagory_id")));
				bean.setCategoryName(cursor.getString(cursor.getColumnIndex("eca_catagory_name")));
				bean.setOrderNum(cursor.getInt(cursor.getColumnIndex("eca_order_num")));
				bean.setDescription(cursor.getString(cursor.getColumnIndex("eca_description")));
				bean.setParentID(cursor.getInt(cursor.getColumnIndex("eca_parent_id")));
				// eca_has_img is stored as an integer, and any positive value means true.
				if (cursor.getInt(cursor.getColumnIndex("eca_has_img")) > 0) {
					bean.setShowImg(true);
				} else {
					bean.setShowImg(false);
				}
				bean.setIconUrl(cursor.getString(cursor.getColumnIndex("eca_icon_url")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	private static int saveCategoryListToDB(Context context, List<EcaCategoryBean> categoryList, String moduleType) {
		int count = 0;
		DataBaseHelper helper = null;
		SQLiteDatabase db = null;
		synchronized (dbLock) {
			try {
				helper = new DataBaseHelper(context);
				db = helper.getWritableDatabase();
				db.beginTransaction();
				// Deleting and inserting inside one transaction means a failure keeps the old
				// rows, because endTransaction without setTransactionSuccessful rolls everything
				// back.
				db.delete("eca_catagory_table_" + moduleType, null, null);

				for (EcaCategoryBean category : categoryList) {
					if (category != null) {
						ContentValues cv = getCV(category);
						db.insert("eca_catagory_table_" + moduleType, null, cv);
						// count tallies the non-null beans that were attempted, not rows
						// confirmed, because insert reports failure by its return value rather
						// than by throwing.
						count++;
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				count = 0;
			} finally {
				if (db != null) {
					// endTransaction must run before close, and it commits only if
					// setTransactionSuccessful was reached.
					db.endTransaction();
					db.close();
				}
				if (helper != null) {
					helper.close();
				}

			}
		}
		return count;
	}

	private static ContentValues getCV(EcaCategoryBean bean) {
		ContentValues cv = new ContentValues();
		cv.put("eca_catagory_id", bean.getCategoryID());
		cv.put("eca_catagory_name", bean.getCategoryName());
		cv.put("eca_parent_id", bean.getParentID());
		cv.put("eca_order_num", bean.getOrderNum());
		cv.put("eca_description", bean.getDescription());
		cv.put("eca_icon_url", bean.getIconUrl());
		return cv;
	}
}
