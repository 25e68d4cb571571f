/*
 * Owns guanzhu.db with one guanzhu table whose thirteen columns include a uid that GuanzhuDBOpera
 * filters on. The shared instance comes from getInstance, and a version change drops the table and
 * recreates it empty.
 */
package com.telribex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GuanzhuDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "guanzhu.db";
	private static final int DATABASE_VERSION = 2;
	private static GuanzhuDBHelper helper = null;

	public GuanzhuDBHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Only the first Context is used; later calls return the same helper.
	 */
	public static GuanzhuDBHelper getInstance(Context context) {

		if (helper == null) {
			synchronized (DireDBHelper.class) {
				if (helper == null) {
					helper = new GuanzhuDBHelper(context);
				}
			}

		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE guanzhu(_id integer primary key autoincrement,id varchar(100),bid varchar(100)," +
				"qkid varchar(100),flag varchar(100),isread varchar(100),createtime varchar(100)," +
				"updatetime varchar(100),qktitle varchar(100),num varchar(100),newnum varchar(100),logo TEXT,btitle varchar(10),uid varchar(10))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS guanzhu");
		onCreate(db);
	}

}
