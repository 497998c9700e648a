/*
 * Defines the SQLite schema for the social-circle module. Nested classes hold base table names and
 * column names. Static methods run CREATE TABLE IF NOT EXISTS for the circle, contact, message,
 * topic and nickname tables. Most physical table names append ids such as module type or circle id
 * to a base name, so one base name covers many tables. The circle table also gets an in-place
 * migration that adds two columns to older copies. createSNSMsgTable and createTopicTable close
 * the database handle they are given, while createSNSTable and createSnsNickNameTable leave it
 * open, so callers must not reuse the handle after the first two.
 */
package com.evdazo.f3.android.module.snsc;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class SnscDatabase {

	/**
	 * Creates the circle table for cid and the contacts table for moduleType; the circle table's
	 * name uses the fixed number written in the literal, not moduleType.
	 */
	public static void createSNSTable(int moduleType, String cid, SQLiteDatabase db) {

		String TABLE_NAME = "snsc_circles_table_home_" + 690528 + "_" + cid;

		// cid is UNIQUE, so a table holds one row per circle; snsc_circle_type and
		// snsc_is_enable_public_topics are the two columns the migration below adds to older
		// tables.
		String sql = " CREATE TABLE  IF NOT EXISTS " + " " + TABLE_NAME + " "
				+ "(_id INTEGER PRIMARY KEY, cid INTEGER UNIQUE, Msisdn INTEGER, cname TEXT, description TEXT, user_count TEXT, no_read_count TEXT, default_circle INTEGER, IsAdmin INTEGER, max_msg_id INTEGER, img_url TEXT "+
                ",auditStatus INTEGER,snsc_circle_type INTEGER, snsc_is_enable_public_topics INTEGER, auditremark TEXT);";
		db.execSQL(sql);
		// Runs after the CREATE, so the table always exists: a new table already has the columns
		// and nothing changes, while an older table keeps its rows and gains the columns.
		checkSnscCircleListUpdata(db, TABLE_NAME);

		// The contacts table name is the contacts base name plus the module type, e.g.
		// t_contacts_2, with no circle id in it.
		sql = "CREATE TABLE  IF NOT EXISTS " + SnscDatabase.SNSC_CONTACTS_TABLE.TABLE_NAME + "_" + moduleType + " "
				+ "(_id INTEGER PRIMARY KEY,uid INTEGER, msisdn TEXT, user_name TEXT, user_avatar TEXT, gender TEXT, user_type TEXT, isclientuser TEXT, city TEXT, company TEXT, address TEXT, position TEXT, qq TEXT, email TEXT );";
		db.execSQL(sql);
	}

	/**
	 * Scans the column list and stops at the first column named snsc_circle_type; only that one
	 * column is tested, and when it is absent both ALTERs run together.
	 */
	private static void checkSnscCircleListUpdata(SQLiteDatabase db, String tableName) {
		Cursor cursor = getTableStructure(tableName, db);
		boolean ishave = false;
		while (cursor.moveToNext() && !ishave) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			if (name.equals("snsc_circle_type"))
				ishave = true;
		}
		cursor.close();
		if (!ishave) {
			// SQLite's ALTER TABLE ADD appends the column at the end and gives existing rows NULL
			// in it.
			db.execSQL("ALTER TABLE " + tableName + " ADD snsc_circle_type INTEGER");
			db.execSQL("ALTER TABLE " + tableName + " ADD snsc_is_enable_public_topics INTEGER");
		}
	}

	private static Cursor getTableStructure(String tableName, SQLiteDatabase db) {
		// Each returned row describes one column of tableName.
		String queryStruct = "pragma table_info ('" + tableName + "')";
		return db.rawQuery(queryStruct, null);
	}

	/**
	 * Builds the same table name SnsMsgListManager uses; snsc_mc_id is UNIQUE, so inserting a
	 * comment id that is already stored fails for that row only.
	 */
	public static void createSNSMsgTable(int moduleType, SQLiteDatabase db, int cid) {
		String sql = "CREATE TABLE  IF NOT EXISTS " + SnscDatabase.SNSC_MESSAGE_TABLE.TABLE_NAME + "_" + moduleType
				+ "_" + cid + " " + "(_id INTEGER PRIMARY KEY ,"
				+ SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MESSAGE_COMMENT_ID + " INTEGER UNIQUE, "
				+ SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MESSAGE_ID + " INTEGER , "
				+ SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_USER_ID + " INTEGER, "
				+ SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_USER_NAME + " TEXT, "
				+ SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MSISDN + " TEXT, "
				+ SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MESSAGE_TYPE + " TEXT, "
				+ SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MSG_CONTENT + " TEXT, "
				+ SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_COMMENTS + " TEXT, "
				+ SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_ADD_TIME + " TEXT, "
				+ SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_HEAD_PHOTO + " TEXT, "
				+ SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_PARENT_ID + " TEXT, "
				+ SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MSG_IMG_URL + " TEXT " + ");";
		db.execSQL(sql);
		// The handle passed in is closed here, which is why saveMsgListToDB passes a throwaway
		// connection and opens another for its inserts.
		db.close();
	}

	public static void createTopicTable(int moduleTpye, SQLiteDatabase db, int compId, int circleId) {
		// The topic table name joins base name, module type, compId and circleId, e.g. 1, 5 and 9
		// give snsc_topic_table_new_1_5_9.
		String TOPIC_TABLE = SNSC_TOPIC_TABLE.TABLE_NAME + "_" + moduleTpye + "_" + compId + "_" + circleId;
		// snsc_m_id is UNIQUE, so each message id can be stored once per topic table.
		String sql = "CREATE TABLE  IF NOT EXISTS " + TOPIC_TABLE + " " + "(_id INTEGER PRIMARY KEY ,"
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_MESSAGE_ID + " INTEGER UNIQUE, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_USER_ID + " INTEGER, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_USER_NAME + " TEXT, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_MSISDN + " TEXT, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_CONTENT + " TEXT, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_ADD_TIME + " TEXT, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_IS_TOP + " INTEGER, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_IS_THUMBUP + " INTEGER, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_TOPIC_URL + " TEXT, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_HEAD_PHOTO + " TEXT, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_COMS_COUNT + " INTEGER, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_SHARE_COUNT + " INTEGER, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_THUMBUP_COUNT + " INTEGER, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_STATE + " INTEGER, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_ROLE + " INTEGER, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_TYPE + " INTEGER, "

				// 语音部分
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_VOICE_DURATION + " INTEGER, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_VOICE_URL + " TEXT, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_VOICE_SIZE + " INTEGER, "

				// 产品
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_PRODUCT_URL + " TEXT, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_PRODUCT_ID + " INTEGER, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_PRODUCT_IMGURL + " TEXT, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_PRODUCT_NAME + " TEXT, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_PRODUCT_PRICE + " TEXT, "

				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_PHONEMODLE + " TEXT, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_IMG_URL + " TEXT, "

				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_AT_LIST + " TEXT, "
				
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_VIDEO_BASE64 + " TEXT, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_VIDEO_NAME + " TEXT, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_VIDEO_DURATION + " INTEGER, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_VIDEO_SIZE + " INTEGER, "
				+ SnscDatabase.SNSC_TOPIC_TABLE.SNSC_TOPIC_ISDEAL + " INTEGER " + ");";
		db.execSQL(sql);
		// Closes the caller's handle, like createSNSMsgTable.
		db.close();
	}

	/**
	 * Column names shared by createSNSMsgTable and SnsMsgListManager; since every create uses IF
	 * NOT EXISTS, renaming a column here changes only tables created afterwards, not existing
	 * ones.
	 */
	public static final class SNSC_MESSAGE_TABLE implements BaseColumns {
		public static final String TABLE_NAME = "snsc_message_table";
		public static final String SNSC_MESSAGE_COMMENT_ID = "snsc_mc_id";
		public static final String SNSC_MESSAGE_ID = "snsc_m_id";
		public static final String SNSC_USER_ID = "snsc_u_id";
		public static final String SNSC_USER_NAME = "snsc_uname";
		public static final String SNSC_MESSAGE_TYPE = "snsc_msg_type";
		public static final String SNSC_MSG_CONTENT = "snsc_msg_content";
		public static final String SNSC_COMMENTS = "snsc_comments";
		public static final String SNSC_ADD_TIME = "snsc_add_time";
		public static final String SNSC_HEAD_PHOTO = "snsc_head_photo";
		public static final String SNSC_PARENT_ID = "snsc_parent_id";
		public static final String SNSC_MSG_IMG_URL = "snsc_msg_img_url0";
		public static final String SNSC_MSISDN = "snsc_msisdn";
		/**
		 * Lists the highest row id first.
		 */
		public static final String DEFAULT_SORT_ORDER = "_id DESC";
	}

	/**
	 * Column names used by createTopicTable; SNSC_MESSAGE_ID here is the same string as in
	 * SNSC_MESSAGE_TABLE.
	 */
	public static final class SNSC_TOPIC_TABLE implements BaseColumns {
		public static final String TABLE_NAME = "snsc_topic_table_new";
		public static final String SNSC_MESSAGE_ID = "snsc_m_id";
		public static final String SNSC_USER_ID = "snsc_u_id";
		public static final String SNSC_USER_NAME = "snsc_uname";
		public static final String SNSC_MSISDN = "snsc_msisdn";
		public static final String SNSC_CONTENT = "snsc_content";
		public static final String SNSC_ADD_TIME = "snsc_add_time";
		public static final String SNSC_IS_TOP = "snsc_is_top";
		public static final String SNSC_IS_THUMBUP = "snsc_is_thumbup";
		public static final String SNSC_HEAD_PHOTO = "snsc_head_photo";
		public static final String SNSC_TOPIC_URL = "snsc_topic_url";
		public static final String SNSC_COMS_COUNT = "snsc_coms_count";
		public static final String SNSC_SHARE_COUNT = "snsc_share_count";
		public static final String SNSC_THUMBUP_COUNT = "snsc_thumbup_count";
		public static final String SNSC_STATE = "snsc_state";
		public static final String SNSC_ROLE = "snsc_role";
		public static final String SNSC_TYPE = "snsc_type";
		public static final String SNSC_VOICE_DURATION = "snsc_voice_duration";
		public static final String SNSC_VOICE_URL = "snsc_voice_url";
		public static final String SNSC_VOICE_SIZE = "snsc_voice_size";
		public static final String SNSC_PRODUCT_URL = "snsc_product_url";
		public static final String SNSC_PRODUCT_ID = "snsc_product_id";
		public static final String SNSC_PRODUCT_IMGURL = "snsc_product_imgurl";
		public static final String SNSC_PRODUCT_NAME = "snsc_product_name";
		public static final String SNSC_PRODUCT_PRICE = "snsc_product_price";
		public static final String SNSC_PHONEMODLE = "snsc_phonemodle";
		public static final String SNSC_IMG_URL = "snsc_img_url";
		public static final String SNSC_AT_LIST = "snsc_at_list";
		
		public static final String SNSC_VIDEO_BASE64 ="snsc_video_base64";
		public static final String SNSC_VIDEO_NAME = "snsc_video_name";
		public static final String SNSC_VIDEO_DURATION = "snsc_video_duration";
		public static final String SNSC_VIDEO_SIZE = "snsc_video_size";
		public static final String SNSC_TOPIC_ISDEAL = "snsc_topic_isdeal";
		public static final String DEFAULT_SORT_ORDER = "_id DESC";
	}

	/**
	 * These names match the circle table columns that createSNSTable writes as SQL literals, so
	 * the two must be kept in step by hand.
	 */
	public static final class SNSC_CIRCLES_TABLE implements BaseColumns {
		public static final String TABLE_NAME = "snsc_circles_table";
		public static final String CID = "cid";
		public static final String MSISDN = "Msisdn";
		public static final String CNAME = "cname";
		public static final String DESCRIPTION = "description";
		public static final String USER_COUNT = "user_count";
		public static final String NO_READ_COUNT = "no_read_count";
		public static final String DEFAULT_CIRCLE = "default_circle";
		public static final String IS_ADMIN = "IsAdmin";
		public static final String MAX_MSG_ID = "max_msg_id";
		public static final String IMG_URL = "img_url";
        public static final String AUDITSTATUS = "auditStatus";
        public static final String SNSC_CIRCLE_TYPE = "snsc_circle_type";
        public static final String SNSC_IS_ENABLE_PUBLIC_TOPICS = "snsc_is_enable_public_topics";
        public static final String AUDITREMARK = "auditremark";
		public static final String DEFAULT_SORT_ORDER = "_id DESC";
	}

	/**
	 * Names for the contacts table; createSNSTable appends "_" and the module type to TABLE_NAME
	 * and writes these same column names as literals.
	 */
	public static final class SNSC_CONTACTS_TABLE implements BaseColumns {
		public static final String TABLE_NAME = "t_contacts";
		public static final String UID = "uid";
		public static final String MSISDN = "msisdn";
		public static final String USER_NAME = "user_name";
		public static final String USER_AVATAR = "user_avatar";
		public static final String GENDER = "gender";
		public static final String USER_TYPE = "user_type";
		public static final String ISCLIENTUSER = "isclientuser";
		public static final String CITY = "city";
		public static final String COMPANY = "company";
		public static final String ADDRESS = "address";
		public static final String POSITION = "position";
		public static final String QQ = "qq";
		public static final String EMAIL = "email";
		public static final String DEFAULT_SORT_ORDER = "_id DESC";
	}

	/**
	 * createSnsNickNameTable writes these column names as literals and builds its table name from
	 * its own literal prefix, not from TABLE_NICK_NAME.
	 */
	public static final class SNSC_CIRCLES_NICK_NAME_TABLE implements BaseColumns {
		public static final String TABLE_NICK_NAME = "snsc_circles_nick_name_table";
		public static final String UID = "uid";
		public static final String USERNAME = "userName";
		public static final String CID = "cid";
	}

	/**
	 * cid is UNIQUE, so each nickname table holds at most one row per circle id; unlike the
	 * message and topic creators, this leaves db open.
	 */
	public static void createSnsNickNameTable(String cid, SQLiteDatabase db) {
		String TABLE_NAME = "snsc_circles_nick_name_table_home_" + 690528 + "_" + cid;
		String sql = " CREATE TABLE  IF NOT EXISTS " + " " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY, cid INTEGER UNIQUE, uid INTEGER, userName TEXT);";
		db.execSQL(sql);
	}
}
