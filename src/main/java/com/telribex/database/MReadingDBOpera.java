/*
 * Saves and loads book directory trees through MReadingDBHelper. Dire1Insert flattens a list of
 * Dishmulu books into the three tables. getDiresli and getDiresList read back the book rows and
 * the two-level entry tree for one bookid, and Dir1Clear empties all three tables. Every read and
 * insert first waits in checkLock until the database lock is free.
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

/**
 * Stores book directory trees in three tables: mread holds one row per book, mread_list holds
 * first-level entries, and mread2_list holds second-level entries. A second-level entry is tied to
 * its parent by bookid plus dir1id.
 */
public class MReadingDBOpera {
	
	private MReadingDBHelper helper;
	
	public MReadingDBOpera(Context context){
		// getInstance gives every MReadingDBOpera the same helper, so all of them share one
		// database.
		helper = MReadingDBHelper.getInstance(context);
	}
	/**
	 * All book rows are written before any child rows, because the children of every book are
	 * collected first. Nothing checks for existing rows, so inserting the same list twice
	 * duplicates it. Each execSQL commits on its own, so a failure midway keeps the rows already
	 * written.
	 */
	public void Dire1Insert(List<Dishmulu> dires) {
		List<Dishmulu1> book_infos = new ArrayList<Dishmulu1>();
		SQLiteDatabase db = helper.getWritableDatabase();
		checkLock(db);
		for (Dishmulu item : dires) {
			// This book's first-level entries are collected here for the second loop.
			book_infos.addAll(item.getMulu1());
			db.execSQL("insert into mread(bookid,bookno,bookname,bookdir) values(?,?,?,?)",
					new String[] { item.getBookid(), item.getBookno(), item.getBookname(),item.getBookdir() });
			
			
		}
		for (Dishmulu1 dire : book_infos) {
			// Second-level rows take their bookid from dire2, not from the parent, so getDiresList
			// finds them again only when it equals dire.getBookid().
			String dirId = dire.getId();
			db.execSQL("insert into mread_list(bookid,name,color,dir1id) values(?,?,?,?)",
					new String[] { dire.getBookid(), dire.getTitle(),dire.getColor(), dirId });
			for (Dishmulu2 dire2 : dire.getMulu2()) {
				// getDiresList reverses this column mapping: down_url holds getZip, subject holds
				// getInfo, page_id holds getPageid and ids holds getId.
				db.execSQL("insert into mread2_list(bookid,name,dir1id,down_url,subject,thumb,page_id,contsize,ids) values(?,?,?,?,?,?,?,?,?)", new String[] {
						dire2.getBookid(), dire2.getTitle(), dirId,
						dire2.getZip(), dire2.getInfo(), dire2.getThumb(),
						dire2.getPageid(), dire2.getContsize(), dire2.getId() });
			}
		}
	}
	
	/**
	 * Only mread is read here, so the returned books carry no child entries. The list is empty
	 * when no row matches.
	 */
	public List<Dishmulu> getDiresli(String bookid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		checkLock(db);
		Cursor c1 = db.rawQuery("select bookno,bookname,bookdir from mread where bookid=?",
				new String[] { bookid });
		List<Dishmulu> dires = new ArrayList<Dishmulu>();
		// On an empty cursor, moveToFirst leaves it after the last row, so the loop is skipped and
		// an empty list is returned.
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

	/**
	 * Runs one child query per first-level row and gives each child a reference back to that row.
	 */
	public List<Dishmulu1> getDiresList(String bookid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		checkLock(db);
		Cursor c1 = db.rawQuery("select name,color,dir1id from mread_list where bookid=?",
				new String[] { bookid });
		List<Dishmulu1> dires = new ArrayList<Dishmulu1>();
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			Dishmulu1 dire1 = new Dishmulu1();
			dire1.setBookid(bookid);
			dire1.setTitle(c1.getString(0));
			dire1.setColor(c1.getString(1));
			String dir1id = c1.getString(2);
			dire1.setId(dir1id);
			// The join key is bookid plus dir1id, the pair Dire1Insert writes.
			Cursor c2 = db.rawQuery("select name,down_url,subject,thumb,page_id,contsize,ids from mread2_list where bookid=? and dir1id=?",
					new String[] { bookid ,dir1id});
			ArrayList<Dishmulu2> dires2 = new ArrayList<Dishmulu2>();
			c2.moveToFirst();
			while (!c2.isAfterLast()) {
				Dishmulu2 bean = new Dishmulu2();
				bean.setBookid(bookid);
				bean.setTitle(c2.getString(0));
				
				bean.setZip(c2.getString(1));
				bean.setInfo(c2.getString(2));
				bean.setThumb(c2.getString(3));
				bean.setPageid(c2.getString(4));
				bean.setContsize(c2.getString(5));
				bean.setId(c2.getString(6));
				
				// Each second-level bean points back at its parent object, so once setMulu2 runs
				// the tree is linked both ways.
				bean.setParentDir(dire1);
				dires2.add(bean);	
				c2.moveToNext();
			}
			
			
			dire1.setMulu2(dires2);
			dires.add(dire1);
			// Each inner cursor is closed before the next outer row, so at most two cursors are
			// open at once.
			c2.close();
			c1.moveToNext();
		}
		c1.close();
		return dires;
	}


	// 清除数据表
	public void Dir1Clear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every book's rows, not just one bookid's, and unlike the other methods it does
		// not wait in checkLock.
		db.execSQL("delete from mread", new String[] {});
		db.execSQL("delete from mread2_list", new String[] {});
		db.execSQL("delete from mread_list", new String[] {});
		
	}
	
	/**
	 * Polls every 10 ms until no thread holds the database lock. An interrupt is only logged, and
	 * polling continues.
	 */
	private void checkLock(SQLiteDatabase db){
		while ( db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread() ){
	        try {
				Thread.sleep( 10 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
