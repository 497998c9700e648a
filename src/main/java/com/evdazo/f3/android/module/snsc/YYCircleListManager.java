package com.evdazo.f3.android.module.snsc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.module.snsc.entity.YYNickNameBean;
import com.evdazo.f3.android.module.snsc.sharetosns.bean.CircleListBean;
import com.evdazo.f3.android.module.snsc.sharetosns.utils.GetCircleListUtils;
import com.evdazo.f3.android.module.snsc.ui.SnsTopicListManager;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.PreferencesManager;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 圈子列表管理
 * 圈子表: snsc_circles_table_home_690528_手机号 (YYCircleHomeUI 中创建)
 * 昵称表: snsc_circles_nick_name_table_home_690528_手机号
 */
public class YYCircleListManager {

	private static final Object dbLock = "dblock";

	private static String getCircleTableName(String msisdn) {
		return "snsc_circles_table_home_" + 690528 + "_" + msisdn;
	}

	private static String getNickNameTableName(String msisdn) {
		return SnscDatabase.SNSC_CIRCLES_NICK_NAME_TABLE.TABLE_NICK_NAME
				+ "_home_" + 690528 + "_" + msisdn;
	}

	/**
	 * 从服务器获取圈子列表(同时保存UID和管理员标志)
	 * 
	 * @return 圈子列表，失败时为null
	 */
	public static LinkedList<YYCircle> getCircleListFromServer(Context context,
			JSONObject request, int moduleType) {
		LinkedList<CircleListBean> list = new GetCircleListUtils()
				.getCircleListFromServer(context, request, moduleType);
		if (list == null) {
			return null;
		}
		return new LinkedList<YYCircle>(list);
	}

