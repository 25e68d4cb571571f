/*
 * Owns the mr_reader.db SQLite file and its five tables, and hands out one shared instance through
 * getInstance. onCreate builds favorite, last_read, shujia_list, buy_list and reader_shujia;
 * onUpgrade drops them all and rebuilds them, so any version bump erases stored rows. The
 * remaining methods are thin wrappers that run raw SQL, batched statements or queries against this
 * database for callers such as DBOpera.
 */
package com.telribex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "mr_reader.db";
	private static final int DATABASE_VERSION = 3;

	private static final String TABLE_SHUJIA = "reader_shujia";
	private static DataBaseHelper helper = null;

	public DataBaseHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Creates the shared helper lazily with double-checked locking; only the first caller's
	 * Context is used, and later Contexts are ignored.
	 */
	public static DataBaseHelper getInstance(Context context) {

		if (helper == null) {
			synchronized (DataBaseHelper.class) {
				if (helper == null) {
					helper = new DataBaseHelper(context);
				}
			}

		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The reader_shujia schema is built here but executed last, after the other four tables.
		String sql = "CREATE TABLE " + TABLE_SHUJIA + "(_id INTEGER DEFAULT '1'"
				+" NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+"name TEXT NOT NULL,bookid TEXT NOT NULL,iconpath TEXT NOT NULL,type TEXT NOT NULL,mark TEXT,last TEXT,"
				+"chapternum TEXT,author TEXT,state TEXT,lastchap TEXT,price TEXT)";
		db.execSQL("CREATE TABLE favorite(_id integer primary key autoincrement,username varchar(100),title varchar(100),"
				+ "content varchar(100),downloadurl TEXT,pageindex varchar(100),"
				+ "pageid varchar(100),cachePath varchar(100),parentIndex varchar(10),parentName varchar(100))");
		db.execSQL("CREATE TABLE last_read(_id integer primary key autoincrement,kantypeindex varchar(100),kantype varchar(100)," +
				"logo TEXT,month varchar(10),id varchar(100),name varchar(100),price varchar(100)," +
				"bookno varchar(100),year varchar(10))");
		db.execSQL("CREATE TABLE shujia_list(_id integer primary key autoincrement,kantypeindex varchar(100),kantype varchar(100)," +
				"logo TEXT,month varchar(10),id varchar(100),name varchar(100),price varchar(100)," +
				"bookno varchar(100),year varchar(10),page varchar(10))");
		db.execSQL("CREATE TABLE buy_list(_id integer primary key autoincrement,kantypeindex varchar(100),kantype varchar(100)," +
				"logo TEXT,month varchar(10),id varchar(100),name varchar(100),price varchar(100)," +
				"bookno varchar(100),year varchar(10))");
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The old and new version numbers are not consulted: every upgrade drops all five tables
		// and recreates them empty.
		String sql = "DROP TABLE IF EXISTS " + TABLE_SHUJIA;
		db.execSQL("DROP TABLE IF EXISTS favorite");
		db.execSQL("DROP TABLE IF EXISTS last_read");
		db.execSQL("DROP TABLE IF EXISTS shujia_list");
		db.execSQL("DROP TABLE IF EXISTS buy_list");
		db.execSQL(sql);
		onCreate(db);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		SQLiteDatabase db = getReadableDatabase();
		db.execSQL(sql, bindArgs);

	}

	/**
	 * Deletes every row, then resets the table's sqlite_sequence counter so the next AUTOINCREMENT
	 * _id starts again at 1; the table name is concatenated into the SQL, not bound.
	 */
	public void deleteAll(String tablename) {

		String sql = "delete from " + tablename;
		SQLiteDatabase db = getReadableDatabase();
		db.execSQL(sql);

		String sql_ = "update sqlite_sequence set seq=0 where name=?";

		db.execSQL(sql_, new Object[]{tablename});

	}

	/**
	 * Runs all statements in one transaction: if any of them throws, setTransactionSuccessful is
	 * skipped and endTransaction rolls back every earlier statement in the array.
	 */
	public void shiwuSQL(String[] sqlarray) {
		SQLiteDatabase db = getReadableDatabase();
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

	/**
	 * Returns an open cursor that the caller must close.
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		SQLiteDatabase db = getReadableDatabase();
		return db.rawQuery(sql, selectionArgs);
	}

	/**
	 * Returns all reader_shujia rows, newest _id first.
	 */
	public Cursor query_desc() {

		SQLiteDatabase db = getReadableDatabase();
		return db.query(TABLE_SHUJIA, null, null, null, null, null,
				"_id desc");
	}

}
