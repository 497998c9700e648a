/*
 * Stores social topic entities in SQLite, one table per (chirld_id, u_id, command_id) triple named
 * snsc_topic_table_new_<chirld_id>_<u_id>_<command_id>. Writes pass each entity through getCV,
 * which maps its fields to snsc_ columns and joins the image list into one comma-separated string.
 * Reads pass each cursor row through getTopicListByCursor, which rebuilds the entity and splits
 * that string back into a list. Each public method that opens the database does so inside the
 * shared static lock, with a new DataBaseHelper whose database and helper it closes in finally.
 * Only the batch save runs checkUpDataBase first, which adds missing columns to older tables. Most
 * failures are caught and printed, and the caller gets a default such as an empty list, null or 0.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ClassName: SnsTopicListManager
 * @Description: 话题列表的数据库读写
 * 
 */
public class SnsTopicListManager {

	/** DataBaseVersion   数据库版本*/
	int mNowDataBaseVersion = 55;
	
	/** dbLock 数据库操作锁*/
	private final static Object dbLock = "dblock";
	/**
	 * Counts failed batch saves: saveTopicListToDB increments it whenever its transaction throws.
	 * Nothing in this class reads or resets it, and because it is public and static the count is
	 * shared by every caller in the process.
	 */
	public static int sErrorCount = 0;
	/**
	 * 
	 * @Title: getTopicListByCursor
	 * @Description: 从Cursor当前行构建话题对象
	 * @param cursor
	 * @return
	 */
	private static SnsTopicDetailsEntity getTopicListByCursor(Cursor cursor) {
		// The entity is created before any column is read. If a later read throws, the catch below
		// returns the partly filled object rather than null, so null comes back only when the
		// cursor itself is null.
		SnsTopicDetailsEntity mSnsTopicDetailsEntity = null;
		if (cursor != null) {
			try {
				//构建话题对象
				mSnsTopicDetailsEntity = new SnsTopicDetailsEntity();
				// Every column name read here must match a key written by getCV, or the value will
				// not round-trip between save and load.
				mSnsTopicDetailsEntity.setMid(cursor.getInt(cursor.getColumnIndex("snsc_m_id")));
				mSnsTopicDetailsEntity.setUid(cursor.getInt(cursor.getColumnIndex("snsc_u_id")));
				mSnsTopicDetailsEntity.setUname(cursor.getString(cursor.getColumnIndex("snsc_uname")));
				mSnsTopicDetailsEntity.setMsisdn(cursor.getString(cursor.getColumnIndex("snsc_msisdn")));
				mSnsTopicDetailsEntity.setMcontent(cursor.getString(cursor.getColumnIndex("snsc_content")));
				mSnsTopicDetailsEntity.setAddtime(cursor.getString(cursor.getColumnIndex("snsc_add_time")));
				mSnsTopicDetailsEntity.setIstop(cursor.getInt(cursor.getColumnIndex("snsc_is_top")));
				mSnsTopicDetailsEntity.setIsthumbup(cursor.getInt(cursor.getColumnIndex("snsc_is_thumbup")));
				mSnsTopicDetailsEntity.setTopicUrl(cursor.getString(cursor.getColumnIndex("snsc_topic_url")));
				mSnsTopicDetailsEntity.setHeadphoto(cursor.getString(cursor.getColumnIndex("snsc_head_photo")));
				mSnsTopicDetailsEntity.setComscount(cursor.getInt(cursor.getColumnIndex("snsc_coms_count")));
				mSnsTopicDetailsEntity.setSharecount(cursor.getInt(cursor.getColumnIndex("snsc_share_count")));
				mSnsTopicDetailsEntity.setThumbup(cursor.getInt(cursor.getColumnIndex("snsc_thumbup_count")));
				mSnsTopicDetailsEntity.setState(cursor.getInt(cursor.getColumnIndex("snsc_state")));
				mSnsTopicDetailsEntity.role = cursor.getInt(cursor.getColumnIndex("snsc_role"));
				mSnsTopicDetailsEntity.type = cursor.getInt(cursor.getColumnIndex("snsc_type"));
				mSnsTopicDetailsEntity.phoneModel = cursor.getString(cursor.getColumnIndex("snsc_phonemodle"));
				mSnsTopicDetailsEntity.voice_url = cursor.getString(cursor.getColumnIndex("snsc_voice_url"));
				mSnsTopicDetailsEntity.voice_duration = cursor.getInt(cursor.getColumnIndex("snsc_voice_duration"));
				mSnsTopicDetailsEntity.voice_size = cursor.getInt(cursor.getColumnIndex("snsc_voice_size"));
				mSnsTopicDetailsEntity.product_url = cursor.getString(cursor.getColumnIndex("snsc_product_url"));
	
				mSnsTopicDetailsEntity.product_id = cursor.getInt(cursor.getColumnIndex("snsc_product_id"));
				mSnsTopicDetailsEntity.product_name = cursor.getString(cursor.getColumnIndex("snsc_product_name"));
				mSnsTopicDetailsEntity.product_price = cursor.getString(cursor.getColumnIndex("snsc_product_price"));
				mSnsTopicDetailsEntity.product_imgurl = cursor.getString(cursor.getColumnIndex("snsc_product_imgurl"));
	
				mSnsTopicDetailsEntity.at_list = cursor.getString(cursor.getColumnIndex("snsc_at_list"));
				mSnsTopicDetailsEntity.video = cursor.getString(cursor.getColumnIndex("snsc_video_base64"));
				mSnsTopicDetailsEntity.videoName = cursor.getString(cursor.getColumnIndex("snsc_video_name"));
				mSnsTopicDetailsEntity.videoDuration = cursor.getInt(cursor.getColumnIndex("snsc_video_duration"));
				mSnsTopicDetailsEntity.videoSize = cursor.getInt(cursor.getColumnIndex("snsc_video_size"));
				//apk是否安装状态
				mSnsTopicDetailsEntity.isDeal = cursor.getInt(cursor.getColumnIndex("snsc_topic_isdeal"));
				// Stored by getCV as the image URLs joined with commas, or as an empty string when
				// the entity had none.
				String sImgUrls = cursor.getString(cursor.getColumnIndex("snsc_img_url"));

				//用逗号分隔的字符串构建图片列表
				if(!TextUtils.isEmpty(sImgUrls)){
					// String.split keeps empty middle entries and drops trailing ones, so "a,,b"
					// gives three items and "a,b," gives two. A URL that itself contains a comma
					// comes back as two entries.
					String []urls = sImgUrls.split(",");
					ArrayList<String> urlList = new ArrayList<String>(Arrays.asList(urls));
					// Copied into a new ArrayList because Arrays.asList returns a fixed-size view,
					// and callers may add to or remove from the list.
					mSnsTopicDetailsEntity.setImgurl(urlList);
				}else{
					//数据库存的为空
					mSnsTopicDetailsEntity.setImgurl(new ArrayList<String>());
				}

			} catch (Exception e) {
				// Swallowed, so the caller still adds the returned entity to its results.
				e.printStackTrace();
			}
		}
		return mSnsTopicDetailsEntity;
	}
	/**
	 * 
	 * @Title: removeTopicListFromDB
	 * @Description: 删除非置顶话题
	 * @param mContext
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 */
	public static void removeTopicListFromDB(Context mContext, int chirld_id, int u_id, int command_id) {
		// The list is created here but never filled or returned.
		List<SnsTopicDetailsEntity> mTopicList = new ArrayList<SnsTopicDetailsEntity>();
		DataBaseHelper dbHelper = null;
		SQLiteDatabase mMSgSqLiteDatabase = null;
		
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(mContext);
				// For example chirld_id 3, u_id 42, command_id 7 gives
				// snsc_topic_table_new_3_42_7. Every method builds the name the same way, so all
				// of them must get the same three ids to reach the same table.
				String sTableName = "snsc_topic_table_new_" + chirld_id + "_" + u_id + "_"+command_id;
				// Removes every unpinned row (snsc_is_top = 0) and keeps pinned ones. Rows whose
				// snsc_is_top is NULL do not match and are kept too.
				String deleteSql = "snsc_is_top= ?";
				String []whereArg = new String[]{"0"};
				mMSgSqLiteDatabase = dbHelper.getReadableDatabase();
				mMSgSqLiteDatabase.delete(sTableName, deleteSql, whereArg);
			} catch (Exception e) {
				e.printStackTrace();
				LogManager.d("SnsTopicListManager", "查询数据失败");
			} finally {
				if (mMSgSqLiteDatabase != null) {
					// The database is closed before its helper. Both checks allow for a failure
					// before either was created.
					mMSgSqLiteDatabase.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}
	/**
	 * 
	 * @Title: getTopicPageListFromDB
	 * @Description: 从数据库中分页读取话题
	 * @param mContext
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 * @param pages 页数
	 * @param pageschat 每页显示数量
	 */
	public static List<SnsTopicDetailsEntity> getTopicPageListFromDB(Context mContext, int chirld_id, int u_id,
			int command_id,int pages, int pageschat) {
		List<SnsTopicDetailsEntity> mTopicList = new ArrayList<SnsTopicDetailsEntity>();
		DataBaseHelper dbHelper = null;
		Cursor cursor = null;
		
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(mContext);
				// pages is a zero-based page index and pageschat is the page size. For example
				// pages 2 and pageschat 10 give LIMIT 20,10, which skips 20 rows and returns rows
				// 21 to 30. Pinned rows sort first and the larger mid comes first within each
				// group, so pinned topics always lead page 0.
				String sTableName = "snsc_topic_table_new_" + chirld_id + "_" + u_id + "_"+command_id;
				String sSql= "SELECT * FROM " + sTableName  + " ORDER BY snsc_is_top DESC ,snsc_m_id" +
						" DESC LIMIT "+(pages*pageschat)+"," +pageschat;
				
				cursor = dbHelper.getReadableDatabase().rawQuery(sSql, null);
				// Each row becomes one entity. A row that fails part-way is still added in its
				// partly filled state.
				while (cursor.moveToNext()) {
					SnsTopicDetailsEntity mSnsTopicDetailsEntity = getTopicListByCursor(cursor);
					mTopicList.add(mSnsTopicDetailsEntity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogManager.d("SnsTopicListManager", "查询数据失败");
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				if (dbHelper != null) {
					dbHelper.close();
					dbHelper = null;
				}
			}
		}
		// Runs after the lock is released and logs the list even when the query failed and the
		// list is empty.
		LogManager.d("数据库中读取的topicList: " + mTopicList.toString());
		return mTopicList;
	}
	
	/**
	 * 
	 * @Title: getErrorTopicListFromDB
	 * @Description: 从数据库中读取mid小于0的话题
	 * @param mContext
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 */
	public static List<SnsTopicDetailsEntity> getErrorTopicListFromDB(Context mContext, int chirld_id, int u_id,
			int command_id) {
		List<SnsTopicDetailsEntity> mTopicList = new ArrayList<SnsTopicDetailsEntity>();
		DataBaseHelper dbHelper = null;
		Cursor cursor = null;
		
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(mContext);
				String sTableName = "snsc_topic_table_new_" + chirld_id + "_" + u_id + "_"+command_id;
				// Selects only rows with a negative mid. updateTopicStatus can later swap such a
				// mid for another value by exact match.
				String sSql= "SELECT * FROM " + sTableName  + " WHERE snsc_m_id < 0 ";
				
				cursor = dbHelper.getReadableDatabase().rawQuery(sSql, null);
				while (cursor.moveToNext()) {
					SnsTopicDetailsEntity mSnsTopicDetailsEntity = getTopicListByCursor(cursor);
					mTopicList.add(mSnsTopicDetailsEntity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				if (dbHelper != null) {
					dbHelper.close();
					dbHelper = null;
				}
			}
		}
		LogManager.d("数据库中读取的topicList: " + mTopicList.toString());
		return mTopicList;
	}
	
	/**
	 * Builds the column map used by inserts and full-row updates. It writes every column
	 * getTopicListByCursor reads, including snsc_m_id, so an update through this map rewrites the
	 * mid with the entity's own value.
	 */
	private static ContentValues getCV(SnsTopicDetailsEntity topic) {
		ContentValues values = new ContentValues();
		values.put("snsc_m_id", topic.getMid());
		values.put("snsc_u_id", topic.getUid());
		values.put("snsc_uname", topic.getUname());
		values.put("snsc_add_time", topic.getAddtime());
		values.put("snsc_msisdn", topic.getMsisdn());
		values.put("snsc_head_photo", topic.getHeadphoto());
		values.put("snsc_content", topic.getMcontent());
		values.put("snsc_is_top", topic.getIstop());// 置顶
		values.put("snsc_is_thumbup", topic.isthumbup());// 点赞
		values.put("snsc_coms_count", topic.getComscount());// 评论条数
		values.put("snsc_share_count", topic.getSharecount());// 分享个数
		values.put("snsc_thumbup_count", topic.getThumbup());// 点赞个数
		values.put("snsc_topic_url",topic.getTopicUrl());// 话题url
		values.put("snsc_state", topic.getState());
		values.put("snsc_role", topic.role);
		values.put("snsc_type", topic.type);
		values.put("snsc_phonemodle", topic.phoneModel);
		values.put("snsc_voice_url", topic.voice_url);
		values.put("snsc_voice_duration", topic.voice_duration);
		values.put("snsc_voice_size", topic.voice_size);
		values.put("snsc_product_url", topic.product_url);
		values.put("snsc_product_id", topic.product_id);
		values.put("snsc_product_name", topic.product_name);
		values.put("snsc_product_price", topic.product_price);
		values.put("snsc_product_imgurl", topic.product_imgurl);
		values.put("snsc_at_list", topic.at_list);
		values.put("snsc_video_base64", topic.video);
		values.put("snsc_video_name", topic.videoName);
		values.put("snsc_video_duration", topic.videoDuration);
		values.put("snsc_video_size", topic.videoSize);
		values.put("snsc_topic_isdeal", topic.isDeal);
		
		
		List<String> imgs = topic.getImgurl();
		//图片地址用逗号拼接成一个字符串
		StringBuffer sb = new StringBuffer();     
		// For example ["a.jpg","b.jpg","c.jpg"] becomes "a.jpg,b.jpg,c.jpg". Commas go only
		// between items, so a single image has no comma. A null or empty list leaves the buffer
		// empty.
		if(imgs != null && imgs.size()>0){
			int imgSize = imgs.size();
			for (int i = 0; i < imgSize; i++) {
				sb.append(imgs.get(i));   
				if (i != imgSize - 1) {
					sb.append(",");   
				}
			}
		}
		// Always puts a string, never null, so the read side finds an empty value and builds an
		// empty list.
		values.put("snsc_img_url", sb.toString());
		return values;
	}
	
	/**
	 * 
	 * @Title: checkColumnExists2
	 * @Description: 通过sqlite_master检查表的建表语句中是否含有该字段
	 * @param db
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	public static boolean checkColumnExists2(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// Matches the column name as a substring of the CREATE statement, not as an exact
			// column. For example checking "role" is true for any table whose statement contains
			// "snsc_role".
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
					new String[]{tableName, "%" + columnName + "%"});
			// True only if sqlite_master holds a matching entry. A missing table, no match or a
			// failed query all give false.
			result = cursor != null && cursor.moveToFirst();
		} catch (Exception e) {
			// 查询失败视为字段不存在
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @Title: saveTopicListToDB
	 * @Description: 保存话题到数据库
	 * @param mContext
	 * @param topicList
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 */
	public static int saveTopicListToDB(Context mContext, List<SnsTopicDetailsEntity> topicList, int chirld_id, int u_id,
			int command_id) {
		DataBaseHelper dbHelper = null;
		SQLiteDatabase mMSgSqLiteDatabase = null;
		// Built outside the lock because it only uses the parameters.
		String sTableName = "snsc_topic_table_new_" + chirld_id + "_" + u_id + "_"+command_id;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(mContext);
				mMSgSqLiteDatabase = dbHelper.getWritableDatabase();
				// Everything after this line, schema changes included, commits together only when
				// setTransactionSuccessful is reached.
				mMSgSqLiteDatabase.beginTransaction();
				// Must run before the inserts, because getCV writes columns that older tables may
				// lack.
				checkUpDataBase(sTableName, mMSgSqLiteDatabase);
				
				for (SnsTopicDetailsEntity topic : topicList) {
					// Null entries are skipped without being counted as errors. A null topicList
					// throws in the loop, goes to the catch and rolls the transaction back.
					if(topic == null) continue;
					ContentValues values = getCV(topic);
					mMSgSqLiteDatabase.insert(sTableName, null, values);
				}
				// Reached only if the schema check and the loop finished. SQLiteDatabase.insert
				// reports a failed row by returning -1 rather than throwing, so such a row does
				// not stop the batch.
				mMSgSqLiteDatabase.setTransactionSuccessful();
				
				LogManager.d("数据库中topicList: " + topicList.toString());
			} catch (Exception e) {
				e.printStackTrace();
				// Any thrown failure skips setTransactionSuccessful, so endTransaction in finally
				// undoes every insert of this call along with any ALTER TABLE.
				sErrorCount ++;
			} finally {
				if (mMSgSqLiteDatabase != null) {
					// Commits when the transaction was marked successful and rolls back otherwise.
					// It must come before close.
					mMSgSqLiteDatabase.endTransaction();
					mMSgSqLiteDatabase.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		// Always 0, whether the save committed or rolled back. Failure shows only in sErrorCount.
		return 0;
	}
	
	/**
	 * 
	 * @Title: checkUpDataBase
	 * @Description: 检查表字段，缺少的字段追加到表中
	 * @param sTableName
	 * @param mMSgSqLiteDatabase
	 */
	private static void checkUpDataBase(String sTableName, SQLiteDatabase mMSgSqLiteDatabase) {
		Boolean b = false;
		Cursor cursor = getTopicTableStructure(sTableName, mMSgSqLiteDatabase);
		while (cursor.moveToNext()) {
			String columnName = cursor.getString(cursor.getColumnIndex("name"));
			// Once a match sets b to true, the remaining rows are still stepped through but no
			// longer compared.
			if(b != true){
				b = columnName.equals("snsc_role");
			}
		}
		// snsc_role marks a whole group: if it is missing, all eleven columns of this group are
		// added together. A table that had some of them but not snsc_role would fail on the
		// duplicate ALTER and throw up to saveTopicListToDB.
		if(b != true){
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_role INTEGER");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_type INTEGER");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_phonemodle TEXT");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_voice_size INTEGER");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_voice_url TEXT");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_voice_duration INTEGER");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_product_url TEXT");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_product_price TEXT");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_product_name TEXT");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_product_id INTEGER");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_product_imgurl TEXT");
		}
		
		b = false;
		// Moves the shared cursor back before scanning it again for the next marker column.
		cursor.moveToFirst();
		while (cursor.moveToNext()) {
			if(b != true){
				String columnName = cursor.getString(cursor.getColumnIndex("name"));
				b = columnName.equals("snsc_at_list");
			}
		}
		// snsc_at_list marks the second group of five columns (mention list and video fields),
		// which are added together in the same way.
		if(b != true){
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_at_list TEXT");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_video_base64 TEXT");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_video_name TEXT");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_video_duration INTEGER");
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_video_size INTEGER");
		}
		
		// Passes the same open cursor on. checkIsDeal repositions it but does not close it, so
		// this method owns the close.
		checkIsDeal(mMSgSqLiteDatabase, cursor, sTableName);
		// Closed only on the normal path. If an ALTER throws, the exception leaves before this
		// line.
		cursor.close();
	}
	
	/**
	 * @描述: 检查并追加apk是否已安装字段
	 * @param mMSgSqLiteDatabase
	 * @param cursor
	 * @param sTableName
	 */
	private static void checkIsDeal(SQLiteDatabase mMSgSqLiteDatabase,
			Cursor cursor, String sTableName) {
		// Checks for snsc_topic_isdeal in the table-info cursor given by checkUpDataBase, which
		// stays open for that caller to close, and adds the column as INTEGER if it is absent.
		Boolean b;
		b = false;
		cursor.moveToFirst();
		while (cursor.moveToNext()) {
			if(b != true){
				String columnName = cursor.getString(cursor.getColumnIndex("name"));
				b = columnName.equals("snsc_topic_isdeal");
			}
		}
		if(b != true){
			mMSgSqLiteDatabase.execSQL("ALTER TABLE " + sTableName + " ADD snsc_topic_isdeal INTEGER");
		}
	}
	
	/**
	 * 
	 * @Title: getTopicTableStructure
	 * @Description: 获取表字段
	 * @param sTableName
	 * @param mMSgSqLiteDatabase
	 * @return
	 */
	private static Cursor getTopicTableStructure(String sTableName, SQLiteDatabase mMSgSqLiteDatabase) {
		String cl = "pragma table_info ('" + sTableName + "')";
		return mMSgSqLiteDatabase.rawQuery(cl, null);
	}
	
	/**
	 * 
	 * @Title: insertTopicToDB
	 * @Description: 插入一条话题数据
	 * @param mContext
	 * @param topic
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 * @return
	 */
	public static int insertTopicToDB(Context mContext, SnsTopicDetailsEntity topic, int chirld_id, int u_id,
			int command_id) {
		DataBaseHelper dbHelper = null;
		SQLiteDatabase mMSgSqLiteDatabase = null;
		String sTableName = "snsc_topic_table_new_" + chirld_id + "_" + u_id + "_"+command_id;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(mContext);
				mMSgSqLiteDatabase = dbHelper.getWritableDatabase();
				// Runs no schema check, so it relies on the table already having every column
				// getCV writes.
				mMSgSqLiteDatabase.beginTransaction();
				ContentValues values = getCV(topic);
				// Returns -1 on a row-level failure without throwing, so the transaction is still
				// marked successful.
				mMSgSqLiteDatabase.insert(sTableName, null, values);
				mMSgSqLiteDatabase.setTransactionSuccessful();
				
				LogManager.d("保存topic成功 " + sTableName);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mMSgSqLiteDatabase != null) {
					mMSgSqLiteDatabase.endTransaction();
					mMSgSqLiteDatabase.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		// Always 0, whether or not the row was stored.
		return 0;
	}
	
	public static void updateTopic(Context context, int chirldid, int u_id, int command_id, SnsTopicDetailsEntity topicEntity) {
		synchronized (dbLock) {
			// The helper and database are opened outside the try, so a failure to open goes to the
			// caller. The synchronized block still releases the lock.
			DataBaseHelper dbHelper = new DataBaseHelper(context);
			// 按mid更新整条话题
			String sTableName = "snsc_topic_table_new_" + chirldid
					+ "_" + u_id+"_"+command_id;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Every column is replaced with the entity's values, so fields left unset on the
			// entity overwrite stored data.
			ContentValues values = getCV(topicEntity);
			try {
				// Matches rows by mid. If no row has that mid, nothing changes and no row is
				// inserted.
				db.update(sTableName, values, "snsc_m_id"
						+ " = ?",
						new String[] { String.valueOf(topicEntity.getMid()) });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}
	
	/**
	 * @描述: 只更新apk是否安装字段
	 * @param context
	 * @param chirldid
	 * @param u_id
	 * @param command_id
	 * @param topicEntity
	 */
	public static void updateTopicDeal(Context context, int chirldid, int u_id, int command_id, SnsTopicDetailsEntity topicEntity) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = new DataBaseHelper(context);
			String sTableName = "snsc_topic_table_new_" + chirldid + "_" + u_id+"_"+command_id;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Always writes 1. Only the entity's mid is used, and its own isDeal value is ignored.
			values.put("snsc_topic_isdeal", 1);
			
			try {
				db.update(sTableName, values, "snsc_m_id"
						+ " = ?",
						new String[] { String.valueOf(topicEntity.getMid()) });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}

	public static void updateTopicStatus(Context context, int chirldid, int u_id, int command_id, int newMid, int oldMid) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = new DataBaseHelper(context);
			// 把旧mid替换为新mid
			String sTableName = "snsc_topic_table_new_" + chirldid
					+ "_" + u_id+"_"+command_id;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Only snsc_m_id changes, and the rest of the row keeps its stored values.
			values.put("snsc_m_id", newMid);
			
			try {
				// Every row whose mid equals oldMid is renamed. If newMid is already in use, two
				// rows share it afterwards.
				db.update(sTableName, values, "snsc_m_id"
						+ " = ?",
						new String[] { oldMid+"" });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}
	/**
	 * 
	 * @Title: deleteTopic
	 * @Description: 删除话题消息
	 * @param mContext
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 * @param mid
	 */
	public static void deleteTopic(Context mContext, int chirld_id, String u_id, int command_id, int mid) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = new DataBaseHelper(mContext);
			// u_id arrives here as a String and is joined unchanged, so it must match the text
			// form of the int u_id used by the other methods.
			String sTableName = "snsc_topic_table_new_" + chirld_id + "_" + u_id+"_"+command_id;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String deleteSql = "snsc_m_id= ?";
			String []whereArg = new String[]{String.valueOf(mid)};
			try {
				// Removes every row with this mid. A mid with no rows is not an error.
				db.delete(sTableName, deleteSql, whereArg);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}
	
	/**
	 * 
	 * @Title: clearAllDeletedTopic
	 * @Description: 清除所有被删除的话题
	 * @param mContext
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 */
	public static void clearAllDeletedTopic(Context mContext, int chirld_id, String u_id, int command_id) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = new DataBaseHelper(mContext);
			String sTableName = "snsc_topic_table_new_" + chirld_id + "_" + u_id+"_"+command_id;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Removes every row whose snsc_state is 1, whatever its pin flag.
			String deleteSql = "snsc_state= ?";
			String []whereArg = new String[]{"1"};
			try {
				db.delete(sTableName, deleteSql, whereArg);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}
	
	/**
	 * 
	 * @Title: cancelTopTopic
	 * @Description: 取消置顶
	 * @param mContext
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 */
	public static void cancelTopTopic(Context mContext, int chirld_id, int u_id, int command_id) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = new DataBaseHelper(mContext);
			//取消置顶
			String sTableName = "snsc_topic_table_new_" + chirld_id + "_" + u_id + "_"+command_id;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("snsc_is_top", "0");
			String []whereArg = new String[]{"1"};
			try {
				// Clears the pin flag on every pinned row at once. Rows end up with 0, the value
				// removeTopicListFromDB later treats as unpinned.
				db.update(sTableName, cv, "snsc_is_top" + " =? ", whereArg);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}
	
	/**
	 * 
	 * @Title: updateUserInfo
	 * @Description: 更新用户信息
	 * @param mContext
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 * @param head_photo
	 * @param display_name
	 */
	public static void updateUserInfo(Context mContext, int chirld_id, int u_id, int command_id,
			String head_photo, String display_name) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = new DataBaseHelper(mContext);
			
			//更新用户信息
			String sTableName = "snsc_topic_table_new_" + chirld_id + "_" + u_id+"_"+command_id;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("snsc_head_photo", head_photo);
			cv.put("snsc_uname", display_name);
			// The same u_id that selects the table also selects the rows, so only topics whose
			// publisher id equals that u_id get the new photo and name.
			String []whereArg = new String[]{String.valueOf(u_id)};//publisher_id
			try {
				db.update(sTableName, cv, "snsc_u_id" + " =? ", whereArg);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}
	
	
	/**
	 * 
	 * @Title: getMaxId
	 * @Description: 获取表中最大的mid
	 * @param mContext
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 * @return
	 */
	public static int getMaxId(Context mContext, int chirld_id, int u_id, int command_id) {
		int mid = 0;
		DataBaseHelper dbHelper = null;
		SQLiteDatabase mMSgSqLiteDatabase = null;
		Cursor cursor = null;
		
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(mContext);
				String sTableName = "snsc_topic_table_new_" + chirld_id + "_" + u_id + "_"+command_id;
				mMSgSqLiteDatabase = dbHelper.getWritableDatabase();
				// For example mids 5, 12 and -1 give 12. Pinned rows count too, and a table
				// holding only negative mids returns a negative result.
				String sSql= "select * from " + sTableName  + " ORDER BY snsc_m_id DESC";
				//desc降序，asc 升序
				cursor = mMSgSqLiteDatabase.rawQuery(sSql, null);
				// An empty table, a missing table or a failed query leaves mid at 0.
				if(cursor.moveToFirst()){
					mid = cursor.getInt(cursor.getColumnIndex("snsc_m_id"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null){
					cursor.close();
				}
				if (mMSgSqLiteDatabase != null) {
					mMSgSqLiteDatabase.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return mid;
	}
	
	/**
	 * 
	 * @Title: getMinId
	 * @Description: 获得非置顶话题中最小的mid
	 * @param mContext
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 * @return
	 */
	public static int getMinId(Context mContext, int chirld_id, int u_id, int command_id) {
		int mid = 0;
		DataBaseHelper dbHelper = null;
		SQLiteDatabase mMSgSqLiteDatabase = null;
		Cursor cursor = null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(mContext);
				String sTableName = "snsc_topic_table_new_" + chirld_id + "_" + u_id + "_"+command_id;
				mMSgSqLiteDatabase = dbHelper.getWritableDatabase();
				// Pinned rows are skipped, and so are rows whose snsc_is_top is NULL, because NULL
				// != 1 does not evaluate true in SQL. For example rows (3, pinned), (7, unpinned)
				// and (9, unpinned) give 7.
				String sSql= "select * from " + sTableName  + " WHERE snsc_is_top !=1 " + " ORDER BY snsc_m_id ASC";
				cursor = mMSgSqLiteDatabase.rawQuery(sSql, null);
				if(cursor.moveToFirst()){
					mid = cursor.getInt(cursor.getColumnIndex("snsc_m_id"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null){
					cursor.close();
				}
				if (mMSgSqLiteDatabase != null) {
					mMSgSqLiteDatabase.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return mid;
	}
	
	
	/**
	 * @Title: deleteTopicListFromCache
	 * @Description: 删除缓存数据
	 * @param mContext
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 */
	public static void deleteTopicListFromCache(Context mContext,
			int chirld_id, int u_id, int command_id) {
		DataBaseHelper dbHelper = null;
		SQLiteDatabase mMSgSqLiteDatabase = null;
		Cursor cursor = null;
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(mContext);
				String sTableName = "snsc_topic_table_new_" + chirld_id
						+ "_" + u_id+"_"+command_id;
				mMSgSqLiteDatabase = dbHelper.getWritableDatabase();
				// A null where clause deletes every row, pinned or not. The table itself stays.
				mMSgSqLiteDatabase.delete(sTableName, null,null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (mMSgSqLiteDatabase != null) {
					mMSgSqLiteDatabase.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}
	
	
	/**
	 * 
	 * @Title: getTopicFromDB
	 * @Description: 从数据库中读取指定mid的话题
	 * @param mContext
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 * @param mid
	 */
	public static SnsTopicDetailsEntity getTopicFromDB(Context mContext, int chirld_id, int u_id,
			int command_id, int mid) {
		SnsTopicDetailsEntity mSnsTopicDetailsEntity = null;
		DataBaseHelper dbHelper = null;
		Cursor cursor = null;
		
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(mContext);
				String sTableName = "snsc_topic_table_new_" + chirld_id + "_" + u_id + "_"+command_id;
				// The mid is written straight into the SQL text. A mid with no row leaves the
				// result null.
				String sSql= "SELECT * FROM " + sTableName  + " WHERE snsc_m_id = "+mid;
				cursor = dbHelper.getReadableDatabase().rawQuery(sSql, null);
				// If several rows share the mid, each one overwrites the previous, and the last
				// row read is returned.
				while (cursor.moveToNext()) {
					mSnsTopicDetailsEntity = getTopicListByCursor(cursor);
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
		// Null when no row matched or the query failed.
		return mSnsTopicDetailsEntity;
	}
	
	/**
	 * 
	 * @Title: getTopicFromDBUrlList
	 * @Description: 从数据库中读取话题的图片集合
	 * @param mContext
	 * @param chirld_id
	 * @param u_id
	 * @param command_id
	 * @param mid
	 */
	public static List<String> getTopicFromDBUrlList(Context mContext, int chirld_id, int u_id,
			int command_id, int mid) {
		List<String> urlList = new ArrayList<String>();
		DataBaseHelper dbHelper = null;
		Cursor cursor = null;
		
		synchronized (dbLock) {
			try {
				dbHelper = new DataBaseHelper(mContext);
				String sTableName = "snsc_topic_table_new_" + chirld_id + "_" + u_id + "_"+command_id;
				String sSql= "SELECT * FROM " + sTableName  + " WHERE snsc_m_id = "+mid;
				
				cursor = dbHelper.getReadableDatabase().rawQuery(sSql, null);
				// Stops at once when the result has no columns. Otherwise each matching row
				// replaces urlList, so the last one wins.
				while (cursor.getColumnCount() > 0 && cursor.moveToNext()) {
					SnsTopicDetailsEntity mSnsTopicDetailsEntity = getTopicListByCursor(cursor);
					if(mSnsTopicDetailsEntity == null){
						// Returns null from inside the lock. Java still runs finally and releases
						// the monitor as the method exits.
						return null;
					}
					urlList = mSnsTopicDetailsEntity.getImgurl();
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
			// Returns the empty list from above when no row matched or the query failed, never
			// null on those paths.
			return urlList;
		}
	}
	
}