	/**
	 * 读取本地保存的圈子列表
	 */
	public static LinkedList<YYCircle> getCircleListFromDB(Context context,
			int moduleType, String msisdn, int uid) {
		LinkedList<YYCircle> itemList = new LinkedList<YYCircle>();
		DataBaseHelper dbHelper = null;
		Cursor cursor = null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				cursor = dbHelper.getReadableDatabase().rawQuery(
						"SELECT * FROM " + getCircleTableName(msisdn)
								+ " ORDER BY _id ASC", null);
				while (cursor.moveToNext()) {
					itemList.add(getCircleByCursor(cursor));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return itemList;
	}

	private static YYCircle getCircleByCursor(Cursor cursor) {
		int id = cursor.getInt(cursor.getColumnIndex(SnscDatabase.SNSC_CIRCLES_TABLE.CID));
		int isAdmin = cursor.getInt(cursor.getColumnIndex(SnscDatabase.SNSC_CIRCLES_TABLE.IS_ADMIN));
		String cname = cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_CIRCLES_TABLE.CNAME));
		String description = cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_CIRCLES_TABLE.DESCRIPTION));
		int userCount = cursor.getInt(cursor.getColumnIndex(SnscDatabase.SNSC_CIRCLES_TABLE.USER_COUNT));
		int noReadCount = cursor.getInt(cursor.getColumnIndex(SnscDatabase.SNSC_CIRCLES_TABLE.NO_READ_COUNT));
		String imgUrl = cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_CIRCLES_TABLE.IMG_URL));
		String msisdn = cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_CIRCLES_TABLE.MSISDN));
		int defaultCircle = cursor.getInt(cursor.getColumnIndex(SnscDatabase.SNSC_CIRCLES_TABLE.DEFAULT_CIRCLE));
		int auditStatus = cursor.getInt(cursor.getColumnIndex(SnscDatabase.SNSC_CIRCLES_TABLE.AUDITSTATUS));
		String auditRemark = cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_CIRCLES_TABLE.AUDITREMARK));
		int type = cursor.getInt(cursor.getColumnIndex(SnscDatabase.SNSC_CIRCLES_TABLE.SNSC_CIRCLE_TYPE));
		boolean isEnablePublicTopics = cursor.getInt(cursor
				.getColumnIndex(SnscDatabase.SNSC_CIRCLES_TABLE.SNSC_IS_ENABLE_PUBLIC_TOPICS)) == 1;
		return new YYCircle(id, isAdmin, cname, description, userCount,
				noReadCount, imgUrl, msisdn, defaultCircle, auditStatus,
				auditRemark, "", 0, 0, type, isEnablePublicTopics);
	}

	/**
	 * 保存圈子列表到本地(替换原有列表)
	 */
	public static void saveCircleListToDB(Context context,
			LinkedList<YYCircle> itemList, String msisdn, int moduleType, int uid) {
		DataBaseHelper dbHelper = null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				String tableName = getCircleTableName(msisdn);
				db.beginTransaction();
				try {
					db.delete(tableName, null, null);
					for (YYCircle item : itemList) {
						ContentValues values = new ContentValues();
						values.put(SnscDatabase.SNSC_CIRCLES_TABLE.CID, item.getId());
						values.put(SnscDatabase.SNSC_CIRCLES_TABLE.MSISDN, msisdn);
						values.put(SnscDatabase.SNSC_CIRCLES_TABLE.CNAME, item.getCname());
						values.put(SnscDatabase.SNSC_CIRCLES_TABLE.DESCRIPTION, item.getDescription());
						values.put(SnscDatabase.SNSC_CIRCLES_TABLE.USER_COUNT, item.getUserCount());
						values.put(SnscDatabase.SNSC_CIRCLES_TABLE.NO_READ_COUNT, item.getNoReadCount());
						values.put(SnscDatabase.SNSC_CIRCLES_TABLE.DEFAULT_CIRCLE, item.getDefaultCircle());
						values.put(SnscDatabase.SNSC_CIRCLES_TABLE.IS_ADMIN, item.getIsAdmin());
						values.put(SnscDatabase.SNSC_CIRCLES_TABLE.IMG_URL, item.getImgurl());
						values.put(SnscDatabase.SNSC_CIRCLES_TABLE.AUDITSTATUS, item.getAuditStatus());
						values.put(SnscDatabase.SNSC_CIRCLES_TABLE.SNSC_CIRCLE_TYPE, item.getType());
						values.put(SnscDatabase.SNSC_CIRCLES_TABLE.SNSC_IS_ENABLE_PUBLIC_TOPICS,
								item.isEnablePublicTopics() ? 1 : 0);
						values.put(SnscDatabase.SNSC_CIRCLES_TABLE.AUDITREMARK, item.getAuditRemark());
						db.insert(tableName, null, values);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}

	/**
	 * 圈子本地最新的消息ID
	 */
	public static int getCircleMaxMsgId(Context context, int cid,
			int moduleType, int uid) {
		return SnsTopicListManager.getMaxId(context, moduleType, uid, cid);
	}

	/**
	 * 更新圈子最新的消息ID
	 */
	public static void updateCircleMsgId(Context context, int cid,
			int maxMsgId, int moduleType) {
		String msisdn = new PreferencesManager(context).getUserNewPhone();
		DataBaseHelper dbHelper = null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				ContentValues values = new ContentValues();
				values.put(SnscDatabase.SNSC_CIRCLES_TABLE.MAX_MSG_ID, maxMsgId);
				dbHelper.getWritableDatabase().update(
						getCircleTableName(msisdn), values,
						SnscDatabase.SNSC_CIRCLES_TABLE.CID + "=?",
						new String[] { String.valueOf(cid) });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}

	/**
	 * 查询用户在圈子中的昵称记录，没有时为null
	 */
	public static YYNickNameBean checkNickNameBean(Context context,
			String msisdn, int cid, int uid) {
		YYNickNameBean bean = null;
		DataBaseHelper dbHelper = null;
		Cursor cursor = null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				cursor = dbHelper.getReadableDatabase().rawQuery(
						"SELECT * FROM " + getNickNameTableName(msisdn)
								+ " WHERE " + SnscDatabase.SNSC_CIRCLES_NICK_NAME_TABLE.CID
								+ "=? AND " + SnscDatabase.SNSC_CIRCLES_NICK_NAME_TABLE.UID + "=?",
						new String[] { String.valueOf(cid), String.valueOf(uid) });
				if (cursor.moveToFirst()) {
					bean = new YYNickNameBean();
					bean.setCid(cursor.getInt(cursor
							.getColumnIndex(SnscDatabase.SNSC_CIRCLES_NICK_NAME_TABLE.CID)));
					bean.setUid(cursor.getInt(cursor
							.getColumnIndex(SnscDatabase.SNSC_CIRCLES_NICK_NAME_TABLE.UID)));
					bean.setUserName(cursor.getString(cursor
							.getColumnIndex(SnscDatabase.SNSC_CIRCLES_NICK_NAME_TABLE.USERNAME)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return bean;
	}

	/**
	 * 更新用户在圈子中的昵称
	 */
	public static void updateNickNameBean(Context context, String msisdn,
			YYNickNameBean bean) {
		DataBaseHelper dbHelper = null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				ContentValues values = new ContentValues();
				values.put(SnscDatabase.SNSC_CIRCLES_NICK_NAME_TABLE.USERNAME, bean.getUserName());
				dbHelper.getWritableDatabase().update(
						getNickNameTableName(msisdn), values,
						SnscDatabase.SNSC_CIRCLES_NICK_NAME_TABLE.CID + "=? AND "
								+ SnscDatabase.SNSC_CIRCLES_NICK_NAME_TABLE.UID + "=?",
						new String[] { String.valueOf(bean.getCid()), String.valueOf(bean.getUid()) });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}

	/**
	 * 保存用户在圈子中的昵称
	 */
	public static void saveNickNameBeanToDB(Context context, String msisdn,
			YYNickNameBean bean) {
		DataBaseHelper dbHelper = null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				ContentValues values = new ContentValues();
				values.put(SnscDatabase.SNSC_CIRCLES_NICK_NAME_TABLE.CID, bean.getCid());
				values.put(SnscDatabase.SNSC_CIRCLES_NICK_NAME_TABLE.UID, bean.getUid());
				values.put(SnscDatabase.SNSC_CIRCLES_NICK_NAME_TABLE.USERNAME, bean.getUserName());
				dbHelper.getWritableDatabase().insert(getNickNameTableName(msisdn), null, values);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}
}
