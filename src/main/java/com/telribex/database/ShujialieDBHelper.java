/*
 * Creates and versions shuliejia.db, one SQLite table whose rows, each carrying a bookid and a
 * qkid, ShujialieDBOper handles through the shared instance from getInstance.
 */
package com.telribex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShujialieDBHelper extends SQLiteOpenHelper {
private static final String DATABASE_NAME = "shuliejia.db";
	
	private static final int DATABASE_VERSION = 2;
	
	private static ShujialieDBHelper helper = null;
	
	public ShujialieDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lazily creates the single helper; the first caller's context is the one kept.
	 */
	public static ShujialieDBHelper getInstance(Context context){
		if(helper == null){
			synchronized(ShujialieDBHelper.class){
				if(helper==null ){
					helper = new ShujialieDBHelper(context);
				}
			}
		}
		return helper;
	} 

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE shuliejia(_id integer primary key autoincrement,"
				+ "id varchar(100),booktitle varchar(100),logo TEXT,bookid varchar(100),bookno varchar(10),qkid varchar(100))");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping and recreating on upgrade leaves the table empty.
		db.execSQL("DROP TABLE IF EXISTS shuliejia");
		onCreate(db);
	}

}
