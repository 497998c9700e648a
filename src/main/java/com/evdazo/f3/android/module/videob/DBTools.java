/*
 * Wraps one writable SQLite database opened through DBOpenHelper and offers insert, lookup, update
 * and delete helpers over four tables: star_my_sort, favorite, music_fav and music_star_title.
 * getObj hands out one shared instance, built lazily from the first non-null Context it receives.
 * Every method works on the shared db field, and closeDB drops both the database and the instance,
 * so the next getObj opens a fresh database. Read helpers rebuild cursor rows into Music or Artist
 * objects. music_fav rows are split by their type column: queryFavMusic reads type 1,
 * queryDownMusic type 2 and queryStarMusic type 3, with down_status as a further filter.
 */
package com.evdazo.f3.android.module.videob;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.util.DBOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class DBTools {

	/**
	 * Shared instance; closeDB resets it to null so that getObj can build it again.
	 */
	private static DBTools dbTools = null;
	private Context context;
	private DBOpenHelper helper;
	/**
	 * Insert, check and query helpers test that this is non-null and open, and otherwise return
	 * their default value. Update and delete helpers use it directly, so they rely on the database
	 * still being open.
	 */
	private SQLiteDatabase db;

	/**
	 * Opens the writable database at construction, so the first getObj call does this work on the
	 * calling thread.
	 */
	private DBTools(Context context) {
		helper = new DBOpenHelper(context);
		db = helper.getWritableDatabase();
		this.context = context;
	}

	/**
	 * Returns null only when no instance exists yet and context is null. Once an instance is
	 * built, the argument is ignored: getObj(null) after a successful getObj(ctx) returns the
	 * existing instance.
	 */
	public static DBTools getObj(Context context) {
		if (null == dbTools) {
			if (null == context) {
				return null;
			}
			dbTools = new DBTools(context);
		}
		return dbTools;
	}

	/**
	 * 插入排序记录
	 * 
	 * @param sid
	 * @param mid
	 * @return
	 */
	public long insertSort(int sid, int mid) {
		// -1 is returned when the database is unavailable, the same value SQLiteDatabase.insert
		// reports on failure.
		long res = -1;
		ContentValues values = new ContentValues();
		values.put("sid", sid);
		// The mid parameter is stored in the sortid column, which getMySortId later searches to
		// find the sid.
		values.put("sortid", mid);
		if (db != null && db.isOpen()) {
			res = db.insert("star_my_sort", null, values);
		}
		return res;
	}

	/**
	 * 排序表是否为空
	 * 
	 * @return
	 */
	public boolean checkedMySortIsNull() {
		// Starts true, so an unavailable database reads as an empty table.
		boolean ischecked = true;
		if (db != null && db.isOpen()) {
			String sql = "select * from star_my_sort";
			Cursor cursor = db.rawQuery(sql, null);
			// Counts every row only to test emptiness; any count above zero gives false.
			int count = cursor.getCount();
			if (count == 0) {
				ischecked = true;
				cursor.close();
			} else {
				ischecked = false;
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ischecked;
	}

	/**
	 * 根据sortid查找sid
	 * 
	 * @param mid
	 * @return
	 */
	public int getMySortId(int mid) {
		// -1 means the database was unavailable, 0 means no row has this sortid, and any other
		// value is the sid of the first matching row.
		int sid = -1;
		if (db != null && db.isOpen()) {
			String sql = "select sid from star_my_sort where sortid=" + "'"
					+ mid + "'";
			Cursor cursor = db.rawQuery(sql, null);

			if (cursor.getCount() == 0) {
				sid = 0;
			} else {
				// Only the first row is read when several rows share this sortid.
				cursor.moveToFirst();
				sid = cursor.getInt(cursor.getColumnIndex("sid"));
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		return sid;
	}

	/**
	 * 更新sid对应的sortid
	 * 
	 * @param sid
	 * @param sortid
	 * @return
	 */
	public boolean updateMySortId(int sid, int sortid) {
		ContentValues values = new ContentValues();
		values.put("sortid", sortid);
		int effnum = db
				.update("star_my_sort", values, "sid = " + sid, null);

		// True when at least one row with this sid was changed; zero changed rows gives false.
		if (effnum > 0) {
			return true;
		} else {
			return false;
		}

	}

	// 收藏相关
	/**
	 * 插入视频或者音频收藏
	 * 
	 * @return
	 */
	public long insertFavorite(int vid, String vtitle, String vtime,
			String vcontent, String vurl, String vimage, int vip, int type) {

		long res = -1;
		ContentValues values = new ContentValues();
		values.put("vid", vid);
		values.put("vtitle", vtitle);
		values.put("vtime", vtime);
		values.put("vcontent", vcontent);
		values.put("vurl", vurl);
		values.put("vimage", vimage);
		values.put("type", type);
		// Each favorite is stamped with the current epoch milliseconds at insert time.
		values.put("time", Calendar.getInstance().getTimeInMillis());
		values.put("vip", vip);

		if (db != null && db.isOpen()) {
			res = db.insert("favorite", null, values);
		}
		return res;
	}

	/**
	 * 查找
	 * 
	 * @param vid
	 * @param type
	 * @return
	 */
	public boolean checkIsFavorite(int vid, int type) {
		// True only when a row matches both vid and type; no match or an unavailable database
		// gives false.
		boolean ischecked;
		if (db != null && db.isOpen()) {
			String sql = "select * from favorite where vid=" + "'" + vid
					+ "'" + " and type=" + "'" + type + "'";
			Cursor cursor = db.rawQuery(sql, null);
			int count = cursor.getCount();
			if (count == 0) {
				ischecked = false;
				cursor.close();
			} else {
				ischecked = true;
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			ischecked = false;
		}

		return ischecked;
	}

	public int deleteFavorite(int vid,int type) {
		// Returns the number of deleted rows; vid and type are bound as string arguments.
		int effnum = db.delete("favorite", "vid=? and type=?", new String[] {
				vid + "", +type + "" });
		return effnum;
	}
	
	/**
	 * Writes vtype into the vip column of the type-3 favorite rows for vid.
	 */
	public boolean updateDownVideoState(int vid,int vtype){
		
			ContentValues values = new ContentValues();
			values.put("vip", vtype);
			int effnum = db
					.update("favorite", values, "vid = " + vid + " and type = 3", null);

			// Any non-negative count gives true, including 0 when no row matched vid.
			if (effnum >= 0) {
				return true;
			} else {
				return false;
			}
		
	}

	// 音乐收藏相关

	public long insertMusic(Music music,int type) {

		long res = -1;
		ContentValues values = new ContentValues();
		values.put("sid", music.getSid());
		values.put("mid", music.getMid());
		values.put("mname", music.getMname());
		values.put("actor", music.getActor());
		values.put("count", music.getCount());
		values.put("murl", music.getMurl());
		values.put("mlrc", music.getMlrc());
		values.put("img01", music.getImg01());
		values.put("img02", music.getImg02());
		values.put("img03", music.getImg03());
		values.put("type", type);
		// The current time is stored so that queryFavMusic and queryDownMusic can list the newest
		// rows first.
		values.put("time", Calendar.getInstance().getTimeInMillis());
		values.put("down_status",music.getDown_status());

		if (db != null && db.isOpen()) {
			res = db.insert("music_fav", null, values);
		}
		return res;
	}

	/**
	 * 查找音乐
	 * 
	 * @param mid
	 * @param type
	 * @return
	 */
	public boolean checkMusic(int mid, int type) {
		boolean ischecked = false;
		String sql = "select * from music_fav where mid=" + "'" + mid + "'"
				+ " and type=" + "'" + type + "'";
		if (db != null && db.isOpen()) {
			Cursor cursor = db.rawQuery(sql, null);
			int count = cursor.getCount();
			if (count == 0) {
				ischecked = false;
				cursor.close();
			} else {
				ischecked = true;
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ischecked;
	}

	/**
	 * 查找音乐
	 * 
	 * @param mid
	 * @return
	 */
	public boolean checkMusic(int mid) {
		// Same test as checkMusic(mid, type) with type fixed at 3.
		boolean ischecked = false;
		String sql = "select * from music_fav where mid=" + "'" + mid + "'"
				+ " and type=" + "'" + 3 + "'";
		if (db != null && db.isOpen()) {
			Cursor cursor = db.rawQuery(sql, null);
			int count = cursor.getCount();
			if (count == 0) {
				ischecked = false;
				cursor.close();
			} else {
				ischecked = true;
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return ischecked;
	}

	public int deleteMusic(int mid,int type) {
		int effnum = db.delete("music_fav", "mid=? and type=?", new String[] {
				mid + "" ,type+""});
		return effnum;
	}

	public int deleteMusics(int sid) {
		// Deletes only type-3 rows for this sid and returns how many were removed.
		int effnum = db.delete("music_fav", "sid=? and type=?", new String[] {
				sid + "" ,3+""});
		return effnum;
	}
	
	public int deleteDownFailMusics() {
		// Deletes rows whose sid is -12 and whose down_status is 2, and returns the count.
		int effnum = db.delete("music_fav", "sid=? and down_status=?", new String[] {
				-12 + "" ,2+""});
		return effnum;
	}

	/**
	 * 收藏歌曲列表
	 * 
	 * @return
	 */
	public ArrayList<Music> queryFavMusic() {
		ArrayList<Music> musics = new ArrayList<Music>();
		if (db != null && db.isOpen()) {
			// Type-1 rows, newest first; the result is an empty list when nothing matches or the
			// database is unavailable.
			Cursor cursor = db.rawQuery(
					"select * from music_fav where type = ? order by time desc",
					new String[] { "1" });
			// Each row is rebuilt column by column into a Music object, in the constructor's
			// argument order.
			while (cursor.moveToNext()) {
				int sid = cursor.getInt(cursor.getColumnIndex("sid"));
				int mid = cursor.getInt(cursor.getColumnIndex("mid"));
				String mname = cursor.getString(cursor.getColumnIndex("mname"));
				String actor = cursor.getString(cursor.getColumnIndex("actor"));
				int count = cursor.getInt(cursor.getColumnIndex("count"));
				String murl = cursor.getString(cursor.getColumnIndex("murl"));
				String mlrc = cursor.getString(cursor.getColumnIndex("mlrc"));
				String img01 = cursor.getString(cursor.getColumnIndex("img01"));
				String img02 = cursor.getString(cursor.getColumnIndex("img02"));
				String img03 = cursor.getString(cursor.getColumnIndex("img03"));
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				int status = cursor.getInt(cursor.getColumnIndex("down_status"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				Music item = new Music(sid, mid, mname, actor, count, murl,
						mlrc, img01, img02, img03, time,status, type);
				musics.add(item);
			}
			if (!(null == cursor || cursor.isClosed())) {
				cursor.close();
			}
		}
		return musics;
	}

	/**
	 * 查下载歌曲列表
	 * 
	 * @return
	 */
	public ArrayList<Music> queryDownMusic() {
		ArrayList<Music> musics = new ArrayList<Music>();
		if (db != null && db.isOpen()) {
			// Type-2 rows whose down_status is not 2, newest first.
			Cursor cursor = db
					.rawQuery(
							"select * from music_fav where type = ? and down_status != ? order by time desc",
							new String[] { "2", "2" });
			while (cursor.moveToNext()) {
				int sid = cursor.getInt(cursor.getColumnIndex("sid"));
				int mid = cursor.getInt(cursor.getColumnIndex("mid"));
				String mname = cursor.getString(cursor.getColumnIndex("mname"));
				String actor = cursor.getString(cursor.getColumnIndex("actor"));
				int count = cursor.getInt(cursor.getColumnIndex("count"));
				String murl = cursor.getString(cursor.getColumnIndex("murl"));
				String mlrc = cursor.getString(cursor.getColumnIndex("mlrc"));
				String img01 = cursor.getString(cursor.getColumnIndex("img01"));
				String img02 = cursor.getString(cursor.getColumnIndex("img02"));
				String img03 = cursor.getString(cursor.getColumnIndex("img03"));
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				int status = cursor.getInt(cursor.getColumnIndex("down_status"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				Music item = new Music(sid, mid, mname, actor, count, murl,
						mlrc, img01, img02, img03, time,status, type);
				musics.add(item);
			}
			if (!(null == cursor || cursor.isClosed())) {
				cursor.close();
			}
		}
		return musics;
	}
	
	/**
	 * 根据明星ID查收藏歌曲
	 * 
	 * @return
	 */
	public ArrayList<Music> queryStarMusic(int s_id) {
		ArrayList<Music> musics = new ArrayList<Music>();
		if (db != null && db.isOpen()) {
			// Type-3 rows for s_id, with no ORDER BY, so the order is whatever SQLite returns.
			Cursor cursor = db.rawQuery(
					"select * from music_fav where type = ? and sid = ?",
					new String[] { "3", s_id + "" });
			while (cursor.moveToNext()) {
				int sid = cursor.getInt(cursor.getColumnIndex("sid"));
				int mid = cursor.getInt(cursor.getColumnIndex("mid"));
				String mname = cursor.getString(cursor.getColumnIndex("mname"));
				String actor = cursor.getString(cursor.getColumnIndex("actor"));
				int count = cursor.getInt(cursor.getColumnIndex("count"));
				String murl = cursor.getString(cursor.getColumnIndex("murl"));
				String mlrc = cursor.getString(cursor.getColumnIndex("mlrc"));
				String img01 = cursor.getString(cursor.getColumnIndex("img01"));
				String img02 = cursor.getString(cursor.getColumnIndex("img02"));
				String img03 = cursor.getString(cursor.getColumnIndex("img03"));
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				int status = cursor.getInt(cursor.getColumnIndex("down_status"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				Music item = new Music(sid, mid, mname, actor, count, murl,
						mlrc, img01, img02, img03, time,status, type);
				musics.add(item);
			}
			if (!(null == cursor || cursor.isClosed())) {
				cursor.close();
			}
		}
		return musics;
	}
	
	/**
	 * 根据明星ID查收藏歌曲MAX_hot
	 * 
	 * @return
	 */
	public int queryStarMusicMaxHot(int s_id) {
		// Starts at 10000, which is what the caller receives when the database is unavailable. A
		// max() aggregate yields one row even when no row has this sid, and that row's value is
		// NULL. Unlike queryStarMusicFavMaxHot, rows of every type are included.
		int max_hot = 10000;
		if (db != null && db.isOpen()) {
			Cursor cursor = db.rawQuery(
					"select max(count) max_hot from music_fav where sid = ?",
					new String[] {s_id + "" });
			if(cursor.moveToFirst()){
				max_hot = cursor.getInt(cursor.getColumnIndex("max_hot"));
			}else{
				max_hot = 0;
			}
			cursor.close();
		}
		return max_hot;
	}
	
	/**
	 * 收藏歌曲Max_hot
	 * 
	 * @return
	 */
	public int queryStarMusicFavMaxHot() {
		int max_hot = 10000;
		if (db != null && db.isOpen()) {
			// Takes the maximum count over type-1 rows only.
			Cursor cursor = db.rawQuery(
					"select max(count) max_hot from music_fav where type = ?",
					new String[] {1 + "" });
			if(cursor.moveToFirst()){
				max_hot = cursor.getInt(cursor.getColumnIndex("max_hot"));
			}else{
				max_hot = 0;
			}
			cursor.close();
		}
		return max_hot;
	}
	
	/**
	 * Sets down_status on the type-2 rows for mid; a non-negative count, including 0 when nothing
	 * matched, gives true.
	 */
	public boolean updateDownMusic(int mid, int num) {
		ContentValues values = new ContentValues();
		values.put("down_status", num);
		int effnum = db
				.update("music_fav", values, "mid = " + mid + " and type = 2", null);

		if (effnum >= 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Updates count on every music_fav row with this mid, whatever its type.
	 */
	public boolean updateMusicCount(int mid, int count) {
		ContentValues values = new ContentValues();
		values.put("count", count);
		int effnum = db
				.update("music_fav", values, "mid = " + mid, null);

		if (effnum >= 0) {
			return true;
		} else {
			return false;
		}

	}

	// 歌手相关
	public long insertMusicStarTitle(Artist artist) {

		long res = -1;

		ContentValues values = new ContentValues();
		values.put("starid", artist.getStarid());
		values.put("starname", artist.getStarname());
		values.put("img01", artist.getImg01());
		values.put("img02", artist.getImg02());
		values.put("img03", artist.getImg03());
		if (db != null && db.isOpen()) {
			res = db.insert("music_star_title", null, values);
		}

		return res;
	}

	/**
	 * 删除歌手
	 * 
	 * @param starid
	 * @return
	 */
	public int deleteMusicStarTitle(int starid) {
		int effnum = db.delete("music_star_title", "starid=?", new String[] { starid
				+ "" });
		return effnum;
	}

	public ArrayList<Artist> queryMusicStar() {
		ArrayList<Artist> artists = new ArrayList<Artist>();

		if (db != null && db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from music_star_title", null);
			while (cursor.moveToNext()) {
				int starid = cursor.getInt(cursor.getColumnIndex("starid"));
				String starname = cursor.getString(cursor
						.getColumnIndex("starname"));
				String img01 = cursor.getString(cursor.getColumnIndex("img01"));
				String img02 = cursor.getString(cursor.getColumnIndex("img02"));
				String img03 = cursor.getString(cursor.getColumnIndex("img03"));
				// Artist takes starname before starid.
				Artist item = new Artist(starname, starid, img01, img02, img03);
				artists.add(item);
			}
			if (!(null == cursor || cursor.isClosed())) {
				cursor.close();
			}
		}

		return artists;
	}

	public boolean checkMusicStarTitleByID(int starid) {
		boolean ischecked = false;
		String sql = "select * from music_star_title where starid=" + "'"
				+ starid + "'";
		if (db != null && db.isOpen()) {
			Cursor cursor = db.rawQuery(sql, null);
			int count = cursor.getCount();

			if (count == 0) {
				ischecked = false;
				cursor.close();
			} else {
				ischecked = true;
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return ischecked;
	}

	public boolean checkMusicStarTitleNull() {
		// True for an empty table, and also when the database is unavailable.
		boolean ischecked = true;
		String sql = "select * from music_star_title";
		if (db != null && db.isOpen()) {
			Cursor cursor = db.rawQuery(sql, null);
			int count = cursor.getCount();

			if (count == 0) {
				ischecked = true;
				cursor.close();
			} else {
				ischecked = false;
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return ischecked;
	}

	/**
	 * 关闭db
	 */
	public void closeDB() {
		// Clears db and the singleton only when the database was open, so a second call does
		// nothing and a later getObj builds a new instance.
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
			dbTools = null;
		}
	}

}
