package com.evdazo.f3.android.corea.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;

import java.util.List;

/**
 * 云控要求更新缓存时清空本地缓存表
 */
public class UpdateClientCache {

	private static final Object dbLock = "dblock";

	/**
	 * 清空所有以 prefix 开头的表的数据
	 * 
	 * @param prefix 表名前缀，如 snsc_topic_table_new
	 */
	public static void clearAllTopicTable(Context context, String prefix) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			try {
				dbHelper = new DataBaseHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				List<String> tableNames = dbHelper.getTableNames(db, prefix);
				for (String tableName : tableNames) {
					db.delete(tableName, null, null);
				}
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}
}
