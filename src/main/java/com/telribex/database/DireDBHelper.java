/*
 * Owns dire_reader.db, which stores book directories in three tables: dire holds one row per book,
 * dire_list holds first-level entries, and dire2_list holds second-level entries linked to their
 * parent through dir1id. A single shared instance comes from getInstance, and any version change
 * drops all three tables and recreates them empty.
 */
package com.telribex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DireDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "dire_reader.db";
	private static final int DATABASE_VERSION = 2;
	private static DireDBHelper helper = null;

	public DireDBHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Only the Context from the first call is used; later calls return the same helper.
	 */
	public static DireDBHelper getInstance(Context context) {

		if (helper == null) {
			synchronized (DireDBHelper.class) {
				if (helper == null) {
					helper = new DireDBHelper(context);
				}
			}

		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE dire(_id integer primary key autoincrement,bookid varchar(100),bookno varchar(100)," +
				"bookname varchar(100),bookdir varchar(100))");
		db.execSQL("CREATE TABLE dire_list(_id integer primary key autoincrement,bookid varchar(100),name varchar(100)," +
				"color varchar(100),dir1id varchar(10))");
		db.execSQL("CREATE TABLE dire2_list(_id integer primary key autoincrement,bookid varchar(100),name varchar(100),dir1id varchar(10)," +
				"down_url TEXT,subject TEXT,thumb TEXT,page_id varchar(100),contsize varchar(10),ids varchar(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS dire");
		db.execSQL("DROP TABLE IF EXISTS dire_list");
		db.execSQL("DROP TABLE IF EXISTS dire2_list");
		onCreate(db);
	}

}
