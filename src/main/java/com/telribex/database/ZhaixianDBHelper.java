/*
 * Defines zaixian.db with three tables laid out like those of MReadingDBHelper under zaixian
 * names, and shares one helper instance through getInstance. onCreate builds the tables on first
 * open, and onUpgrade runs when the stored version is below DATABASE_VERSION.
 */
package com.telribex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ZhaixianDBHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "zaixian.db";
	private static final int DATABASE_VERSION = 2;
	
	private static ZhaixianDBHelper helper = null;
	
	public ZhaixianDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Only the first call constructs the helper, inside the class lock; later calls return it and
	 * ignore their context.
	 */
	public static ZhaixianDBHelper getInstance(Context context){
		if(helper == null){
			synchronized(ZhaixianDBHelper.class){
				if(helper==null ){
					helper = new ZhaixianDBHelper(context);
				}
			}
		}
		return helper;
	} 
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL("CREATE TABLE zaixian(_id integer primary key autoincrement,"
				+ "bookid varchar(100),bookno varchar(100),bookname varchar(100),bookdir varchar(100))");
		db.execSQL("CREATE TABLE zaixian_list(_id integer primary key autoincrement,"
				+ "bookid varchar(100),name varchar(100),color varchar(100),dir1id varchar(10))");
		db.execSQL("CREATE TABLE zaixian2_list(_id integer primary key autoincrement," +
				"bookid varchar(100),name varchar(100),dir1id varchar(10),down_url TEXT,subject TEXT," +
				"thumb TEXT,page_id varchar(100),contsize varchar(10),ids varchar(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All three tables are dropped before onCreate, so an upgrade empties them instead of
		// migrating rows.
		db.execSQL("DROP TABLE IF EXISTS zaixian");
		db.execSQL("DROP TABLE IF EXISTS zaixian_list");
		db.execSQL("DROP TABLE IF EXISTS zaixian2_list");
		onCreate(db);
	}

}
