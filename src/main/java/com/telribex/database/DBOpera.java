/*
 * Reads and writes the per-user favorites and the last-read, bought and shelf book lists kept in
 * the shared DataBaseHelper database. Most methods are synchronized on this instance, so calls
 * through one DBOpera do not interleave, though every instance shares the same helper. The list
 * writers replace a table's contents wholesale: they delete every row, then insert one row per
 * BookInfo. Prices pass through AESEncryptor.encrypt on the way in and decrypt on the way out, so
 * the price columns hold ciphertext that only the matching decrypt turns back into a price.
 */
package com.telribex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telribex.dish.BookInfo;
import com.telribex.dish.FavoriteBean;
import com.telribex.utils.AESEncryptor;

import java.util.ArrayList;
import java.util.List;

public class DBOpera {
	/**
	 * Comes from DataBaseHelper.getInstance, so every DBOpera works through the same process-wide
	 * helper.
	 */
	private DataBaseHelper helper;

	public DBOpera(Context context) {
		helper = DataBaseHelper.getInstance(context);
	}
	
	/**
	 * Builds one FavoriteBean per favorite row for the given username; the username is copied from
	 * the argument rather than read from the row. Returns an empty list when the user has no
	 * favorites.
	 */
	public synchronized List<FavoriteBean> getFavoriteList(String username){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select title,content,downloadurl,pageindex,pageid,cachePath,parentIndex,parentName from favorite where username=?", new String[]{username});
		List<FavoriteBean> fs = new ArrayList<FavoriteBean>();
		// On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
		// and the list stays empty.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FavoriteBean bean = new FavoriteBean();
			bean.setUserName(username);
			bean.setTitle(cursor.getString(0));
			bean.setContent(cursor.getString(1));
			bean.setDownloadURL(cursor.getString(2));
			bean.setPageindex(cursor.getString(3));
			bean.setPageid(cursor.getString(4));
			bean.setCachePath(cursor.getString(5));
			bean.setIndex(cursor.getString(6));
			bean.setParentName(cursor.getString(7));
			fs.add(bean);
			cursor.moveToNext();
		}
		cursor.close();
		return fs;
	}
	
	public synchronized int favoriteInsert(FavoriteBean book) {
		// The insert is skipped when favoriteIsExists finds a row with the same title and content,
		// whatever its username; 0 is returned either way.
		if(!this.favoriteIsExists(book)){
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("insert into favorite(username,title,content,downloadurl," +
					"pageindex,pageid,cachePath,parentIndex,parentName) values(?,?,?,?,?,?,?,?,?)",
					new String[]{book.getUserName(), book.getTitle(), book.getContent(),
					book.getDownloadURL(), book.getPageindex(), book.getPageid(),
					book.getCachePath(), book.getIndex(), book.getParentName()});
		}
		return 0;
	}

	/**
	 * Existence is decided by title and content alone; username and the other columns are not
	 * compared.
	 */
	public boolean favoriteIsExists(FavoriteBean book) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from favorite where title=? and content=?",
				new String[] { book.getTitle(), book.getContent() });
		 if (c.moveToFirst()) {
		      c.close();
		      return true;
		    } else
		      c.close();
		    return false;
	}
	
	public boolean favoriteDelete(FavoriteBean book){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Removes every favorite row whose title and content match, across all usernames; the
		// returned false carries no result.
		db.execSQL("delete from favorite where title=? and content=?",
				new String[] { book.getTitle(), book.getContent() });
		return false;
	}
	
	/**
	 * 最近阅读插入
	 *
	 * @param books
	 * @throws Exception 
	 * @throws SQLException 
	 */
	public synchronized void lastReadInsert(List<BookInfo> books)
			throws SQLException, Exception {
		// Clearing first makes last_read hold exactly the given list; the delete and the inserts
		// run as separate statements, not in one transaction.
		lastReadClear();
		SQLiteDatabase db = helper.getWritableDatabase();
		for (BookInfo book : books) {
			// Values bind in the order of the column list; price is stored encrypted.
			db.execSQL(
					"insert into last_read(kantypeindex,kantype," +
					"logo,month,id,name,price,bookno,year) values(?,?,?,?,?,?,?,?,?)",
					new String[] { book.getKantypeindex(), book.getBooktype(), book.getBookimageurl(),
							book.getMonth(), book.getBookid(), book.getBookname(),
							AESEncryptor.encrypt("AES_KEY_PLACEHOLDER", book.getBookprice()),
							book.getBookno(), book.getYear()});
		}
	}
	
	/**
	 * 
	 *Description 查询最近阅读信息
	 *
	 * @return
	 * @throws Exception 
	 */
	public synchronized List<BookInfo> getLastReadList() throws Exception{
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select kantypeindex,kantype," +
				"logo,month,id,name,price,bookno,year from last_read", null);

		List<BookInfo> books = new ArrayList<BookInfo>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BookInfo bean = new BookInfo();
			bean.setKantypeindex(cursor.getString(0));
			bean.setBooktype(cursor.getString(1));
			bean.setBookimageurl(cursor.getString(2));
			
			bean.setMonth(cursor.getString(3));
			bean.setBookid(cursor.getString(4));
			bean.setBookname(cursor.getString(5));
			// Decrypts with the same key used in lastReadInsert, so the stored ciphertext turns
			// back into the original price.
			bean.setBookprice(AESEncryptor.decrypt("AES_KEY_PLACEHOLDER", cursor.getString(6)));
			bean.setBookno(cursor.getString(7));
			bean.setYear(cursor.getString(8));
			books.add(bean);
			cursor.moveToNext();
		}
		cursor.close();

		return books;
	}
	
	public synchronized void lastReadClear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sqlString = "delete from last_read";
		db.execSQL(sqlString);
	}

	public synchronized void buyInsert(List<BookInfo> books)
			throws SQLException, Exception {
		// Same replace-all pattern as lastReadInsert, applied to buy_list.
		buyClear();
		SQLiteDatabase db = helper.getWritableDatabase();
		for (BookInfo book : books) {
			db.execSQL(
					"insert into buy_list(kantypeindex,kantype," +
					"logo,month,id,name,price,bookno,year) values(?,?,?,?,?,?,?,?,?)",
					new String[] { book.getKantypeindex(), book.getBooktype(), book.getBookimageurl(),
							book.getMonth(), book.getBookid(), book.getBookname(),
							AESEncryptor.encrypt("AES_KEY_PLACEHOLDER", book.getBookprice()),
							book.getBookno(), book.getYear()});
		}
	}

	public synchronized void buyClear() throws SQLException, Exception {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sqlString = "delete from buy_list";
		db.execSQL(sqlString);
	}
	
	/**
	 * Matches on book id only; true as soon as one row exists.
	 */
	public synchronized boolean buyIsExists(BookInfo book) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from buy_list where id=?", new String[]{book.getBookid()});
		boolean ret = false;
		if (cursor.moveToFirst()) {
			ret = true;
		}
		cursor.close();
		
		return ret;
	}
	
	public synchronized void shuJiaListClear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sqlString = "delete from shujia_list";
		db.execSQL(sqlString);
	}
	/**
	 * Overwrites the price of the shujia_list row with this book's id with the encrypted string
	 * "-1"; nothing changes when no row has that id.
	 */
	public synchronized void shujiaListUpdate(BookInfo book) throws SQLException, Exception{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("update shujia_list set price=? where id=?", new String[] {AESEncryptor.encrypt("AES_KEY_PLACEHOLDER", "-1"), book.getBookid()});
	}
	
}
