/*
 * Opens the SD_VOICE SQLite database at version 1 and creates four tables on first open: star sort
 * order, favorites, music favorites and music star titles. The one-argument constructor fixes the
 * name and version, while the other lets the caller choose them.
 */
package com.evdazo.f3.android.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static final String DBNAME = "SD_VOICE";

	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database is first created; IF NOT EXISTS keeps
	 * each statement from failing if a table is already present.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// My_Stars
		String star_my_sort = "CREATE TABLE IF NOT EXISTS star_my_sort(ID INTEGER PRIMARY KEY, sid integer, sortid integer)";
		db.execSQL(star_my_sort);
		// favorite
		String favorite = "CREATE TABLE IF NOT EXISTS favorite(ID INTEGER PRIMARY KEY, vid integer, vtitle varchar(50),vtime varchar(20),vcontent varchar(250),vurl varchar(50),vimage varchar(50),time long,vip integer,type integer)";
		db.execSQL(favorite);

		// Columns declared long get numeric affinity in SQLite, and varchar lengths are not
		// enforced, so longer strings are stored as given.
		String music_fav = "CREATE TABLE IF NOT EXISTS music_fav(ID INTEGER PRIMARY KEY, sid integer, mid integer, mname varchar(20),actor varchar(20),count integer,murl varchar(50),mlrc varchar(50),img01 varchar(50),img02 varchar(50),img03 varchar(50),time long,down_status integer,type integer)";
		db.execSQL(music_fav);

		String music_star_title = "CREATE TABLE IF NOT EXISTS music_star_title(ID INTEGER PRIMARY KEY, starid integer, starname varchar(20),img01 varchar(50),img02 varchar(50),img03 varchar(50))";
		db.execSQL(music_star_title);
	}

	/**
	 * Left empty, so a higher version passed to the first constructor runs no migration and the
	 * existing tables stay as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
