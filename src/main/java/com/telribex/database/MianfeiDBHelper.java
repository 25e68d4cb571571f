/*
 * Creates and versions mianfei.db, a single-table SQLite store whose rows MianfeiDBOpera reads and
 * writes through the shared instance from getInstance.
 */
package com.telribex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MianfeiDBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "mianfei.db";
	private static final int DATABASE_VERSION = 2;
	
	private static MianfeiDBHelper helper = null;
	
	public MianfeiDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Double-checked lazy creation: only the first call builds the helper, so its context is the
	 * one retained.
	 */
	public static MianfeiDBHelper getInstance(Context context){
		if(helper == null){
			synchronized(DireDBHelper.class){
				if(helper==null ){
					helper = new MianfeiDBHelper(context);
				}
			}
		}
		return helper;
	} 
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL("CREATE TABLE mianfei(_id integer primary key autoincrement,"
				+ "numid varchar(100),num varchar(100),title varchar(100),logo TEXT,seq varchar(10),qkid varchar(10),bid varchar(10))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table with its rows and rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS mianfei");
		onCreate(db);
	}

}
