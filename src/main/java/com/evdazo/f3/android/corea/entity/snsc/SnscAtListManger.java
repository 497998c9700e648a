package com.evdazo.f3.android.corea.entity.snsc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子@列表本地缓存管理
 * 表: snsc_at_list_table
 */
public class SnscAtListManger {

	private static final Object dbLock = "dblock";

	private static final String TABLE_NAME = "snsc_at_list_table";
	private static final String USER_ID = "user_id";
	private static final String USER_NAME = "user_name";
	private static final String MSISDN = "msisdn";
	private static final String AVATAR = "avatar";
	private static final String CIRCLES = "circles";

	/**
	 * 创建@列表表
	 */
	public static void createAtListTable(Context context) {
		synchronized (dbLock) {
			DataBaseHelper db = null;
			try {
				db = new DataBaseHelper(context);
				db.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
						+ " (_id INTEGER PRIMARY KEY, " + USER_ID + " TEXT UNIQUE, "
						+ USER_NAME + " TEXT, " + MSISDN + " TEXT, " + AVATAR + " TEXT, "
						+ CIRCLES + " TEXT);");
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * 读取某个圈子的@列表
	 * 
	 * @param cid 圈子ID
	 */
	public static List<SnscAtListBean> getSnscAtListFromDB(Context context, int cid) {
		List<SnscAtListBean> list = new ArrayList<SnscAtListBean>();
		synchronized (dbLock) {
			DataBaseHelper db = null;
			Cursor cursor = null;
			try {
				db = new DataBaseHelper(context);
				cursor = db.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME
						+ " WHERE ',' || " + CIRCLES + " || ',' LIKE ? ORDER BY _id ASC", new String[] { "%," + cid + ",%" });
				while (cursor.moveToNext()) {
					list.add(getBeanByCursor(cursor));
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
		return list;
	}

	/**
	 * 按用户ID查询，没有则返回null
	 */
	public static SnscAtListBean checkAtBean(Context context, int uid) {
		SnscAtListBean bean = null;
		synchronized (dbLock) {
			DataBaseHelper db = null;
			Cursor cursor = null;
			try {
				db = new DataBaseHelper(context);
				cursor = db.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME
						+ " WHERE " + USER_ID + " = ?", new String[] { String.valueOf(uid) });
				if (cursor.moveToFirst()) {
					bean = getBeanByCursor(cursor);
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
		return bean;
	}

	/**
	 * 更新成员信息
	 */
	public static void updateAtBean(Context context, SnscAtListBean bean) {
		synchronized (dbLock) {
			DataBaseHelper db = null;
			try {
				db = new DataBaseHelper(context);
				db.getWritableDatabase().update(TABLE_NAME, getValues(bean), USER_ID + " = ?",
						new String[] { bean.getUserId() });
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * 保存新成员
	 */
	public static void saveCircleBeanToDB(Context context, SnscAtListBean bean) {
		synchronized (dbLock) {
			DataBaseHelper db = null;
			try {
				db = new DataBaseHelper(context);
				db.insert(TABLE_NAME, getValues(bean));
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	private static ContentValues getValues(SnscAtListBean bean) {
		ContentValues values = new ContentValues();
		values.put(USER_ID, bean.getUserId());
		values.put(USER_NAME, bean.getUsername());
		values.put(MSISDN, bean.getMsisdn());
		values.put(AVATAR, bean.getAvatar());
		values.put(CIRCLES, bean.getCircles());
		return values;
	}

	private static SnscAtListBean getBeanByCursor(Cursor cursor) {
		SnscAtListBean bean = new SnscAtListBean();
		bean.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
		bean.setUsername(cursor.getString(cursor.getColumnIndex(USER_NAME)));
		bean.setMsisdn(cursor.getString(cursor.getColumnIndex(MSISDN)));
		bean.setAvatar(cursor.getString(cursor.getColumnIndex(AVATAR)));
		bean.setCircles(cursor.getString(cursor.getColumnIndex(CIRCLES)));
		return bean;
	}
}
