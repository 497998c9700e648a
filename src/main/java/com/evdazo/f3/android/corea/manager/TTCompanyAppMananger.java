package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业应用列表的本地存储(表 t_com_app)
 */
public class TTCompanyAppMananger {

	private static final Object dbLock = "dblock";

	private static final String TABLE_NAME = "t_com_app";

	/**
	 * 读取本地保存的企业应用列表(按排序)，结果放入 list 并返回
	 */
	public static List<TTCompanyApp> getComAppList(Context context, List<TTCompanyApp> list) {
		if (list == null) {
			list = new ArrayList<TTCompanyApp>();
		}
		list.clear();
		synchronized (dbLock) {
			DataBaseHelper db = null;
			Cursor cursor = null;
			try {
				db = new DataBaseHelper(context);
				cursor = db.getReadableDatabase().rawQuery(
						"SELECT * FROM " + TABLE_NAME + " ORDER BY torder ASC, app_id ASC", null);
				while (cursor.moveToNext()) {
					list.add(getComAppByCursor(cursor));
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
	 * 用服务器返回的列表替换本地列表
	 */
	public static void saveComAppList(Context context, List<TTCompanyApp> list) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			try {
				dbHelper = new DataBaseHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				try {
					db.delete(TABLE_NAME, null, null);
					for (TTCompanyApp app : list) {
						ContentValues values = new ContentValues();
						values.put("app_id", app.getId());
						values.put("app_name", app.getAppName());
						values.put("introduce", app.getIntroduce());
						values.put("ec_id", "690528");
						values.put("icon_key", app.getIconKey());
						values.put("status", app.getStatus());
						values.put("version", app.getVersion());
						values.put("torder", app.getOrder());
						values.put("native_type", app.getNativeType());
						values.put("interface_url", app.getInterfaceUrl());
						values.put("moduleid", app.getModuleId());
						values.put("module_type", app.getModuleType());
						values.put("url", app.getUrl());
						db.insert(TABLE_NAME, null, values);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (dbHelper != null)
					dbHelper.close();
			}
		}
	}

	private static TTCompanyApp getComAppByCursor(Cursor cursor) {
		TTCompanyApp app = new TTCompanyApp();
		app.setId(cursor.getInt(cursor.getColumnIndex("app_id")));
		app.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
		app.setIntroduce(cursor.getString(cursor.getColumnIndex("introduce")));
		app.setIconKey(cursor.getString(cursor.getColumnIndex("icon_key")));
		app.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		app.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
		app.setOrder(cursor.getInt(cursor.getColumnIndex("torder")));
		app.setNativeType(cursor.getString(cursor.getColumnIndex("native_type")));
		app.setInterfaceUrl(cursor.getString(cursor.getColumnIndex("interface_url")));
		app.setModuleId(cursor.getInt(cursor.getColumnIndex("moduleid")));
		app.setModuleType(cursor.getString(cursor.getColumnIndex("module_type")));
		app.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		return app;
	}
}
