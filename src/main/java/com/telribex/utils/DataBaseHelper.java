/*
 * Opens mr_reader.db as a lazily created singleton and builds its five tables when the database is
 * first created. On any version change every table is dropped and recreated, which discards all
 * stored rows. DBOpera uses the four list tables. The helper methods below run raw SQL,
 * transactions and queries against the same database, including reader_shujia.
 */
package com.telribex.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * 数据帮助类
 * */
public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Created on the first getInstance call, then reused.
	 */
	private static DataBaseHelper helper = null;
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which wipes every table.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "mr_reader.db";
	private static final String TABLE_SHUJIA = "reader_shujia";//书架

	public DataBaseHelper(final Context pContext) {
		super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Only the Context from the first call is used. Contexts passed later are ignored once the
	 * instance exists.
	 */
	public static DataBaseHelper getInstance(final Context pContext) {
		if (helper == null) {
			synchronized (DataBaseHelper.class) {
				if (helper == null) {
					helper = new DataBaseHelper(pContext);
				}
			}
		}
		return helper;
	}

	@Override
	public void onCreate(final SQLiteDatabase pDb) {
		// The reader_shujia statement is assembled here but executed only after the other four
		// tables are created.
		StringBuffer sb_shujia = new StringBuffer();
		sb_shujia.append("CREATE TABLE ");
		sb_shujia.append(TABLE_SHUJIA);
		sb_shujia.append("(");
		sb_shujia.append("_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,");
		sb_shujia.append("name TEXT NOT NULL,");
		sb_shujia.append("bookid TEXT NOT NULL,");
		sb_shujia.append("iconpath TEXT NOT NULL,");
		sb_shujia.append("type TEXT NOT NULL,");
		sb_shujia.append("mark TEXT,");
		sb_shujia.append("last TEXT,");
		sb_shujia.append("chapternum TEXT,");
		sb_shujia.append("author TEXT,");
		sb_shujia.append("state TEXT,");
		sb_shujia.append("lastchap TEXT,");
		sb_shujia.append("price TEXT");
		sb_shujia.append(")");
		
		// 本地收藏表
		pDb.execSQL("CREATE TABLE favorite("
				+ "_id integer primary key autoincrement,"
				+ "id varchar(100),book_no varchar(100),"
				+ "booktitle varchar(100),bookdir varchar(100)," 
				+ "wid varchar(100),zip varchar(100)," 
				+ "title varchar(100)," 
				+ "subtitle varchar(10)," 
				+ "thumb TEXT," 
				+ "username  varchar(10)" +  ")");
		
		// 最近阅读表
		pDb.execSQL("CREATE TABLE last_read("
				+ "_id integer primary key autoincrement,"
				+ "kantypeindex varchar(100),kantype varchar(100)," 
				+ "logo TEXT," 
				+ "month varchar(10)," 
				+ "id varchar(100)," 
				+ "name varchar(100)," 
				+ "price varchar(100)," 
				+ "bookno varchar(100),year varchar(10)" +")");
		
		// 书架表
		pDb.execSQL("CREATE TABLE shujia_list("
				+ "_id integer primary key autoincrement,"
				+ "kantypeindex varchar(100),kantype varchar(100)," 
				+ "logo TEXT," 
				+ "month varchar(10)," 
				+ "id varchar(100)," 
				+ "name varchar(100)," 
				+ "price varchar(100)," 
				+ "bookno varchar(100),year varchar(10),page varchar(10)" +  ")");
		//购买列表
		pDb.execSQL("CREATE TABLE buy_list("
				+ "_id integer primary key autoincrement,"
				+ "kantypeindex varchar(100),kantype varchar(100)," 
				+ "logo TEXT," 
				+ "month varchar(10)," 
				+ "id varchar(100)," 
				+ "name varchar(100)," 
				+ "price varchar(100)," 
				+ "bookno varchar(100),year varchar(10)" +  ")");
		
		// 书架表
		pDb.execSQL(sb_shujia.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// reader_shujia is dropped last, after the four list tables, and then onCreate rebuilds
		// all five; oldVersion and newVersion are not consulted.
		String sql = "DROP TABLE IF EXISTS " + TABLE_SHUJIA;
		db.execSQL("DROP TABLE IF EXISTS favorite");
		db.execSQL("DROP TABLE IF EXISTS last_read");
		db.execSQL("DROP TABLE IF EXISTS shujia_list");
		db.execSQL("DROP TABLE IF EXISTS buy_list");
		db.execSQL(sql);
		onCreate(db);
		
	}

	public void execSQL(final String pSql, Object[] pValue) {

		// For SQLiteOpenHelper this normally returns the same database object as
		// getWritableDatabase, so writes work here.
		final SQLiteDatabase db = getReadableDatabase();
		db.execSQL(pSql, pValue);
	}

	public void deleteAll(String tablename) {
		// The table name is concatenated into the SQL, so it must be a real table name. Resetting
		// its sqlite_sequence entry makes the next AUTOINCREMENT _id start at 1 again.
		String sql = "delete from " + tablename;
		SQLiteDatabase db = getReadableDatabase();
		db.execSQL(sql);
		String sql_ = "update sqlite_sequence set seq=0 where name=?";
		db.execSQL(sql_, new Object[] { tablename });
	}

	// 在一个事务中执行多条语句
	public void shiwuSQL(final String[] sqlarray) {

		final SQLiteDatabase db = getReadableDatabase();
		// All statements commit together. If any of them throws, endTransaction runs without
		// setTransactionSuccessful, and every statement in the batch is rolled back.
		db.beginTransaction();
		try {
			for (int i = 0; i < sqlarray.length; i++) {
				db.execSQL(sqlarray[i]);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public Cursor query(final String pSql, final String[] pSelectionArgs) {

		final SQLiteDatabase db = getReadableDatabase();
		// The caller owns the returned cursor and must close it.
		return db.rawQuery(pSql, pSelectionArgs);
	}

	public Cursor query_desc() {

		SQLiteDatabase db = getReadableDatabase();
		// Returns all reader_shujia columns with the newest _id first.
		return db.query(TABLE_SHUJIA, null, null, null, null, null, "_id desc");
	}

}
