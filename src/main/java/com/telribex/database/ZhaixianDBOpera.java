/*
 * Stores and reloads a three-level magazine table of contents in SQLite: book rows go to zaixian,
 * first-level sections to zaixian_list, and second-level entries to zaixian2_list, linked by
 * bookid and a section id kept in the dir1id column. Dire1Insert flattens Dishmulu trees into the
 * three tables. getDiresli reads the book rows back, and getDiresList rebuilds sections with their
 * entries, setting each entry's parent section. Inserts and reads first wait in checkLock, while
 * Dir1Clear empties all three tables.
 */
package com.telribex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telribex.dish.Dishmulu;
import com.telribex.dish.Dishmulu1;
import com.telribex.dish.Dishmulu2;

import java.util.ArrayList;
import java.util.List;

public class ZhaixianDBOpera {
	
	/**
	 * Comes from ZhaixianDBHelper.getInstance rather than being built here; every method takes its
	 * readable or writable handle from it.
	 */
	private ZhaixianDBHelper helper;
	
	public ZhaixianDBOpera(Context context){
		this.helper=ZhaixianDBHelper.getInstance(context);
	}
	
	/**
	 * 插入摘要信息至数据库
	 * @param dires
	 * 传入摘要信息
	 */
	public void Dire1Insert(List<Dishmulu> dires){
		// Sections are gathered from every book first, so all zaixian rows are written before any
		// zaixian_list or zaixian2_list rows.
		List<Dishmulu1> mulu1s=new ArrayList<Dishmulu1>();
		SQLiteDatabase sd=this.helper.getWritableDatabase();
		checkLock(sd);
		for (Dishmulu dire : dires) {
			mulu1s.addAll(dire.getMulu1());
			// Values go in as bound arguments, so quotes in names or paths need no escaping.
			sd.execSQL("insert into zaixian(bookid,bookno,bookname,bookdir) values(?,?,?,?)",new String[]{dire.getBookid(),dire.getBookno(),dire.getBookname(),dire.getBookdir()});
		}
		for (Dishmulu1 direinfo1 : mulu1s) {
			// The section's own id becomes the dir1id of both its zaixian_list row and each of its
			// child rows; getDiresList finds children by bookid plus this value.
			String dir1id=direinfo1.getId();
			sd.execSQL("insert into zaixian_list(bookid,name,color,dir1id) values(?,?,?,?)",new String[]{direinfo1.getBookid(),direinfo1.getTitle(),direinfo1.getColor(),dir1id});
			for (Dishmulu2 direinfo2 : direinfo1.getMulu2()) {
				// Column pairing: zip goes to down_url, info to subject and id to ids, and
				// getDiresList reads them back in the same pairing.
				sd.execSQL("insert into zaixian2_list(bookid,name,dir1id,down_url,subject,thumb,page_id,contsize,ids) values(?,?,?,?,?,?,?,?,?)",
						new String[]{
						direinfo2.getBookid(),
						direinfo2.getTitle(),
						dir1id,
						direinfo2.getZip(),
						direinfo2.getInfo(),
						direinfo2.getThumb(),
						direinfo2.getPageid(),
						direinfo2.getContsize(),
						direinfo2.getId()
						});
			}
		}
	}
	
	/**
	 * 获取图书摘要基本信息
	 * @param bookid
	 * 图书id
	 * @return 以List 集合返回图书基本信息
	 */
	public List<Dishmulu> getDiresli(String bookid){
		SQLiteDatabase sd=this.helper.getReadableDatabase();
		checkLock(sd);
		// Each matching row gives one Dishmulu with the requested bookid; mulu1 is never set here,
		// so getMulu1 returns null on these results.
		Cursor dire=sd.rawQuery("select bookno,bookname,bookdir from zaixian where bookid=?", new String[]{bookid});
		List<Dishmulu> diresli=new ArrayList<Dishmulu>();
		
		// With no matching rows, the cursor counts as after-last straight away, so the loop is
		// skipped and an empty list is returned.
		dire.moveToFirst();
		while (!dire.isAfterLast()) {
			Dishmulu dire1=new Dishmulu();
			dire1.setBookid(bookid);
			dire1.setBookno(dire.getString(0));
			dire1.setBookname(dire.getString(1));
			dire1.setBookdir(dire.getString(2));
			diresli.add(dire1);
			dire.moveToNext();
		}
		dire.close();
		return diresli;
	}
	
	/**
	 * 获得杂志目录信息
	 * @param bookid
	 * @return
	 */
	public List<Dishmulu1> getDiresList(String bookid){
		SQLiteDatabase sd=this.helper.getReadableDatabase();
		checkLock(sd);
		Cursor dire=sd.rawQuery("select name,color,dir1id from zaixian_list where bookid=?", new String[]{bookid});
		List<Dishmulu1> diresli=new ArrayList<Dishmulu1>();
		dire.moveToFirst();
		while (!dire.isAfterLast()) {
			Dishmulu1 dire1=new Dishmulu1();
			dire1.setBookid(bookid);
			dire1.setTitle(dire.getString(0));
			dire1.setColor(dire.getString(1));
			String dir1id=dire.getString(2);
			dire1.setId(dir1id);
			// Runs one extra query per section, so n sections cost n+1 queries; for example 3
			// sections with 4 entries each give 3 Dishmulu1 objects holding 12 Dishmulu2 in total.
			Cursor dire2=sd.rawQuery("select name,down_url,subject,thumb,page_id,contsize,ids from zaixian2_list where bookid=? and dir1id=?", new String[]{bookid,dir1id});
			ArrayList<Dishmulu2> mulu2s=new ArrayList<Dishmulu2>();
			dire2.moveToFirst();
			while (!dire2.isAfterLast()) {
				Dishmulu2 bean=new Dishmulu2();
				bean.setBookid(bookid);
				bean.setTitle(dire2.getString(0));
				bean.setZip(dire2.getString(1));
				bean.setInfo(dire2.getString(2));
				bean.setThumb(dire2.getString(3));
				bean.setPageid(dire2.getString(4));
				bean.setContsize(dire2.getString(5));
				bean.setId(dire2.getString(6));
				// The back link to the section built in this pass is restored in memory only; the
				// tables hold just the dir1id.
				bean.setParentDir(dire1);
				mulu2s.add(bean);
				dire2.moveToNext();
			}
			dire1.setMulu2(mulu2s);
			diresli.add(dire1);
			dire2.close();
			dire.moveToNext();
		}
		
		dire.close();
		return diresli;
	}
	
	/**
	 * 删除数据库中的目录数据
	 * 
	 */
	public void Dir1Clear(){
		SQLiteDatabase sd=this.helper.getWritableDatabase();
		// Removes every row of all three tables whatever the bookid; there is no per-book delete.
		sd.execSQL("delete from zaixian",new String[]{});
		sd.execSQL("delete from zaixian2_list", new String[]{});
		sd.execSQL("delete from zaixian_list", new String[]{});
	}
	/**
	 * 等待数据库锁释放
	 * @param db
	 */
	private void checkLock(SQLiteDatabase db){
		// Polls every 10 ms until neither another thread nor the calling thread holds the database
		// lock.
		while (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt is printed and the wait goes on.
				e.printStackTrace();
			}
		}
	}
}
