/*
 * Keeps one SQLite file, f3v22.db, for the app and opens it by hand instead of through the parent
 * helper's path handling. getWritableDatabase picks external storage if the file is already there
 * and the app files directory otherwise, creates the file if needed, then runs onCreate for a new
 * file or onUpgrade for an older version. Every read and write helper goes through that one cached
 * connection in mDatabase. The create*Table methods add tables whose names end in a module or user
 * value, and the news, weibo, SNS and eca ones close the connection and clear the cache
 * afterwards.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.evdazo.f3.android.corea.manager.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库的帮助类
 * 
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Key column of every table made here except video_list_table_*, whose key is video_vid; the
	 * by-id helpers match on it and the query helpers sort on it descending.
	 */
	public final static String PRIMARY_ID = "_id";

	private static final String DATABASE_NAME = "f3v22.db";
	/**
	 * A new file is stamped with this version, and an existing file with a lower stored version is
	 * passed to onUpgrade.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * Static, so all helper instances share it and cannot create the directory or file at the same
	 * time.
	 */
	private static Object dbLock = new String("lock");
	/**
	 * Used only to reach the internal files directory when the external copy is not used.
	 */
	private Context context;

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Cached open connection; null means it must be reopened, which the create*Table methods force
	 * by clearing it.
	 */
	private SQLiteDatabase mDatabase;

	/**
	 * Reading and writing share one writable connection, so a read never opens a second handle.
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	/**
	 * Exceptions are logged and swallowed, so this can return null when opening fails, and callers
	 * get that null.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {

		try {
			if (mDatabase != null) {
				// 已经打开，直接返回
			} else {
				 boolean create = false;
				 // Example: with storage mounted and f3v22.db already under Constants.TT_ROOT,
				 // that folder is used; otherwise the app files directory.
				 File fileDir = getAbsoluteFileDir();
				 File dbFile = new File(fileDir.getPath() + "/" + DATABASE_NAME);
				
				 synchronized (dbLock) {
					 if (!fileDir.exists()) {
						 fileDir.mkdirs();
					 }
					 // create is set only when the file did not exist before this call, even if
					 // createNewFile throws.
					 if (!dbFile.exists()) {
						 try {
							 dbFile.createNewFile();
						 } catch (Exception e) {
							LogManager.logEx(e);
							 e.printStackTrace();
						 }
						 create = true;
					 }
					try {
						mDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile,
								null);
						if (mDatabase != null) {
							if (create) {
								// A new file is stamped with the latest version before its tables
								// are built, so onUpgrade never runs for it.
								mDatabase.setVersion(DATABASE_VERSION);// 设置最新的版本号
								onCreate(mDatabase);
							} else {
								// Example: a file stored at version 1 gets onUpgrade(db, 1, 2); a
								// file already at 2 is opened as is.
								if (mDatabase.getVersion() < DATABASE_VERSION) {
									onUpgrade(mDatabase, mDatabase.getVersion(),
											DATABASE_VERSION);
								}
							}
						}
					} catch (Exception e) {
						LogManager.logEx(e);
						e.printStackTrace();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDatabase;
	}

	/**
	 * Builds only the fixed tables t_msg, t_msg_type, t_com_app, t_log and t_cache; per-module
	 * tables are made on demand by the create*Table methods.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建短信主表
		db.execSQL("CREATE TABLE t_msg (" + PRIMARY_ID
				+ " INTEGER PRIMARY KEY," + "msg_id TEXT, "
				+ "push_id TEXT UNIQUE, "// 主要用于多收的的时候去重，或者是发送失败的时候作为消息的id，获取发送后的状态
				+ "folder_Name TEXT, " + "url TEXT, " + "type_id TEXT, "
				+ "from_User_id TEXT, " + "to_user_id TEXT, " + "subject TEXT, "// 标题信息
				+ "time INTEGER, " + "try_number INTEGER,"
				+ " size INTEGER, "// 消息的大小
				+ "content TEXT, "// 消息内容
				+ "forward_id TEXT, "
				+ "is_private BOOLEAN, " + "is_received BOOLEAN, "
				+ "is_lock BOOLEAN, " + "contact_name TEXT, " + "is_report INTEGER, "
				+ "notify_from TEXT, "// 短信的发送者或者接收者，并不是本人
				+ "msg_edit_type INTEGER, " + "attachmentid TEXT, "
				+ "attachments TEXT, " + "remark TEXT, " + "status INTEGER "
				+ ");");

		// 创建短信类型表
		db.execSQL("CREATE TABLE t_msg_type (" + PRIMARY_ID
				+ " INTEGER PRIMARY KEY," + "type_id INTEGER UNIQUE, "
				+ "type_name TEXT, " + "ec_id TEXT, " + "icon_key TEXT, "
				+ "status INTEGER," + "torder INTEGER," + "version INTEGER " + ");");

		// 创建应用表
		createApp(db);

		// 创建日志表
		db.execSQL("CREATE TABLE t_log (" + PRIMARY_ID
				+ " INTEGER PRIMARY KEY," + "push_id TEXT, " + "msg_id TEXT, "
				+ "link TEXT, " + "log_type INTEGER, " + "misdn TEXT, "
				+ "view_date INTEGER " + ");");

		// 建立缓存文件表
		db.execSQL("CREATE TABLE t_cache (" + PRIMARY_ID
				+ " INTEGER PRIMARY KEY,"
				+ "key TEXT, data BLOB, fuffix TEXT, update_time INTEGER "
				+ ");");

	}

	/**
	 * 插入数据资源
	 */
	public long insert(String tabName, ContentValues cv) {
		// replace() is INSERT OR REPLACE: a row clashing on a UNIQUE column such as t_msg.push_id
		// is deleted and inserted again with a new _id. Returns the row id, or -1 on failure.
		if (mDatabase == null) {
			mDatabase = this.getWritableDatabase();
		}
		return mDatabase.replace(tabName, null, cv);
	}

	/**
	 * 新闻资讯
	 */
	public void createNewsTable(int moduleTpye) {

		// The module value becomes a table suffix, e.g. 5 gives news_catagory_table_5,
		// infoa_list_table_5 and news_content_table_5; IF NOT EXISTS makes repeat calls harmless.
		SQLiteDatabase db = getReadableDatabase();

		// 栏目类型表
		db.execSQL("CREATE TABLE  IF NOT EXISTS news_catagory_table_"
				+ moduleTpye + " (" + PRIMARY_ID + " INTEGER PRIMARY KEY ,"
				+ "news_catagory_id TEXT UNIQUE, "
				+ "news_catagory_name TEXT, " + "news_order_num INTEGER, "
				+ "news_index_flag BOOLEAN, " + "news_default_flag BOOLEAN "
				+ ");");

		// 栏目消息列表数据表
		db.execSQL("CREATE TABLE  IF NOT EXISTS infoa_list_table_"
				+ moduleTpye
				+ " ("
				+ PRIMARY_ID
				+ " INTEGER PRIMARY KEY ,"
				+ "news_msg_id INTEGER, " // news msg_id
				+ "news_catagory_id INTEGER, " + "news_msg_type TEXT, "
				+ "news_title TEXT, " + "news_summary TEXT, "
				+ "news_icon_file_id TEXT, " + "news_type TEXT, "
				+ "news_order_num INTEGER, " + "news_source TEXT, "
				+ "news_add_time TEXT, " + "news_is_read BOOLEAN, " + " UNIQUE(news_msg_id, news_catagory_id)"
				+ ") ;");

		// 资讯数据库数据表
		db.execSQL("CREATE TABLE  IF NOT EXISTS news_content_table_"
				+ moduleTpye + " (" + PRIMARY_ID + " INTEGER PRIMARY KEY ,"
				+ "news_msg_id TEXT, " + "news_title TEXT, "
				+ "news_content TEXT, " + "news_source TEXT, "
				+ "news_add_time TEXT " + ");");

		// Closes the shared connection and clears the cache so the next helper call reopens the
		// file.
		db.close();
		mDatabase = null;
	}

	public void createVideoTable(int moduleType) {
		// Unlike the news, weibo, SNS and eca methods, this one leaves the shared connection open.
		SQLiteDatabase db = getReadableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS video_list_table_"
				+ moduleType
				+ " ("
				+ "video_vid INTEGER PRIMARY KEY ,"
				+ "video_xpvid TEXT, "
				+ "video_title TEXT, " + "video_size TEXT, "
				+ "video_duration TEXT, "
				+ "video_live_url TEXT, "
				+ "video_vod_url TEXT, "
				+ "video_start_time TEXT, " + "video_end_time TEXT, "
				+ "video_sub_nail TEXT, "
				+ "video_description TEXT, " + "video_msisdn TEXT, " + "video_add_time TEXT "
				+ ");");

	}

	// 应用表
	public void createApp(SQLiteDatabase db){
		// Dropping first means every call empties t_com_app and rebuilds it with the current
		// columns.
		db.execSQL(" DROP TABLE IF EXISTS t_com_app");
		db.execSQL(" CREATE TABLE t_com_app (" + PRIMARY_ID
				+ " INTEGER PRIMARY KEY," + "app_id INTEGER UNIQUE, " + "app_name TEXT, "
				+ "introduce TEXT, " + "ec_id TEXT, " + "icon_key TEXT, "
				+ "status INTEGER," + "version INTEGER, " + "torder INTEGER, "
				+ "local TEXT, " // 安卓-depl="com.handwin.MAPA.ChatActivit"
				+ "native_type TEXT, " // H5 or local
				+ "interface_url TEXT, "// 安卓-url等
				+"moduleid INTEGER, module_type TEXT, url TEXT"
				+ " );");
	}

	/**
	 * 微博信息 建表
	 */
	public void createWeiboTable(int module_type) {
		SQLiteDatabase db = getReadableDatabase();
		// UNIQUE(wb_id) makes insert() replace a stored weibo with the same wb_id rather than keep
		// two copies.
		db.execSQL(" CREATE TABLE IF NOT EXISTS t_weibo_msg_" + module_type
				+ " (" + PRIMARY_ID + " INTEGER PRIMARY KEY," + "wb_id TEXT, "
				+ "user_id TEXT, " + "user_name TEXT, " + "user_icon TEXT, "
				+ "isforward INTEGER, " // 如果消息是转播消息类型为1 ，原创为0
				+ "forward_content TEXT, "// 转播内容(转播消息的时候 添加转播人内容)
				+ "forwardother_content TEXT, "// 转播原内容(转播消息的时候 添加原内容本内容)
				+ "original_content TEXT, "// 原创内容(该消息为原创消息时，添加本内容)
				+ "imgpath_h TEXT, " // 微博原创图片URL或转播图片URL
				+ "imgpath_m TEXT, "//小图
				+ "imgpath_s TEXT, "//缩略图
				+ "forward_count INTEGER, " // 转播数 如果是原创/转播数量
				+ "comment_count INTEGER, " + "tag INTEGER, " // 为我的微博标记
				+ "wb_time INTEGER, " // 消息的时间
				+ "ecid TEXT, " + "remark TEXT, "
				+ "status INTEGER, " + " UNIQUE(wb_id)" + ");");
		db.close();
		mDatabase = null;

	}

	/**
	 * SNS,该表有用户表、自己又组创建的圈表、可加入的圈表
	 */
	public void createSNSTable(int moduleType) {
		// cid is UNIQUE in the circles table, so inserting a circle again replaces the old row.
		SQLiteDatabase db = getReadableDatabase();
		// 和我相关的或可以直接加入的圈子
		db.execSQL(" CREATE TABLE  IF NOT EXISTS  t_circles_new_new_" + moduleType + " ("
				+ PRIMARY_ID + " INTEGER PRIMARY KEY, " + "cid INTEGER UNIQUE, " + "Msisdn INTEGER, "
				+ "cname TEXT, " + "description TEXT, " + "user_count TEXT, "
				+ "no_read_count TEXT, " + "default_circle INTEGER, "
				+ "IsAdmin INTEGER, " + "max_msg_id INTEGER, "
				+ "img_url TEXT ," + "auditStatus INTEGER,auditremark TEXT" // 申请状态
				+ ");");

		// 和我相关的或可以直接加入的圈子的个人信息表
		db.execSQL("CREATE TABLE  IF NOT EXISTS t_contacts_" + moduleType + " ("
				+ PRIMARY_ID + " INTEGER PRIMARY KEY," + "uid TEXT, "
				+ "msisdn TEXT, " + "user_name TEXT, " + "user_avatar TEXT, "
				+ "gender TEXT, " + "user_type TEXT, " + "isclientuser TEXT, "
				+ "city TEXT, " + "company TEXT, " + "address TEXT, "
				+ "position TEXT, " + "qq TEXT, " + "email TEXT " + ");");

		db.close();
		mDatabase = null;

	}

	public void createEcaTable(int moduleTpye) {
		SQLiteDatabase db = getReadableDatabase();
		try {
			// Drops the category table only when the stored version is below DATABASE_VERSION so
			// it is rebuilt with the current columns; an SQLException from the drop is ignored.
			if (db.getVersion() < DATABASE_VERSION) {
				// 应用平台中心catagory表
				db.execSQL("DROP TABLE  IF EXISTS eca_catagory_table_" + moduleTpye);
			}
		} catch (SQLException e) {
			;
		}
		db.execSQL("CREATE TABLE  IF NOT EXISTS eca_catagory_table_"
				+ moduleTpye + " (" + PRIMARY_ID + " INTEGER PRIMARY KEY ,"
				+ "eca_catagory_id TEXT UNIQUE, "
				+ "eca_parent_id TEXT, "
				+ "eca_catagory_name TEXT, " + "eca_order_num INTEGER, "
				+ "eca_description TEXT, " + "eca_has_img BOOLEAN, "
				+ "eca_icon_url TEXT, " + "eca_default_flag BOOLEAN " + ");");

		db.close();
		mDatabase = null;
	}

	/**
	 * Closes the cached connection before the parent helper closes its own.
	 */
	public synchronized void close() {
		if (mDatabase != null) {
			mDatabase.close();
		}
		super.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Chooses steps by the target version, not the old one; for version 2 every table whose
		// name starts with newsb_list_table_new gets a summary column.
		switch (newVersion) {
		case 2:
			// In LIKE an underscore matches any single character, so the prefix match is slightly
			// wider than the literal name.
			List<String> tableNames = getTableNames(db, "newsb_list_table_new");
			for (String tableName : tableNames) {
				db.execSQL("ALTER TABLE " + tableName + " ADD summary TEXT");
			}
			break;

		}
		// Written after the steps so the file only records the new version once the column changes
		// have run.
		db.setVersion(newVersion);
	}

	/**
	 * Returns the names of all tables whose name matches the filter followed by %, e.g. "t_msg"
	 * matches t_msg, t_msg_type and t_msg_new_*.
	 */
	public List<String> getTableNames(SQLiteDatabase db, String tabFilter) {
		ArrayList<String> arrayList = new ArrayList<String>();
		Cursor cursor = db.rawQuery(
				"select name from sqlite_master where type='table' and name like ?;",
				new String[] { tabFilter + "%" });
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			arrayList.add(name);
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * External storage is used only if it is mounted and the database file already exists there;
	 * new installs get the internal files directory.
	 */
	private File getAbsoluteFileDir() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) && new File(Constants.TT_ROOT, DATABASE_NAME).exists()) {
			return new File(Constants.TT_ROOT);
		}
		return context.getFilesDir();
	}

	public Cursor selectByConditionsAndOrder(String tabName, String selection,
			String[] selectionArgs, String orderColumn) {
		Cursor mCursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String orderDesc = "";
			// Adds _id DESC as a tie-breaker unless the caller already orders by _id: "time DESC"
			// becomes "time DESC,_id DESC", "_id ASC" stays as is, and null becomes "null,_id
			// DESC".
			if (orderColumn == null || !orderColumn.contains(PRIMARY_ID)) {
				orderDesc = "," + PRIMARY_ID + " DESC";
			} else {
				orderDesc = "";
			}
			mCursor = db.query(tabName, null, selection, selectionArgs, null,
					null, orderColumn + orderDesc);
			// The cursor comes back on its first row, so a caller looping with moveToNext from
			// here skips that row.
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			mCursor = null;
		}

		return mCursor;
	}

	
	/**
	 * A null selection updates every row of the table.
	 */
	public void updateItem(String tabName, String selection,
			String[] selectionArgs, ContentValues args) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(tabName, args, selection, selectionArgs);
	}


	/**
	 * 删除某个表的所有行记录
	 */
	public int deleteAll(String tableName) {
		SQLiteDatabase db = this.getReadableDatabase();
		// With no where clause every row is deleted; returns the number of rows removed.
		return db.delete(tableName, null, null);
	}

	/**
	 * 查询tableName表里所有的项
	 */
	public Cursor select(String tableName) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Unlike the other query helpers, this cursor is not moved to its first row.
		return db.query(tableName, null, null, null, null, null, PRIMARY_ID + " DESC");
	}

	/**
	 * 查询tableName表里符合columnName=value条件的所有项
	 */
	public Cursor selectByColumnName(String tableName, String columnName,
			String value) {
		Cursor mCursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// The column name is put into the SQL text as given, and only the value is bound as an
			// argument.
			mCursor = db.query(tableName, null, columnName + "=?",
					new String[] { value }, null, null, PRIMARY_ID + " DESC");
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			mCursor = null;
		}

		return mCursor;
	}

	public Cursor selectByConditions(String tabName, String selection,
			String[] selectionArgs) {
		Cursor mCursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			mCursor = db.query(tabName, null, selection, selectionArgs, null,
					null, PRIMARY_ID + " DESC");
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			mCursor = null;
		}

		return mCursor;
	}

	/**
	 * Same as the overload above but returns only the given columns; null columns returns all of
	 * them.
	 */
	public Cursor selectByConditions(String tabName, String columns[],
			String selection, String[] selectionArgs) {
		Cursor mCursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			mCursor = db.query(tabName, columns, selection, selectionArgs, null,
					null, PRIMARY_ID + " DESC");
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			mCursor = null;
		}

		return mCursor;
	}

	/**
	 * 在tableName类型里，查询第id的那个
	 */
	public Cursor selectById(String tableName, int id) {
		Cursor mCursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// The id is bound as its decimal string, e.g. 42 as "42".
			mCursor = db.query(tableName, null, PRIMARY_ID + "=?",
					new String[] { Integer.toString(id) }, null, null, PRIMARY_ID + " DESC");
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			mCursor = null;
		}
		return mCursor;
	}

	/**
	 * 删除数据资源
	 */

	public void delete(String tabName, int id) {
		// Removes at most the one row whose _id equals id.
		SQLiteDatabase db = this.getWritableDatabase();
		String whereClause = PRIMARY_ID + " = ?";
		String[] whereArgs = { Integer.toString(id) };
		db.delete(tabName, whereClause, whereArgs);
	}

	/**
	 * 更新
	 */
	public void updateById(String tabName, int id, ContentValues args) {
		SQLiteDatabase db = this.getWritableDatabase();
		String whereClause = PRIMARY_ID + " = ?";
		String[] whereArgs = { Integer.toString(id) };
		db.update(tabName, args, whereClause, whereArgs);
	}

	/**
	 * Stores the value as text in the given column of the row with this _id.
	 */
	public void updateColumnValues(String tabName, int id, String column,
			String value) {
		SQLiteDatabase db = this.getWritableDatabase();
		String whereClause = PRIMARY_ID + " = ?";
		String[] whereArgs = { Integer.toString(id) };
		ContentValues values = new ContentValues();
		values.put(column, value);
		db.update(tabName, values, whereClause, whereArgs);
	}
	
	
	/**
	 * Needs an already open database from the caller and leaves it open; the user id becomes the
	 * table suffix, as in t_msg_new_ followed by that id.
	 */
	public static void createMsgListTable(SQLiteDatabase db,String userId){
		db.execSQL(" CREATE TABLE  IF NOT EXISTS  t_msg_new_" + userId + " (" + PRIMARY_ID
				+ " INTEGER PRIMARY KEY," + "msgId INTEGER, " + "cover TEXT, "
				+ "msgDescription TEXT, " + "title TEXT, " + "message TEXT, "
				+ "data TEXT, " + "wapUrl TEXT, " + "isRead INTEGER, "
				+ "sendTime TEXT, " + "groupId INTEGER " + ");");
	}
}
