/*
 * Owns guanggao.db with a single guanggao table of title, picture and link columns, shared through
 * getInstance. A version change drops the table and recreates it empty.
 */
package com.telribex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GuanggaoDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "guanggao.db";
	private static final int DATABASE_VERSION = 2;
	private static GuanggaoDBHelper helper = null;

	public GuanggaoDBHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Only the first Context passed in is used.
	 */
	public static GuanggaoDBHelper getInstance(Context context) {

		if (helper == null) {
			synchronized (GuanggaoDBHelper.class) {
				if (helper == null) {
					helper = new GuanggaoDBHelper(context);
				}
			}

		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE guanggao(_id integer primary key autoincrement,adtitle varchar(100)," +
				"adpic TEXT,adurl TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS guanggao");
		onCreate(db);
	}

}
