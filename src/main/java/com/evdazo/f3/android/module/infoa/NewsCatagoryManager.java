/*
 * Fetches news categories from the server, replaces the table news_catagory_table_<moduleType>
 * with them, and reads them back with default categories first, then by orderNum descending.
 * Saving and loading both hold the static dbLock, so a save and a load started from different
 * background tasks do not interleave. Each category with the default flag set, whether parsed from
 * the server or read from the table, is passed to NewsListUI.setCatagoryID, so the last one seen
 * becomes the selected ID.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsCatagoryManager {
	
	/**
	 * Single static monitor guarding saveNewsCatagoryToDB and getNewsCatagoryListFromDB.
	 */
	private static Object dbLock = "dblock";
	
	public static List<NewsCatagoryBean> getNewsFromServer(NewsListUI context, JSONObject jObject, int moduleType) {
		Response response = new Response();
		// The module type travels in the query string, while the JSON body carries the request
		// fields, such as the ECID set by GetNewsCatagoryFromServerTask.
		JSONObject jsonResponse = response.execute(Constants.GET_NEWS_CATAGORY_PATH+"?ModuleType="+moduleType, jObject);
		try {
			if(jsonResponse !=null ){
				// A missing Result key throws and lands in the catch, which returns null; a false
				// Result falls through to the final return null.
				boolean result = jsonResponse.getBoolean("Result");
				if (result) {
					List<NewsCatagoryBean> listNewsCatagory = new ArrayList<NewsCatagoryBean>();
					JSONArray jsonArray = jsonResponse.getJSONArray("Info");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject job = jsonArray.getJSONObject(i);
						String categoryID = job.getString("CategoryID");
						String categoryName = job.getString("CategoryName");
						int orderNum = job.getInt("OrderNum");
						boolean defaultFlag = job.getBoolean("DefaultFlag");
						listNewsCatagory.add(new NewsCatagoryBean(categoryID, categoryName, orderNum, defaultFlag));
						
						// With several default categories, the last one in the server's array ends
						// up as the selected ID.
						if(defaultFlag==true){
							NewsListUI.setCatagoryID(categoryID);
						}
					}
					
					// An empty server list leaves the existing table untouched, so previously
					// stored categories remain readable.
					if (listNewsCatagory.size()>0) {
						saveNewsCatagoryToDB(context, listNewsCatagory, moduleType);
					}
					
					return listNewsCatagory;
				}
			}
			else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
	
	/**
	 * 保存资讯分类到数据库
	 * 
	 * @param context
	 * @param listNewsCatagory
	 * @param moduleType
	 * @return 写入的条数，出错时为 0
	 */
	private static int saveNewsCatagoryToDB(Context context,
			List<NewsCatagoryBean> listNewsCatagory, int moduleType) {
		synchronized (dbLock) {
			int result = 0;
			DataBaseHelper dbHelper = null;
			SQLiteDatabase db = null;
			try {
				dbHelper = new DataBaseHelper(context);
				db = dbHelper.getWritableDatabase();
				// The delete and all inserts share one transaction: if any insert throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back, restoring the
				// previous rows.
				db.beginTransaction();
				db.delete("news_catagory_table_"+moduleType, null, null);
				for (NewsCatagoryBean newsCatagory : listNewsCatagory) {
					if (newsCatagory != null) {
						ContentValues cv = getCV(newsCatagory);
						db.insertOrThrow("news_catagory_table_"+moduleType, null, cv);
						result++;
					}
				}
				db.setTransactionSuccessful();
				
			} catch (Exception e) {
				e.printStackTrace();
				// Reports 0 even if some rows were inserted, since the rollback discards them.
				result = 0;
			} finally {
				// The transaction is ended before the database and helper are closed.
				if (db != null) {
					db.endTransaction();
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
			return result;
		}
	}
	
	public static List<NewsCatagoryBean> getNewsCatagoryListFromDB(Context context, int moduleType) {
		synchronized (dbLock) {
			List<NewsCatagoryBean> newsCatagory = new ArrayList<NewsCatagoryBean>();
			DataBaseHelper db = null;
			Cursor cursor = null;
			try {
				db = new DataBaseHelper(context);
				// Rows come back default categories first, then larger orderNum first within each
				// group.
				cursor = db.selectByConditionsAndOrder("news_catagory_table_"+moduleType, "", null, "news_default_flag desc,news_order_num desc");
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						
						NewsCatagoryBean bean = getNewsCatagoryByCursor(cursor);
						newsCatagory.add(bean);
						// The selected ID is refreshed on every database load, not only after a
						// server fetch.
						if(bean.getDefaultFlag() == true){
							 NewsListUI.setCatagoryID(bean.getCategoryID());
						}
						cursor.moveToNext();
					}

				}

			} catch (Exception ex) {
				// On error the rows read so far are still returned; the list is never null.
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return newsCatagory;
		}
	}
	
	/**
	 * 从游标中获取资讯分类信息
	 * 
	 * @param cursor
	 * @return
	 */
	private static NewsCatagoryBean getNewsCatagoryByCursor(Cursor cursor) {
		NewsCatagoryBean newsCatagory = null;
		if (cursor != null) {
			// A failed column read is swallowed, leaving a partly filled bean rather than null.
			try {
				newsCatagory = new NewsCatagoryBean();
				newsCatagory.setCategoryID(cursor
						.getString(cursor.getColumnIndex("news_catagory_id")));
				newsCatagory.setCategoryName(cursor
						.getString(cursor.getColumnIndex("news_catagory_name")));
				newsCatagory
						.setOrderNum(cursor.getInt(cursor.getColumnIndex("news_order_num")));
				// The flag is stored as an integer, and any positive value reads back as true.
				if (cursor.getInt(cursor.getColumnIndex("news_default_flag")) > 0) {
					newsCatagory.setDefaultFlag(true);
				} else {
					newsCatagory.setDefaultFlag(false);
				}
			} catch (Exception ex) {
			}
		}
		return newsCatagory;
	}
	
	private static ContentValues getCV(NewsCatagoryBean newsCatagory) {
		ContentValues cv = new ContentValues();
		// Empty ID and name strings are left out of the row.
		if (!"".equals(newsCatagory.getCategoryID())) {
			cv.put("news_catagory_id", newsCatagory.getCategoryID());
		}
		if (!"".equals(newsCatagory.getCategoryName())) {
			cv.put("news_catagory_name", newsCatagory.getCategoryName());
		}
		if (!"".equals(newsCatagory.getOrderNum())) {
			cv.put("news_order_num", newsCatagory.getOrderNum());
		}
		// The boolean is stored in SQLite as 1 or 0, which the > 0 check in
		// getNewsCatagoryByCursor reads back.
		cv.put("news_default_flag", newsCatagory.getDefaultFlag());
		return cv;
	}

}
