/*
 * Stores message types in the t_msg_type table through DataBaseHelper and keeps looked-up types in
 * a static Hashtable keyed by the type id as text. saveMsgType either updates a row by primary key
 * or inserts a type whose type id is not yet stored, then refreshes any cached copy. The cached
 * lookup reads from that table and falls back to the database. Writers serialize on dbLock, and
 * database methods open a helper per call and close it, with any cursor, in finally. Errors inside
 * the try blocks are logged rather than thrown, so failures surface as -1, false, null or an empty
 * result.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class TTMsgTypeManager {

	/**
	 * Shared monitor for saveMsgType, setMsgStatus and deleteMsgType; the read methods do not take
	 * it.
	 */
	private static Object dbLock = "dblock";
	/**
	 * Maps type id text, for example "5", to the type object; the cached lookup fills it, and save
	 * and delete edit it.
	 */
	private static Hashtable<String, TTMessageType> hashMsgType = new Hashtable<String, TTMessageType>();

	/**
	 * 保存信息类型，如果没有则添加、如果已有则更新
	 */
	public static long saveMsgType(Context context, TTMessageType type) {
		synchronized (dbLock) {
			long id = -1;
			DataBaseHelper db = null;
			try {
				if (type != null) {
					db = new DataBaseHelper(context);
					ContentValues values = new ContentValues();
					// Zero, null or negative values are left out of the row, so an update keeps
					// the stored column for them; status is always written.
					if (type.getId() != 0)
						values.put("_id", type.getId());
					if (type.getTypeId() != 0)
						values.put("type_id", type.getTypeId());
					if (type.getTypeName() != null)
						values.put("type_name", type.getTypeName());
					if (type.getIconKey() != null)
						values.put("icon_key", type.getIconKey());
					if (type.getEcId() != null)
						values.put("ec_id", type.getEcId());
					values.put("status", type.getStatus());
					if (type.getOrder() >= 0)
						values.put("torder", type.getOrder());
					if (type.getVersion() >= 0)
						values.put("version", type.getVersion());
					// An id above zero updates that row in place; otherwise a row is inserted only
					// if none has this type id, and if one already does nothing is written and -1
					// is returned.
					if (type.getId() > 0) {
						// update
						db.updateById("t_msg_type", type.getId(), values);
						id = type.getId();

					} else if (!exsitMsgType(context, type.getTypeId() + "")
							.booleanValue()) {
						// insert
						id = db.insert("t_msg_type", values);
						// Writing the new row id back means a later save of the same object takes
						// the update path.
						type.setId((int) id);
					}

					// setting new type to hashtable
					if (hashMsgType.containsKey(type.getTypeId() + "")) {
						hashMsgType.remove(type.getTypeId() + "");
						hashMsgType.put(type.getTypeId() + "", type);
					}
				}
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (db != null)
					db.close();
			}
			return id;
		}

	}

	/**
	 * 把一个类型的信息状态更改为要求删除
	 */
	public static boolean setMsgStatus(Context context, String typeId) {
		synchronized (dbLock) {
			DataBaseHelper db = null;
			boolean done = false;
			try {
				db = new DataBaseHelper(context);
				// Status 90 goes on every message in t_msg with this type id, not on the type row.
				String sql = "update t_msg set status=90";
				sql += " where type_id = ?";
				db.getWritableDatabase().execSQL(sql, new Object[] { typeId });
				done = true;
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (db != null)
					db.close();
			}

			return done;
		}
	}

	/**
	 * 先从哈希表缓存中获取消息类型，没有再去查数据库
	 */
	public static TTMessageType getMsgTypeByTypeId(Context context,
			String typeId, boolean isCache) {
		TTMessageType type = null;
		// Null, empty and "0" ids return null without touching the cache or the database.
		if (typeId != null && !typeId.equalsIgnoreCase("")
				&& !typeId.equalsIgnoreCase("0")) {
			// 静态变量hashMsgType初始化
			if (hashMsgType == null)
				hashMsgType = new Hashtable<String, TTMessageType>();

			// isCache is not read: a cached entry wins when present, and only non-null database
			// results are cached, so a missing type is queried again on each call.
			if (hashMsgType.containsKey(typeId)) {
				// 获取已存哈希表里的类型消息对象
				type = hashMsgType.get(typeId);
			} else {
				// 去数据库里获取
				type = getMsgTypeByTypeId(context, typeId);
				if (type != null)
					hashMsgType.put(typeId, type);
			}
		}

		return type;
	}

	/**
	 * 通过一个类型id获取一个消息类型
	 */
	public static TTMessageType getMsgTypeByTypeId(Context context, String typeId) {
		TTMessageType type = null;
		DataBaseHelper db = null;
		Cursor cursor = null;
		try {
			db = new DataBaseHelper(context);
			cursor = db.selectByColumnName("t_msg_type", "type_id", typeId);
			// If several rows share the type id, only the first is read.
			if (cursor.moveToFirst()) {
				type = getMsgTypeByCursor(cursor);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return type;
	}

	/**
	 * 获取消息类型列表
	 */
	public static List<TTMessageType> getMsgType(Context context,
			List<TTMessageType> listType) {
		if (listType == null)
			listType = new ArrayList<TTMessageType>();

		TTMessageType type = null;
		DataBaseHelper db = new DataBaseHelper(context);
		Cursor cursor = null;

		try {
			// Rows with status 2 are excluded and the rest are ordered by torder, highest first.
			cursor = db.selectByConditionsAndOrder("t_msg_type", "status<>2",
					null, "torder desc");
			if (cursor.moveToFirst()) {
				// The caller's list is cleared only when a row matches, so with no rows its old
				// contents come back unchanged.
				listType.clear();
				while (!cursor.isAfterLast()) {
					type = getMsgTypeByCursor(cursor);
					// 未读消息数量
					type.setNoreadCount(TTMsgManager.getNoReadCountByMsgType(
							context, type.getTypeId() + ""));
					listType.add(type);

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return listType;
	}

	public static Hashtable<String, Object> getMsgTypeTable(Context context) {
		Hashtable<String, Object> hasht = new Hashtable<String, Object>();

		TTMessageType type = null;
		DataBaseHelper db = new DataBaseHelper(context);
		Cursor cursor = null;
		try {
			// Reads rows of every status; a later row with the same type id replaces an earlier
			// one.
			cursor = db.select("t_msg_type");
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					type = getMsgTypeByCursor(cursor);
					hasht.put(type.getTypeId() + "", type);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return hasht;
	}

	/**
	 * Maps the row at the cursor's current position without moving it; a null cursor gives null.
	 */
	public static TTMessageType getMsgTypeByCursor(Cursor cursor) {
		TTMessageType type = null;
		try {
			if (cursor != null) {
				type = new TTMessageType();
				type.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				type.setTypeId(cursor.getInt(cursor.getColumnIndex("type_id")));
				type.setTypeName(cursor.getString(cursor
						.getColumnIndex("type_name")));
				type.setIconKey(cursor.getString(cursor
						.getColumnIndex("icon_key")));
				type.setEcId(cursor.getString(cursor.getColumnIndex("ec_id")));
				type.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
				type.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				type.setOrder(cursor.getInt(cursor.getColumnIndex("torder")));
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return type;
	}

	/**
	 * 判断消息类型是否存在
	 */
	public static Boolean exsitMsgType(Context context, String typeId) {
		Boolean isExsit = false;
		TTMessageType type = getMsgTypeByTypeId(context, typeId);
		// Needs a positive primary key, not only a matching row.
		if (type != null && type.getId() > 0)
			isExsit = true;
		return isExsit;
	}

	/**
	 * 从服务器更新消息类型
	 */
	public static void updateMsgTypeFromServer(Context context, int msgTypeId,
			int msgTypeVersion) {
		// 从服务器更新消息类型列表
		GetMsgTypeThread msgTypeThread = new GetMsgTypeThread(context, msgTypeId,
				msgTypeVersion);
		// The fetch runs on a new thread, so this returns before the server reply is handled.
		msgTypeThread.start();
	}

	/**
	 * 删除消息类型
	 */
	public static void deleteMsgType(Context context, int id) {
		synchronized (dbLock) {
			DataBaseHelper db = null;
			try {
				db = new DataBaseHelper(context);
				LogManager.d("Delete message type : " + id);
				// Deletes by primary key, not by type id.
				db.delete("t_msg_type", id);
				synchronized (hashMsgType) {
					// The cache is keyed by type id, so entries are found by scanning values for
					// the primary key and removed through the iterator while the table's own lock
					// is held.
					for (Iterator<TTMessageType> it = hashMsgType.values().iterator(); it.hasNext();) {
						if (it.next().getId() == id)
							it.remove();
					}
				}
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	public static boolean hasAnyMsg(Context context, int msgTypeId){
		Cursor cursor = null;
		DataBaseHelper db = null;
		boolean isAnyMsg = false;
		try{
			db = new DataBaseHelper(context);
			String where = "type_id=?";
			String[] values = { String.valueOf(msgTypeId) };
			cursor = db.selectByConditions("t_msg", where, values);
			// True when any t_msg row has this type id; returning inside try still runs the
			// finally that closes cursor and helper.
			if(cursor != null && cursor.getCount() > 0)
				isAnyMsg = true;
			else
				isAnyMsg = false;

			return isAnyMsg;
		}catch(Exception ex){
			LogManager.logEx(ex);
		}finally{
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return isAnyMsg;
	}
}
