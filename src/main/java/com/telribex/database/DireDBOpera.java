/*
 * Saves and rebuilds a book's two-level directory tree in the DireDBHelper database. Dire1Insert
 * flattens the tree into rows: one dire row per book, one dire_list row per first-level entry and
 * one dire2_list row per child, with each child carrying its parent's id in dir1id. getDiresList
 * reverses this by nesting the children back under each first-level entry, and Dir1Clear removes a
 * book's rows from all three tables. Inserts never replace existing rows, so inserting the same
 * book twice duplicates them unless Dir1Clear runs first.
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

public class DireDBOpera {
	private DireDBHelper helper;

	public DireDBOpera(Context context) {
		helper = DireDBHelper.getInstance(context);
	}
	
	/**
	 * The first loop writes the book rows while collecting every first-level entry; the second
	 * loop writes each entry followed by its children. The whole insert is not wrapped in a
	 * transaction.
	 */
	public void Dire1Insert(List<Dishmulu> list) {
		List<Dishmulu1> mulu1s = new ArrayList<Dishmulu1>();
		SQLiteDatabase db = helper.getWritableDatabase();
		this.checkLock(db);
		for(Dishmulu dire : list){
			mulu1s.addAll(dire.getMulu1());
			db.execSQL("insert into dire(bookid,bookno,bookname,bookdir) values(?,?,?,?)",
					new String[]{dire.getBookid(),dire.getBookno(),dire.getBookname(),
					dire.getBookdir()});
		}
		for(Dishmulu1 mulu1 : mulu1s){
			String id = mulu1.getId();
			// This id is reused as dir1id for the children below; getDiresList finds them by
			// bookid plus this value.
			db.execSQL("insert into dire_list(bookid,name,color,dir1id) values(?,?,?,?)",
					new String[]{mulu1.getBookid(),mulu1.getTitle(),mulu1.getColor(),id});
			List<Dishmulu2> dires = mulu1.getMulu2();
			for(Dishmulu2 dire2 : dires){
				db.execSQL("insert into dire2_list(bookid,name,dir1id,down_url,subject," +
						"thumb,page_id,contsize,ids) values(?,?,?,?,?,?,?,?,?)",
						new String[]{dire2.getBookid(),dire2.getTitle(),id,dire2.getZip(),dire2.getInfo(),
						dire2.getThumb(),dire2.getPageid(),dire2.getContsize(),dire2.getId()});
			}
		}
	}
	
	public List<Dishmulu> getDiresli(String bookid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		this.checkLock(db);
		Cursor c1 = db.rawQuery("select bookno,bookname,bookdir from dire where bookid=?", new String[]{bookid});

		List<Dishmulu> dires = new ArrayList<Dishmulu>();
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			Dishmulu dire1 = new Dishmulu();
			dire1.setBookid(bookid);
			dire1.setBookno(c1.getString(0));
			dire1.setBookname(c1.getString(1));
			dire1.setBookdir(c1.getString(2));
			
			dires.add(dire1);
			c1.moveToNext();
		}
		c1.close();
		return dires;
	}

	public List<Dishmulu1> getDiresList(String bookid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		this.checkLock(db);
		Cursor c1 = db.rawQuery("select name,color,dir1id from dire_list where bookid=?", new String[]{bookid});

		List<Dishmulu1> dires = new ArrayList<Dishmulu1>();
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			Dishmulu1 dire1 = new Dishmulu1();
			dire1.setBookid(bookid);
			dire1.setTitle(c1.getString(0));
			dire1.setColor(c1.getString(1));
			String dir1id = c1.getString(2);
			dire1.setId(dir1id);
			// Runs one extra query per first-level entry; c2 is closed before c1 advances.
			Cursor c2 = db.rawQuery("select name,down_url,subject,thumb,page_id,contsize,ids from dire2_list where bookid=? and dir1id=?", new String[]{bookid,dir1id});
			ArrayList<Dishmulu2> dires2 = new ArrayList<Dishmulu2>();
			c2.moveToFirst();
			while (!c2.isAfterLast()) {
				Dishmulu2 mulu2 = new Dishmulu2();
				mulu2.setBookid(bookid);
				mulu2.setTitle(c2.getString(0));
				mulu2.setZip(c2.getString(1));
				
				mulu2.setInfo(c2.getString(2));
				mulu2.setThumb(c2.getString(3));
				mulu2.setPageid(c2.getString(4));
				mulu2.setContsize(c2.getString(5));
				mulu2.setId(c2.getString(6));
				
				// The back-reference lets each child reach its parent entry.
				mulu2.setParentDir(dire1);
				
				dires2.add(mulu2);
				c2.moveToNext();
			}
			dire1.setMulu2(dires2);
			dires.add(dire1);
			c2.close();
			c1.moveToNext();
		}
		c1.close();
		return dires;
	}
	
	/**
	 * Deletes by bookid in all three tables; their order does not matter because the schema
	 * declares no foreign keys.
	 */
	public void  Dir1Clear( String bookid){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from dire where bookid=?", new String[]{bookid});
		db.execSQL("delete from dire2_list where bookid=?", new String[]{bookid});
		db.execSQL("delete from dire_list where bookid=?", new String[]{bookid});
	}
	
	/**
	 * Polls every 10 ms while the connection reports a lock held by another thread or by the
	 * calling thread; an interrupt is printed and the wait continues.
	 */
	private void checkLock(SQLiteDatabase db){
		while(db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()){
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
