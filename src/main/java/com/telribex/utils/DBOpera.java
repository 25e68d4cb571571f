/*
 * Stores and reads the reader app's local lists in mr_reader.db through the shared DataBaseHelper
 * singleton. The favorite rows are filtered by user name. The last_read, buy_list and shujia_list
 * tables are rewritten whole on each insert call, so each holds only the most recent list passed
 * in. The price column of those three tables is encrypted with AESEncryptor and PRICE_KEY when
 * written, and decrypted with the same key when read. Most methods are synchronized on the DBOpera
 * instance, so two DBOpera objects do not block each other, though both use one helper.
 */
package com.telribex.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telribex.dish.AllBookTab;
import com.telribex.dish.AllBookTabBean;
import com.telribex.dish.BookInfo;
import com.telribex.dish.FavoriteBean;

import java.util.ArrayList;
import java.util.List;

public class DBOpera {

	// 价格字段加解密密钥
	private static final String PRICE_KEY = "<AES_KEY_PLACEHOLDER>";

	/**
	 * Comes from DataBaseHelper.getInstance, so every DBOpera shares one SQLiteOpenHelper and one
	 * database.
	 */
	private DataBaseHelper helper;

	/**
	 * The ten bound values follow the column list in order. The return value is 0 in every case,
	 * and SQL errors come out as exceptions, not as a return code.
	 */
	public synchronized int favoriteInsert(FavoriteBean bean) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"insert into favorite(id,book_no,booktitle,bookdir,wid,zip,title,subtitle,thumb,username) values(?,?,?,?,?,?,?,?,?,?)",
				new String[] { bean.getIds(), bean.getBook_nos(),
						bean.getBooktitles(), bean.getBookdirs(),
						bean.getWid(), bean.getZips(), bean.getTitles(),
						bean.getSubtitle(), bean.getThumbs(),
						bean.getUserName() });
		return 0;
	}

	public DBOpera(Context pContext) {
		helper = DataBaseHelper.getInstance(pContext);
	}

	public synchronized List<FavoriteBean> getFavoriteList(String userName) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The select puts thumb at index 7 and subtitle at index 8, which is why the setters below
		// read index 8 before index 7.
		Cursor cursor = db
				.rawQuery(
						"select id,book_no,booktitle,bookdir,wid,zip,title,thumb,subtitle,username from favorite where username=?",
						new String[] { userName });
		List<FavoriteBean> fs = new ArrayList<FavoriteBean>();
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FavoriteBean bean = new FavoriteBean();
			bean.setIds(cursor.getString(0));
			bean.setBook_nos(cursor.getString(1));
			bean.setBooktitles(cursor.getString(2));
			bean.setBookdirs(cursor.getString(3));
			bean.setWid(cursor.getString(4));
			bean.setZips(cursor.getString(5));
			bean.setTitles(cursor.getString(6));
			bean.setSubtitle(cursor.getString(8));
			bean.setThumbs(cursor.getString(7));
			bean.setUserName(cursor.getString(9));
			fs.add(bean);
			cursor.moveToNext();
		}
		cursor.close();
		return fs;
	}
	
	public boolean favoriteDelete(FavoriteBean bean) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Removes every favorite row with this id, including duplicates. The method returns false
		// whether or not any row matched.
		db.execSQL("delete from favorite where id=?",
				new String[] { bean.getIds() });
		return false;
	}
	
	/********************** 最近阅读表开始 ***********************/
	
	public synchronized void lastReadInsert(List<BookInfo> listBean )throws SQLException, Exception {
		// The old rows are deleted first, then one row is inserted per list element, so an empty
		// list leaves last_read empty. There is no transaction, so if encryption throws partway
		// through, the table keeps only the rows inserted before the failure.
		lastReadClear();
		SQLiteDatabase db = helper.getWritableDatabase();
		for( BookInfo bean : listBean ){
			// Only the price is encrypted. The other fields are stored as the bean returns them.
			db.execSQL("insert into last_read(kantypeindex,kantype,logo,month,id,name,price,bookno,year) values(?,?,?,?,?,?,?,?,?)",
					new String[] {bean.getKantypeindex(),bean.getBooktype(),bean.getBookimageurl(),bean.getMonth(),bean.getBookid(),bean.getBookname(),
				AESEncryptor.encrypt(PRICE_KEY, bean.getBookprice()),bean.getBookno(),bean.getYear()});
		}
	}
	
	public synchronized List<BookInfo> getLastReadList( )throws Exception{
		SQLiteDatabase db = helper.getReadableDatabase();
		// With no ORDER BY, rows come back in whatever order SQLite returns them.
		Cursor cursor = db.rawQuery("select kantypeindex,kantype,logo,month,id,name,price,bookno,year from last_read",null);
		List<BookInfo> fs = new ArrayList<BookInfo>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BookInfo bean = new BookInfo();
			bean.setKantypeindex(cursor.getString(0));
			bean.setBooktype(cursor.getString(1));
			bean.setBookimageurl(cursor.getString(2));
			bean.setMonth(cursor.getString(3));
			bean.setBookid(cursor.getString(4));
			bean.setBookname(cursor.getString(5));
			// Reverses the encryption done in lastReadInsert, so both must use PRICE_KEY.
			bean.setBookprice(AESEncryptor.decrypt(PRICE_KEY,
					cursor.getString(6)));
			bean.setBookno(cursor.getString(7));
			bean.setYear(cursor.getString(8));
			
			fs.add(bean);
			cursor.moveToNext();
		}
		cursor.close();
		return fs;
		
	}
	
	public synchronized void lastReadClear( ){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from last_read");
		
	}
	
	/************************ 最近阅读表结束 **********************/
	
	/******************** 购买列表开始 ***************************/
	
	public synchronized void buyInsert(List<BookInfo> listBean )throws SQLException, Exception {
		// Uses the same replace-all pattern as lastReadInsert, but for buy_list.
		buyClear();
		SQLiteDatabase db = helper.getWritableDatabase();
		for( BookInfo bean : listBean ){
			db.execSQL("insert into buy_list(kantypeindex,kantype,logo,month,id,name,price,bookno,year) values(?,?,?,?,?,?,?,?,?)",
					new String[] {bean.getKantypeindex(),bean.getBooktype(),bean.getBookimageurl(),bean.getMonth(),bean.getBookid(),bean.getBookname(),
				AESEncryptor.encrypt(PRICE_KEY, bean.getBookprice()),bean.getBookno(),bean.getYear()});
		}
	}
	
	public synchronized void buyClear()throws SQLException, Exception {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from buy_list");
	}
	
	public synchronized boolean buyIsExists(BookInfo pbo) {
		boolean infos = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		// The query only tests whether a row exists. The method returns true when at least one
		// buy_list row has the book's id.
		Cursor cursor = db
					.rawQuery(
							"select * from buy_list where id=?",
							new String[] { pbo.getBookid() });
		if (cursor.moveToFirst()) {
			infos = true;
		}
		cursor.close();
			return infos;
	}
	
	/***************************购买列表结束************************/
	
	/*
	 * 表里所有数据
	 */
	public void shuJiaListInsert(List<AllBookTabBean> listBean)
			throws SQLException, Exception {
		// Unlike most methods here this one is not synchronized, and it clears shujia_list the
		// same way shuJiaListClear does.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from shujia_list");
		for (AllBookTabBean pbo : listBean) {
			// The tab's year becomes a text page key, for example 2015 becomes "2015". It is
			// stored on every book of that tab so getshuJiaList can regroup them.
			String page = pbo.getYear() + "";
			for (BookInfo bean : pbo.getAlls()) {
				db.execSQL(
						"insert into shujia_list(kantypeindex,kantype,logo,month,id,name,price,bookno,year,page) values(?,?,?,?,?,?,?,?,?,?)",
						new String[] { bean.getKantypeindex(),
								bean.getBooktype(), bean.getBookimageurl(),
								bean.getMonth(), bean.getBookid(),
								bean.getBookname(),
								AESEncryptor.encrypt(PRICE_KEY,bean.getBookprice()),bean.getBookno(),bean.getYear(),page});

			}
		}
	}

	/*
	 * shujia_list表里所有数据
	 */
	public List<AllBookTab> getshuJiaList() throws Exception {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Produces one row per distinct page. Because page is a varchar column the order is
		// textual, so "2016" comes before "2015".
		Cursor cursor1 = db
				.rawQuery("select page from shujia_list group by page order by page desc",
						null);
		List<AllBookTab> allTabs = new ArrayList<AllBookTab>();
		cursor1.moveToFirst();
		while (!cursor1.isAfterLast()) {
			AllBookTab pbo = new AllBookTab();
			String page = cursor1.getString(0);
			List<BookInfo> infos = new ArrayList<BookInfo>();
			// A separate query runs for each page, so N pages cost N+1 queries.
			Cursor cursor = db
					.rawQuery(
							"select kantypeindex,kantype,logo,month,id,name,price,bookno,year from shujia_list where page=?",
							new String[] { page });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BookInfo bean = new BookInfo();
				bean.setKantypeindex(cursor.getString(0));
				bean.setBooktype(cursor.getString(1));
				bean.setBookimageurl(cursor.getString(2));
				bean.setMonth(cursor.getString(3));
				bean.setBookid(cursor.getString(4));
				bean.setBookname(cursor.getString(5));
				bean.setBookprice(AESEncryptor.decrypt(PRICE_KEY,cursor.getString(6)));
				bean.setBookno(cursor.getString(7));
				bean.setYear(cursor.getString(8));
				infos.add(bean);

				cursor.moveToNext();
			}
			cursor.close();
			pbo.setTabName(page);
			// Integer.parseInt throws NumberFormatException out of this method if a stored page is
			// not a whole number.
			pbo.setYear(Integer.parseInt(page));
			pbo.setAll(infos);
			allTabs.add(pbo);
			cursor1.moveToNext();
		}
		cursor1.close();
		return allTabs;
	}

	/*
	 * 删除表里所有数据
	 */
	public synchronized void shuJiaListClear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from shujia_list");
		
	}
	
	public synchronized void shujiaListUpdate(BookInfo pbo) throws SQLException, Exception{
		SQLiteDatabase db = helper.getWritableDatabase();
		 // Sets the price of every row with this id to the encrypted text "-1", which
		 // getshuJiaList then decrypts back to "-1".
		 db.execSQL("update shujia_list set price=? where id=?",  
		            new String[] {AESEncryptor.encrypt(PRICE_KEY,"-1"), pbo.getBookid()});
	}

}
