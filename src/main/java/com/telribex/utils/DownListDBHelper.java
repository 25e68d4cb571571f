/*
 * Opens downlist_reader.db as a lazily created singleton holding one down_list table, which
 * DownListDBOpera reads and writes. Any version change drops and recreates that table.
 */
package com.telribex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * 数据帮助类
 * */
public class DownListDBHelper extends SQLiteOpenHelper {

	/**
	 * Created once by getInstance. Later Context arguments are ignored.
	 */
	private static DownListDBHelper helper = null;
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "downlist_reader.db";

	public DownListDBHelper(final Context pContext) {
		super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static DownListDBHelper getInstance(final Context pContext) {
		if (helper == null) {
			synchronized (DownListDBHelper.class) {
				if (helper == null) {
					helper = new DownListDBHelper(pContext);
				}
			}
		}
		return helper;
	}

	@Override
	public void onCreate(final SQLiteDatabase pDb) {

		// Every column except _id is text, including down_status, which is compared against
		// strings such as "2".
		pDb.execSQL("CREATE TABLE down_list("
				+ "_id integer primary key autoincrement,"
				+ "bookid varchar(100)," 
				+ "name varchar(100)," 
				+ "cacheDownUrl varchar(100)," 
				+ "down_page varchar(10)," 
				+ "down_sum varchar(100)," 
				+ "down_status varchar(10)"+ ")");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// All download rows are lost on an upgrade.
		String sql = "DROP TABLE IF EXISTS down_list";
		db.execSQL(sql);
		onCreate(db);
		
	}

}
