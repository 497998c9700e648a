/*
 * Holds the table and column names for a video list cache and creates that table. createVideoTable
 * appends the module type to the base name, so each module gets its own table: moduleType 2 gives
 * video_list_table_new_2.
 */
package com.evdazo.f3.android.module.videob;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DataBaseBean {

    public static final String ID = "_id";

	public static final String TT_DATA_PATH = "/F3/sys";

    /**
     * video_id is the integer primary key and the other columns are TEXT or INTEGER. IF NOT EXISTS
     * means a repeat call for the same moduleType leaves an existing table and its rows untouched.
     */
    public static void createVideoTable(int moduleType, SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + VIDEO_LIST_TABLE.TABLE_NAME + "_" + moduleType + " (" + VIDEO_LIST_TABLE.VIDEO_ID + " INTEGER PRIMARY KEY ," + VIDEO_LIST_TABLE.VIDEO_TYPE + " INTEGER ," + VIDEO_LIST_TABLE.VIDEO_NAME + " TEXT ," + VIDEO_LIST_TABLE.VIDEO_MEMO + " TEXT ," + VIDEO_LIST_TABLE.VIDEO_ICON_URL + " TEXT ,"
				+ VIDEO_LIST_TABLE.VIDEO_FILE_URL + " TEXT ," + VIDEO_LIST_TABLE.VIDEO_DURATION + " INTEGER ," + VIDEO_LIST_TABLE.VIDEO_ORDERNUM + " INTEGER ," + VIDEO_LIST_TABLE.VIDEO_FAVORITE_COUNT + " INTEGER,"+ VIDEO_LIST_TABLE.VIDEO_SUPPORT_COUNT 
				+ " INTEGER,"+ VIDEO_LIST_TABLE.VIDEO_TRAMPLE_COUNT +" INTEGER," + VIDEO_LIST_TABLE.VIDEO_PLAY_COUNT + " INTEGER," + VIDEO_LIST_TABLE.VIDEO_DESCRIPTION + " TEXT,"+ VIDEO_LIST_TABLE.VIDEO_ADDTIME + " TEXT," 
				+ VIDEO_LIST_TABLE.VIDEO_IS_LIKE   + " INTEGER," + VIDEO_LIST_TABLE.VIDEO_IS_SUPPORT +" INTEGER," + VIDEO_LIST_TABLE.VIDEO_IS_TRAMPLE + " INTEGER,"
				+ VIDEO_LIST_TABLE.VIDEO_COLLECT + " INTEGER," + VIDEO_LIST_TABLE.VIDEO_IS_LOOK + " INTEGER," + VIDEO_LIST_TABLE.VIDEO_SHARE_URL + " TEXT)");
		// Closes the handle passed in, so the caller cannot keep using db after this returns.
		db.close();
	}

    public static final class VIDEO_LIST_TABLE implements BaseColumns {

		public static final String TABLE_NAME = "video_list_table_new", VIDEO_ID = "video_id", VIDEO_TYPE = "video_type", VIDEO_NAME = "video_name", VIDEO_MEMO = "video_memo", VIDEO_ICON_URL = "video_icon_url",
				VIDEO_FILE_URL = "video_file_url", VIDEO_DURATION = "video_duration", VIDEO_ORDERNUM = "video_ordernum",VIDEO_FAVORITE_COUNT = "video_favorite_count", VIDEO_SUPPORT_COUNT = "video_support_count",
		        VIDEO_TRAMPLE_COUNT = "video_trample_count", VIDEO_PLAY_COUNT = "video_play_count", VIDEO_DESCRIPTION = "video_description", VIDEO_ADDTIME = "video_addtime",
		        VIDEO_IS_LIKE = "video_is_like", VIDEO_IS_SUPPORT = "video_is_support", VIDEO_IS_TRAMPLE = "video_is_trample", VIDEO_COLLECT= "video_collect", VIDEO_IS_LOOK = "video_is_look",
		        
				VIDEO_CACHE = "video_cache", VIDEO_SHARE_URL= "video_share_url";

	}


}
