/*
 * Tracks download entries per book in down_list through the DownListDBHelper singleton. Each entry
 * is a row keyed by cacheDownUrl, with a page, a sum and a text status for a book id. Inserts
 * become updates when the URL already exists. Queries filter by book id and, optionally, by
 * status, and "2" selects completed entries for the size and file-deletion helpers. Every method
 * is synchronized on the instance, so the nested calls such as downListInsert to
 * downListItemIsExists reacquire the same lock.
 */
package com.telribex.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telribex.dish.Dishmulu2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownListDBOpera {

	private DownListDBHelper helper;

	public DownListDBOpera(Context pContext) {
		helper = DownListDBHelper.getInstance(pContext);
	}
	
	/**
	 * Behaves as an upsert keyed on cacheDownUrl. For an existing URL only down_page and down_sum
	 * change, and the stored name and status are left as they were.
	 */
	public synchronized void downListInsert(Dishmulu2 info){
		boolean b = downListItemIsExists(info);
		if( !b){
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("insert into down_list(bookid,name,cacheDownUrl,down_page,down_sum,down_status) values(?,?,?,?,?,?)",
					new String[] {
					info.getBookid(),info.getTitle(),info.getCacheDownUrl(),info.getDown_page(),info.getDown_sum(),info.getDownStatus()});
		}else{
			downListUpdate(info);
		}
		
	}
	
	public synchronized void downListUpdate(Dishmulu2 info){
		SQLiteDatabase db = helper.getWritableDatabase();
		   // Updates every row whose cacheDownUrl matches, not only one.
		   db.execSQL("update down_list set down_page=?,down_sum=? where cacheDownUrl=?",  
		            new String[] { info.getDown_page(),info.getDown_sum(), info.getCacheDownUrl()});
	}
	
	public synchronized void downListUpdateDownStatus(String status,String bookid){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Applies the status to every entry of the book at once.
		db.execSQL("update down_list set down_status=? where bookid=?",new String[] { status,bookid});
	}
	
	public synchronized List<Dishmulu2> getDownList(String bookid){
		//下载状态全查询
		return getDownList(bookid,"-1");
	}
	
	public synchronized String getDownListStatus(String bookid){
		// Stays "-1" when the book has no rows. When several rows exist, the status of whichever
		// row SQLite returns first is used.
		String str = "-1";
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select down_status from down_list where bookid=? ";
			Cursor cursor = db.rawQuery(sql, new String[] { bookid});
			if( cursor.moveToFirst()){
				str = cursor.getString(0);
			}
			cursor.close();
		
		return str;
	}
	
	/**
	 * 获取下载列表
	 * @param bookid 图书id
	 * @param status 状态  -1全查询 ，2下载完成
	 * @return
	 */
	public synchronized List<Dishmulu2> getDownList(String bookid,String status){
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select name,cacheDownUrl,down_page,down_sum,down_status from down_list where bookid=? ";
		Cursor cursor ;
		// The status must not be null, because equals is called on it. Any value other than "-1"
		// adds a second bound condition.
		if( !status.equals("-1")){
			sql += "and down_status=?";
			cursor = db.rawQuery(sql, new String[] { bookid,status});
		}else{
			cursor = db.rawQuery(sql, new String[] { bookid});
		}
		
		List<Dishmulu2> fs = new ArrayList<Dishmulu2>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Dishmulu2 bean = new Dishmulu2();
			// The book id comes from the parameter, because the select does not return that
			// column.
			bean.setBookid(bookid);
			bean.setTitle(cursor.getString(0));
			bean.setCacheDownUrl(cursor.getString(1));
			bean.setDown_page(cursor.getString(2));
			bean.setDown_sum(cursor.getString(3));
			bean.setDownStatus(cursor.getString(4));
			fs.add(bean);
			cursor.moveToNext();
		}
		cursor.close();
		return fs;
	}
	
	//查询下载列表项目是否存在
	public synchronized boolean downListItemIsExists(Dishmulu2 info) {
		boolean b = true;
			SQLiteDatabase db = helper.getReadableDatabase();
			// Checks only whether any row has the same cacheDownUrl; bookid is not compared.
			Cursor cursor = db.rawQuery("select * from down_list where cacheDownUrl=?",new String[] { info.getCacheDownUrl()});
			if (cursor.moveToFirst()) {
				cursor.close();
			}else{
				cursor.close();
				b = false;
			}
		return b;
	}
	
	//查询下载列表是否存在
	public synchronized boolean downListIsExists(String bookid) {
		boolean b = true;
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select name,cacheDownUrl,down_page,down_sum,down_status from down_list where bookid=? ";
			Cursor cursor = db.rawQuery(sql, new String[] { bookid});
			if (cursor.moveToFirst()) {
				cursor.close();
			}else{
				cursor.close();
				b = false;
			}
		return b;
	}
	
	public synchronized boolean downListIsDownLoaded(String bookid){
		boolean b = false;
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "select down_status from down_list where bookid=? and down_status=?";
			// Returns true as soon as any row for the book has status "2", even if other rows are
			// not complete.
			Cursor cursor = db.rawQuery(sql, new String[] { bookid,"2"});
			if (cursor.moveToFirst()) {
				b = true;
			}
			cursor.close();
		
		return b;
	}
	
	public synchronized boolean downListDeleteFiles(String bookid) {
		// Works only on completed entries. For each one whose file exists, it deletes the files in
		// that file's parent directory and then the directory itself. The down_list rows are not
		// removed, and the method returns true either way.
		List<Dishmulu2> infos = getDownList(bookid,"2");
		if( infos.size() != 0 ){
			for (Dishmulu2 info : infos) {
				File file = new File( info.getCacheDownUrl() );
				if( file.exists()){
					File file1 = file.getParentFile();
					if( file1 != null ){
						File[] fs = file1.listFiles();
						for (int i = 0; i < fs.length; i++) {
							fs[i].delete();
						}
						file1.delete();
					}
				}
			}
			return true;
		}else{
			return true;
		}
		
	}
	
	public synchronized double downListSize(String bookid){
		//只查询下载完的
		double size = 0;
		// Adds up the byte lengths of the completed files and converts the total to mebibytes, so
		// files of 1,048,576 and 524,288 bytes give 1.5. If any completed file is missing, the
		// method returns 0 at once instead of a partial sum.
		List<Dishmulu2> infos = getDownList(bookid,"2");
		if( infos.size() != 0 ){
			for (Dishmulu2 info : infos) {
				File file = new File( info.getCacheDownUrl() );
				if( file.exists()){
					size += file.length();
				}else{
					return 0;
				}
			}
			size = size/1024/1024;
		}
		return size;
	}

	/**
	 * Removes the rows only. Downloaded files stay on disk; use downListDeleteFiles for those.
	 */
	public synchronized void downListDeleteItem(String bookid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes the book's rows whatever their status.
		db.execSQL("delete from down_list where bookid=?",
				new String[] { bookid });
	}

}
