/*
 * Defines mreading.db, three SQLite tables keyed by an autoincrement _id, and shares one open
 * helper through getInstance. The platform runs onCreate on first open and onUpgrade when the
 * stored version is below DATABASE_VERSION.
 */
package com.telribex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MReadingDBHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "mreading.db";
	/**
	 * Raising this number makes onUpgrade drop all three tables on the next open, so every stored
	 * row is lost.
	 */
	private static final int DATABASE_VERSION = 2;
	
	private static MReadingDBHelper helper = null;
	
	public MReadingDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Double-checked lazy creation: the first call builds the helper and its context is the one
	 * kept; later calls return that same instance.
	 */
	public static MReadingDBHelper getInstance(Context context){
		if(helper == null){
			synchronized(DireDBHelper.class){
				if(helper==null ){
					helper = new MReadingDBHelper(context);
				}
			}
		}
		return helper;
	} 
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL("CREATE TABLE mread(_id integer primary key autoincrement,"
				+ "bookid varchar(100),bookno varchar(100),bookname varchar(100),bookdir varchar(100))");
		db.execSQL("CREATE TABLE mread_list(_id integer primary key autoincrement,"
				+ "bookid varchar(100),name varchar(100),color varchar(100),dir1id varchar(10))");
		db.execSQL("CREATE TABLE mread2_list(_id integer primary key autoincrement," +
				"bookid varchar(100),name varchar(100),dir1id varchar(10),down_url TEXT,subject TEXT," +
				"thumb TEXT,page_id varchar(100),contsize varchar(10),ids varchar(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS mread");
		db.execSQL("DROP TABLE IF EXISTS mread_list");
		db.execSQL("DROP TABLE IF EXISTS mread2_list");
		onCreate(db);
	}

}
