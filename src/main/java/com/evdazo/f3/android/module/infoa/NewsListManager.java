/*
 * Fetches news lists from the server for one module, caches them in an SQLite table named after
 * the module type, and serves pages, id bounds, trimming and read flags from that cache.
 * getNewsListFromServer parses the JSON reply into NewsListBean objects and writes them through
 * saveNewsListToDB, which turns each bean into a row with getCV. The page queries turn rows back
 * into beans with getNewsListByCursor, so the column names in getCV and getNewsListByCursor must
 * stay matched. Each table is infoa_list_table_ followed by the module type, e.g. module type 3
 * uses infoa_list_table_3. The save, page and trim methods share the static dbLock so they run one
 * at a time, while the id lookups and the read-flag update do not take it.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListManager {

	/**
	 * Shared monitor for the save, page and trim methods; each DataBaseHelper opened under it is
	 * closed before its block ends.
	 */
	private static Object dbLock = "dblock"; // 同步锁

	/**
	 * Posts the request to the news-list path with the module type as a query parameter and caches
	 * the parsed items. Returns null when the reply is missing, has Result false, fails to parse,
	 * or nothing was saved. An empty Info array therefore yields null, because saveNewsListToDB
	 * returns 0, while a missing or non-array Info yields an empty list.
	 */
	public static List<NewsListBean> getNewsListFromServer(Context context,
			JSONObject request, int moduleType) {
		Response response = new Response();

		JSONObject jObject = response.execute(Constants.GET_NEWS_LIST_PATH
				+ "?ModuleType=" + moduleType, request);

		try {
			if (jObject != null) {
				if (jObject.getBoolean("Result")) {
					List<NewsListBean> list = new ArrayList<NewsListBean>();

					JSONArray jArray = null;

					try {
						jArray = jObject.getJSONArray("Info");
					} catch (Exception e) {
						return list;
					}

					// A missing or mistyped field in any item throws, and the outer catch turns
					// that into a null result for the whole batch.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jItem = jArray.getJSONObject(i);
						int msgID = jItem.getInt("MsgID");// 信息id
						int categoryID = jItem.getInt("CategoryID");// 类型id
						int msgType = jItem.getInt("MsgType"); // 信息类型
						String title = jItem.getString("Title");// 标题
						String summary = jItem.getString("Summary");// 概要
						int iconFileID = jItem.getInt("IConFileID");
						int iconType = jItem.getInt("IConType"); // 图标类型
						int orderNum = jItem.getInt("OrderNum");// 当前位置
						String source = jItem.getString("Source");// 来源
						String addTime = jItem.getString("AddTime");

						// Freshly fetched items are always built as unread.
						NewsListBean bean = new NewsListBean(msgID,
								categoryID, msgType, title, summary,
								iconFileID, iconType, orderNum, source,
								addTime, false);

						list.add(bean);
					}

					// The list is returned only when at least one row was saved; a failed save
					// makes the fetch return null even though the list was parsed.
					int result = saveNewsListToDB(context, list, moduleType);
					if (result != 0) {
						return list;
					}
				} else {
					LogManager.d("NewsListManager", "没有返回值");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Writes every non-null bean in one transaction and returns how many were written, or 0 if any
	 * write threw.
	 */
	private static int saveNewsListToDB(Context context,
			List<NewsListBean> listNewsList, int moduleType) {
		synchronized (dbLock) {
			int result = 0;
			DataBaseHelper dbHelper = null;
			SQLiteDatabase db = null;
			try {
				dbHelper = new DataBaseHelper(context);
				db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				for (NewsListBean bean : listNewsList) {
					if (bean != null) {
						ContentValues cv = getCV(bean);
						// replace removes a stored row that clashes with a unique constraint of
						// the table before inserting, so such a clash overwrites the row instead
						// of failing the batch.
						db.replace("infoa_list_table_" + moduleType, null, cv);
						result++;
					}
				}
				// Reached only when no write threw; after an exception endTransaction rolls back
				// the whole batch, which matches the reset of result to 0.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogManager.d("NewsListManager", "保存数据失败");
				e.printStackTrace();
				result = 0;
			} finally {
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

	/**
	 * 从数据库中获取新闻的置顶列表
	 * 
	 * 
	 * @param context
	 * @param pageSize
	 *            页面大小
	 * @param offset
	 *            偏移量
	 * @param msgID
	 *            最大msgID
	 * @param isLoadMore
	 *            是否为加载更多或者下拉刷新
	 */
	public static List<NewsListBean> getTopNewsListFromDB(Context context,
			int pageSize, int offset, int msgID, boolean isLoadMore,
			int moduleType) {
		List<NewsListBean> beans = new ArrayList<NewsListBean>();

		DataBaseHelper dbHelper = null;
		Cursor cursor = null;

		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);

				// Only rows whose news_type is 2 are taken; getNewsListByCursor exposes that
				// column as the bean's icon type.
				String sql = "select * from infoa_list_table_" + moduleType
						+ " where news_type=2";
				// A msgID of 0 or below means no upper bound. For load-more the bound is exclusive
				// so the row already shown is skipped: msgID 100 gives 99 and below, while a
				// refresh with 100 includes 100 itself.
				if (msgID > 0) {
					if (isLoadMore) {
						sql += (" and news_msg_id < " + msgID);
					} else {
						sql += (" and news_msg_id <= " + msgID);
					}

				}

				// Newest first; pageSize 10 with offset 20 yields the 21st to 30th matching rows.
				sql += (" Order by news_msg_id desc  Limit "
						+ String.valueOf(pageSize) + " Offset " + String
							.valueOf(offset));

				SQLiteDatabase db = dbHelper.getReadableDatabase();
				cursor = db.rawQuery(sql, null);

				int i = 0;
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						NewsListBean bean = getNewsListByCursor(cursor);

						beans.add(bean);
						i++;

						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				// On a failed query the rows gathered so far are returned, so the result is never
				// null.
				LogManager.d("NewsListManager", "查询数据失败");
			} finally {
				if (cursor != null) {
					cursor.close();
				}

				if (dbHelper != null) {
					dbHelper.close();
				}
			}

			return beans;
		}
	}

	/**
	 * 从数据库中获取新闻列表
	 * 
	 * 
	 * @param context
	 * @param pageSize
	 *            页面大小
	 * @param offset
	 *            偏移量
	 * @param msgID
	 *            最大msgID
	 * @param isLoadMore
	 *            是否为加载更多或者下拉刷新
	 */
	public static List<NewsListBean> getNewsListFromDB(Context context,
			String catagoryID, int pageSize, int offset, int msgID,
			int iconType, boolean isLoadMore, int moduleType) {
		List<NewsListBean> beans = new ArrayList<NewsListBean>();

		DataBaseHelper dbHelper = null;
		Cursor cursor = null;

		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);

				// The category is bound as a query argument, while the id, icon type and paging
				// values are appended as numbers.
				String sql = "select * from infoa_list_table_" + moduleType
						+ " where news_catagory_id=?";
				if (msgID > 0) {
					if (isLoadMore) {
						sql += (" and news_msg_id < " + msgID);
					} else {
						sql += (" and news_msg_id <= " + msgID);
					}
				}

				// -1 disables the news_type filter; any other value, e.g. 1, keeps only rows of
				// that type.
				if (iconType != -1) {
					sql += (" and news_type = " + iconType);
				}

				sql += (" Order by news_msg_id desc  Limit "
						+ String.valueOf(pageSize) + " Offset " + String
							.valueOf(offset));

				SQLiteDatabase db = dbHelper.getReadableDatabase();
				cursor = db.rawQuery(sql, new String[]{catagoryID});

				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						NewsListBean bean = getNewsListByCursor(cursor);

						beans.add(bean);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				LogManager.d("NewsListManager", "查询数据失败");
			} finally {
				if (cursor != null) {
					cursor.close();
				}

				if (dbHelper != null) {
					dbHelper.close();
				}
			}

			return beans;
		}
	}

	/**
	 * Maps one row to a bean by column name. Returns null only for a null cursor; if a column read
	 * throws, the bean comes back with the fields set up to that point.
	 */
	private static NewsListBean getNewsListByCursor(Cursor cursor) {
		NewsListBean bean = null;

		if (cursor != null) {
			try {
				bean = new NewsListBean();

				bean.setMsgID(cursor.getInt(cursor
						.getColumnIndex("news_msg_id")));

				bean.setCategoryID(cursor.getInt(cursor
						.getColumnIndex("news_catagory_id")));

				bean.setMsgType(cursor.getInt(cursor
						.getColumnIndex("news_msg_type")));

				bean.setTitle(cursor.getString(cursor
						.getColumnIndex("news_title")));

				bean.setSummary(cursor.getString(cursor
						.getColumnIndex("news_summary")));

				bean.setIconFileID(cursor.getInt(cursor
						.getColumnIndex("news_icon_file_id")));

				bean.setIconType(cursor.getInt(cursor
						.getColumnIndex("news_type")));

				bean.setOrderNum(cursor.getInt(cursor
						.getColumnIndex("news_order_num")));

				bean.setSource(cursor.getString(cursor
						.getColumnIndex("news_source")));

				bean.setAddTime(cursor.getString(cursor
						.getColumnIndex("news_add_time")));

				// The read flag is stored as a number; any positive value reads as true.
				int isRead = cursor.getInt(cursor
						.getColumnIndex("news_is_read"));
				if (isRead > 0) {
					bean.setRead(true);
				} else {
					bean.setRead(false);
				}

			} catch (Exception e) {
			}
		}

		return bean;
	}

	/**
	 * The boolean read flag is bound as 1 or 0 in SQLite, which getNewsListByCursor reads back as
	 * a number.
	 */
	private static ContentValues getCV(NewsListBean bean) {
		ContentValues cv = new ContentValues();

		cv.put("news_msg_id", bean.getMsgID());
		cv.put("news_catagory_id", bean.getCategoryID());
		cv.put("news_msg_type", bean.getMsgType());
		cv.put("news_title", bean.getTitle());
		cv.put("news_summary", bean.getSummary());
		cv.put("news_icon_file_id", bean.getIconFileID());
		cv.put("news_type", bean.getIconType());
		cv.put("news_order_num", bean.getOrderNum());
		cv.put("news_source", bean.getSource());
		cv.put("news_add_time", bean.getAddTime());
		cv.put("news_is_read", bean.isRead());

		return cv;
	}

	/**
	 * Returns the largest message id of the category as text by taking the first row in descending
	 * order, or "0" when the category has no rows or the query fails.
	 */
	public static String getMaxID(Context context, String categoryId,
			int moduleType) {
		String result = "0";
		DataBaseHelper db = new DataBaseHelper(context);
		Cursor cursor = null;
		try {
			String sql = "select * from infoa_list_table_" + moduleType
					+ " where news_catagory_id=? order by news_msg_id desc";
			cursor = db.getWritableDatabase().rawQuery(sql,
					new String[]{categoryId});
			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor
						.getColumnIndex("news_msg_id"));
			}
		} catch (Exception e) {
			LogManager.d("NewsListUI", "获取最大id失败");
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * Picks the query by icon type: 1 looks within the category and type 1, while 2 looks at type
	 * 2 across all categories and does not use catagoryID. The result is "0" when no row matches.
	 */
	public static String getMaxID(Context context, String catagoryID,
			int iconType, int moduleType) {
		String result = "0";
		DataBaseHelper db = new DataBaseHelper(context);
		Cursor cursor = null;
		try {
			String sql = "";
			if (iconType == 1) {
				sql = "select * from infoa_list_table_" + moduleType
						+ " where news_catagory_id=? and news_type=?"
						+ "order by news_msg_id desc";
				cursor = db.getWritableDatabase().rawQuery(
						sql,
						new String[]{catagoryID,
								String.valueOf(iconType)});
			} else if (iconType == 2) {
				sql = "select * from infoa_list_table_" + moduleType
						+ " where news_type=?"
						+ "order by news_msg_id desc";
				cursor = db.getWritableDatabase().rawQuery(
						sql,
						new String[]{String.valueOf(iconType)});
			}

			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor
						.getColumnIndex("news_msg_id"));
			}
		} catch (Exception e) {
			LogManager.d("NewsListUI", "获取最大id失败");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * Ascending order makes the first row the smallest message id of the category; "0" when the
	 * category is empty or the query fails.
	 */
	public static String getMinID(Context context, String typeId,
			int moduleType) {
		String result = "0";
		DataBaseHelper db = new DataBaseHelper(context);
		Cursor cursor = null;
		try {
			String sql = "select * from infoa_list_table_" + moduleType
					+ " where news_catagory_id=? order by news_msg_id";
			cursor = db.getWritableDatabase().rawQuery(sql, new String[]{typeId});
			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor
						.getColumnIndex("news_msg_id"));
			}
		} catch (Exception e) {
			LogManager.d("NewsListUI", "获取最小id失败");
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * Keeps the newest count rows of the category and deletes the rest. It reads the row at
	 * position count in descending id order, then deletes that row and every older one; e.g. ids
	 * 50 down to 41 with count 3 find 47 and delete 47 down to 41, leaving 50, 49 and 48. With
	 * count rows or fewer nothing is found and nothing is deleted, while count 0 deletes the whole
	 * category.
	 */
	public static void clearMsg(Context context, String typeId, int count,
								int moduleType) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			Cursor cursor = null;

			try {
				dbHelper = new DataBaseHelper(context);
				String sql = "select * from infoa_list_table_" + moduleType
						+ " where news_catagory_id=?"
						+ " Order by news_msg_id desc  Limit 1 Offset "
						+ String.valueOf(count);

				cursor = dbHelper.getReadableDatabase().rawQuery(sql,
						new String[]{typeId});
				if (cursor != null && cursor.moveToFirst()) {
					int msgID = cursor.getInt(cursor
							.getColumnIndex("news_msg_id"));
					// Closed before the write; the finally block closes it again.
					cursor.close();

					sql = "DELETE FROM  infoa_list_table_" + moduleType
							+ " where news_catagory_id=? and news_msg_id <= ?";
					dbHelper.getWritableDatabase().execSQL(sql,
							new String[]{typeId, String.valueOf(msgID)});
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}

				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}

	/**
	 * Marks the message read in the module's table by id alone, across all categories, so
	 * getNewsListByCursor later reports it as read; failures are only logged.
	 */
	public static void updateMsgIsRead(int msgId, Context context,
			int moduleType) {
		DataBaseHelper db = new DataBaseHelper(context);
		try {
			String sql = "update infoa_list_table_" + moduleType
					+ " set news_is_read = 1 where news_msg_id=" + msgId;
			db.getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			LogManager.d("NewsListUI", "更新数据库失败");
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
