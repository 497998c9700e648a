/*
 * Stores and reads push messages in a SQLite table for each user, named t_msg_new_ followed by the
 * userId, so userId 42 uses t_msg_new_42. Every public method takes the shared dbLock and opens a
 * fresh DataBaseHelper. It works on the table and closes what it opened in a finally block before
 * releasing the lock, so calls from threads in this process run one at a time. Rows are identified
 * by msgId together with groupId, the message type, and getCV and getMsgByCursor convert between
 * MessageListBean and columns. Exceptions inside the try blocks are printed and become empty, null
 * or false results.
 */
package com.evdazo.f3.android.module.pushcentre.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.module.pushcentre.bean.MessageListBean;
import com.evdazo.f3.android.util.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
	
	/**
	 * One static lock shared by every method, so database work is serialized across all callers in
	 * the process.
	 */
	private static final Object dbLock = "dblock";
	
	/**
	 * Maps a bean to insert columns; groupId comes from msgTypeId rather than from the bean, so
	 * stored rows take the caller's type.
	 */
	private static ContentValues getCV(final MessageListBean entity,int msgTypeId) {
		ContentValues cv = new ContentValues();
		cv.put("msgId",entity.getMsgId());
		cv.put("cover",entity.getCover());
		cv.put("msgDescription",entity.getMsgDescription());
		cv.put("title",entity.getTitle());
		cv.put("message", entity.getMessage());
		cv.put("data", entity.getData());
		cv.put("wapUrl", entity.getWapUrl());
		cv.put("isRead", entity.isRead());
		cv.put("sendTime", entity.getSendTime());
		cv.put("groupId", msgTypeId);
		return cv;
	}
	
	
	/**
	 * Reads the current cursor row into a new bean. It returns null only for a null cursor; if a
	 * column read throws, the error is printed and the partly filled bean is still returned.
	 */
	private static MessageListBean getMsgByCursor(final Cursor cursor) {
		MessageListBean entity = null;
		if (cursor != null) {
			try {
				entity = new MessageListBean();
				entity.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
				entity.setCover(cursor.getString(cursor.getColumnIndex("cover")));
				entity.setMsgDescription(cursor.getString(cursor.getColumnIndex("msgDescription")));
				entity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				entity.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				entity.setData(cursor.getString(cursor.getColumnIndex("data")));
				entity.setWapUrl(cursor.getString(cursor.getColumnIndex("wapUrl")));
				entity.setRead(cursor.getInt(cursor.getColumnIndex("isRead")));
				entity.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
				entity.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return entity;
	}
	
	
	public static ArrayList<MessageListBean> getMsgListFromDB(Context context,int msgType,String userId) {
		ArrayList<MessageListBean> msgList = new ArrayList<MessageListBean>();
		DataBaseHelper dbHelper = null;
		Cursor cursor= null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				// Selects every row of one type, highest msgId first; for msgType 3 and userId 42
				// this reads t_msg_new_42 WHERE groupId = 3.
				String sql = "SELECT * FROM "+"t_msg_new_"+userId+" WHERE groupId = " + msgType+" ORDER BY msgId DESC";
				cursor =dbHelper.getReadableDatabase().rawQuery(sql, null);
				// Each row becomes one entry in query order; on failure the rows read so far are
				// kept, so the list may be partial or empty.
				while (cursor.moveToNext()) {
					MessageListBean entity = getMsgByCursor(cursor);
					msgList.add(entity);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return msgList;
	}
	
	/**
	 * Returns the title of the newest message of the given type
	 * @param context
	 * @param msgType
	 * @param userId
	 * @return
	 */
	public static String getMsgListNewContent(Context context,int msgType,String userId) {
		String msgTitle = null;
		DataBaseHelper dbHelper = null;
		Cursor cursor= null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				String sql = "SELECT * FROM "+"t_msg_new_"+userId+" WHERE groupId = " + msgType+" ORDER BY msgId DESC";
				cursor =dbHelper.getReadableDatabase().rawQuery(sql, null);
				// Only the first row of the descending msgId order is read; no rows or an error
				// leave msgTitle null.
				if(cursor!=null&&cursor.getCount()>0){
					cursor.moveToFirst();
					MessageListBean messageListBean = getMsgByCursor(cursor);
					if(messageListBean!=null){
						// Returning here still runs the finally block, so the cursor and helper
						// are closed before the title reaches the caller.
						return messageListBean.getTitle();
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return msgTitle;
	}
	
	public static void insertMsgListToDB(Context context, List<MessageListBean> msgList, int msgType,String userId) {
		DataBaseHelper dbHelper = null;
		SQLiteDatabase db = null;
		String tableName = "t_msg_new_"+userId;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				// Null entries are skipped. SQLiteDatabase.insert reports a failed row by
				// returning -1 rather than throwing, so such a row does not stop the loop.
				for (MessageListBean entity : msgList) {
					if(entity!=null){
						ContentValues cv = getCV(entity,msgType);
						db.insert(tableName, null, cv);
					}
					
				}
				// Reached only if the loop finishes; an exception skips it, and endTransaction in
				// finally then rolls back every insert of this call.
				db.setTransactionSuccessful();
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
				
			}
		}
	}
	/**
	 * delete message from db
	 * @param context
	 * @param messageListBean
	 * @return
	 */
	public static boolean deleteMsgItem(Context context,MessageListBean messageListBean,String userId){
		synchronized (dbLock) {
			DataBaseHelper dbHelper = new DataBaseHelper(context);
			String tableName = "t_msg_new_"+userId;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Both keys are bound as strings, so a groupId of 5 becomes "5"; the row must match
			// the bean's own groupId.
			String[] whereArgs = { messageListBean.getMsgId(),messageListBean.getGroupId()+""};
			try {
				int deleteResult = db.delete(tableName, "msgId= ? and groupId = ?", whereArgs);
				// True only when at least one row was removed; zero matches or an exception give
				// false.
				if(deleteResult>0){
					return true;
				}else{
					return false;
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}finally{
				if(db!=null){
					db.close();
				}
				if(dbHelper!=null){
					dbHelper.close();
				}
			}
			return false;
		}
		
	}
	
	
	public static boolean checkIsExistFromDB(Context context,MessageListBean messageListBean, int msgType,String userId) {
		boolean result = false;
		DataBaseHelper dbHelper = null;
		Cursor cursor= null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(context);
				String tableName = "t_msg_new_"+userId;
				// Matches the bean's msgId but the msgType argument, not the bean's groupId; a
				// match on any row makes the result true.
				String sql = "SELECT * FROM "+tableName+" WHERE msgId = ? and groupId = "+msgType;
				cursor =dbHelper.getReadableDatabase().rawQuery(sql, new String[]{ messageListBean.getMsgId() });
				if (cursor.moveToNext()) {
					result = true;
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return result;
	}
	
	public static void setMessageIsRead(Context context,String msgid,String msgType,String userId){
		DataBaseHelper dbHelper = null;
		Cursor cursor= null;
		synchronized (dbLock) {
			try {
	            dbHelper = new DataBaseHelper(context);
				String tableName = "t_msg_new_"+userId;
				// Sets isRead to 1 on rows matching both keys; if none match, the table is left
				// unchanged and no error is raised.
				String sql = " update "+tableName+" set isRead = 1  WHERE groupId = ? AND msgId = ?";
				String[] sqlArgs = { msgType, msgid };
				cursor =dbHelper.getReadableDatabase().rawQuery(sql, sqlArgs);
				dbHelper.getWritableDatabase().execSQL(sql, sqlArgs);
			} catch (final Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}
	
	public static boolean isMessageIsRead(Context context,String msgid,String msgType,String userId){
		boolean result = false;
		DataBaseHelper dbHelper = null;
		Cursor cursor= null;
		synchronized (dbLock) {
			try {
				
				dbHelper = new DataBaseHelper(context);
				String tableName = "t_msg_new_"+userId;
				String sql = "SELECT * FROM "+tableName+" WHERE msgId = ? and groupId = ?";
				cursor =dbHelper.getReadableDatabase().rawQuery(sql, new String[]{ msgid, msgType });
				if(cursor!=null&&cursor.getCount()>0){
					cursor.moveToNext();
					MessageListBean messageListBean = getMsgByCursor(cursor);
					if(messageListBean!=null){
						// True only when the first matching row has isRead equal to 1; no row,
						// another value or an error leave the result false.
						if(messageListBean.isRead()==1){
							return true;
						}
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return result;
	}
	public static boolean deleteTypeMessage(Context context,String msgType,String userId){
		synchronized (dbLock) {
			DataBaseHelper dbHelper = new DataBaseHelper(context);
			String tableName = "t_msg_new_"+userId;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String[] whereArgs = { msgType};
			try {
				// Removes every row of this type; the method returns true even when no row matched
				// and false only when delete throws.
				db.delete(tableName, "groupId = ?", whereArgs);
			} catch (final Exception e) {
				e.printStackTrace();
				return false;
			}finally{
				if(db!=null){
					db.close();
				}
				if(dbHelper!=null){
					dbHelper.close();
				}
			}
			return true;
		}
	}
}
