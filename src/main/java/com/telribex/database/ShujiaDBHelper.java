/*
 * Creates and versions shujia.db, a single SQLite table whose rows ShujiaDBOpera reads and writes
 * through the shared instance from getInstance.
 */
package com.telribex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShujiaDBHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "shujia.db";
	private static final int DATABASE_VERSION = 2;
	
	private static ShujiaDBHelper helper = null;
	
	public ShujiaDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static ShujiaDBHelper getInstance(Context context){
		if(helper == null){
			synchronized(ShujiaDBHelper.class){
				if(helper==null ){
					helper = new ShujiaDBHelper(context);
				}
			}
		}
		return helper;
	} 

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE shujia(_id integer primary key autoincrement,"
				+ "qkid varchar(100),qkname varchar(100),booktitle varchar(100),logo TEXT,num varchar(10))");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change discards all rows: the table is dropped and rebuilt by onCreate.
		db.execSQL("DROP TABLE IF EXISTS shujia");
		onCreate(db);
	}

}
