package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.DataBaseStruct.T_Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志管理：调试日志输出到 android.util.Log，用户行为日志写入 t_log 表供上传。
 */
public class LogManager {

	private static final String TAG = "F3";

	/** 日志时间格式 */
	public static final String dateFormat = "yyyy-MM-dd HH:mm:ss";

	/** 日志类型：操作 */
	public static final int LOG_TYPE_ACTION = 1;
	/** 日志类型：查看 */
	public static final int LOG_TYPE_VIEW = 2;

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(Class<?> cls, String msg) {
		Log.d(cls.getSimpleName(), String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(Class<?> cls, String msg) {
		Log.e(cls.getSimpleName(), String.valueOf(msg));
	}

	/** 记录异常 */
	public static void logEx(Throwable ex) {
		Log.e(TAG, String.valueOf(ex), ex);
	}

	/** 记录接口访问结果 */
	public static void logSysConnect(String url, boolean result, String notice) {
		Log.i(TAG, "connect " + url + " result:" + result + " notice:" + notice);
	}

	public static void logSysInfo(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void logPushForGeiTui(String msg) {
		Log.i(TAG, "push: " + msg);
	}

	/** 记录用户操作 */
	public static void logUserAction(Context context, String link) {
		saveUserLog(context, LOG_TYPE_ACTION, "", "", link);
	}

	/**
	 * 记录用户查看消息
	 * 
	 * @param link 地址/来源
	 * @param pushId PUSH ID(mailId)
	 * @param msgId 消息ID(ttId)
	 */
	public static void logUserView(Context context, String link, String pushId, String msgId) {
		saveUserLog(context, LOG_TYPE_VIEW, pushId, msgId, link);
	}

	private static void saveUserLog(Context context, int logType, String pushId, String msgId, String link) {
		DataBaseHelper helper = null;
		try {
			helper = new DataBaseHelper(context);
			ContentValues cv = new ContentValues();
			cv.put(T_Log.PUSH_ID, pushId);
			cv.put(T_Log.MSG_ID, msgId);
			cv.put(T_Log.MISDN, Constants.userId);
			cv.put(T_Log.VIEW_DATE, System.currentTimeMillis());
			cv.put(T_Log.LOG_TYPE, logType);
			cv.put(T_Log.LINK, link);
			helper.insert(T_Log.TABLE_NAME, cv);
		} catch (Exception e) {
			logEx(e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/** 取出截止到某时间的用户日志 */
	public static List<OUserLog> getUserLog(Context context, long upToTime) {
		List<OUserLog> list = new ArrayList<OUserLog>();
		DataBaseHelper helper = null;
		Cursor cursor = null;
		try {
			helper = new DataBaseHelper(context);
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.query(T_Log.TABLE_NAME, null, T_Log.VIEW_DATE + "<=?",
					new String[] { Long.toString(upToTime) }, null, null, T_Log.VIEW_DATE + " ASC");
			while (cursor.moveToNext()) {
				OUserLog log = new OUserLog();
				log.setLogTime(cursor.getLong(cursor.getColumnIndex(T_Log.VIEW_DATE)));
				log.setLogType(cursor.getInt(cursor.getColumnIndex(T_Log.LOG_TYPE)));
				log.setMisdn(cursor.getString(cursor.getColumnIndex(T_Log.MISDN)));
				log.setMsgId(cursor.getString(cursor.getColumnIndex(T_Log.MSG_ID)));
				log.setPushId(cursor.getString(cursor.getColumnIndex(T_Log.PUSH_ID)));
				log.setLink(cursor.getString(cursor.getColumnIndex(T_Log.LINK)));
				list.add(log);
			}
		} catch (Exception e) {
			logEx(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (helper != null) {
				helper.close();
			}
		}
		return list;
	}

	/** 删除截止到某时间的用户日志(已上传) */
	public static void deleteUserLog(Context context, long upToTime) {
		DataBaseHelper helper = null;
		try {
			helper = new DataBaseHelper(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete(T_Log.TABLE_NAME, T_Log.VIEW_DATE + "<=?", new String[] { Long.toString(upToTime) });
		} catch (Exception e) {
			logEx(e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}
}
