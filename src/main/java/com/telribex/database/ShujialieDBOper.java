/*
 * Mirrors lists of DishShujia in the shuliejia table, with bookid as the key for inserts and
 * single deletes and qkid grouping rows for reads. Dire1Insert adds only books whose bookid is not
 * yet stored, the getDiresList methods read rows for one qkid or all of them, and the Dir1Clear
 * overloads delete everything or one bookid. Reads and inserts first wait in checkLock until the
 * database lock is released.
 */
package com.telribex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telribex.dish.DishShujia;

import java.util.ArrayList;
import java.util.List;

public class ShujialieDBOper {
	private ShujialieDBHelper helper;
	
	public ShujialieDBOper(Context context){
		helper = ShujialieDBHelper.getInstance(context);
	}

	public void Dire1Insert(List<DishShujia> dires) {
		
		SQLiteDatabase db = helper.getWritableDatabase();
		checkLock(db);
		for (DishShujia dire : dires) {
			// A stored bookid keeps its row unchanged even if the incoming title, logo or qkid
			// differ; a bookid repeated within the list is inserted once, since the second lookup
			// sees the first insert.
			List<DishShujia> list=getDiresListByBookid(dire.getBookid());
			if(list.size()==0){
				db.execSQL("insert into shuliejia(id,booktitle,logo,bookid,bookno,qkid) values(?,?,?,?,?,?)",
				new String[] { dire.getId(), dire.getBooktitle(), dire.getLogo(),dire.getBookid(),dire.getBookno(),dire.getQkid() });
			}
			
		}
	}
	/**
	 * Looks up by bookid. The cursor indexes follow
	 * ShujialieDBHelper.onCreate, skipping _id at index 0.
	 */
	public List<DishShujia> getDiresListByBookid(String bookid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		checkLock(db);
		Cursor c1 = db.rawQuery("select * from shuliejia where bookid=?",
				new String[] { bookid});
		List<DishShujia> dires = new ArrayList<DishShujia>();
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			DishShujia dire1 = new DishShujia();
			dire1.setId(c1.getString(1));
			dire1.setBooktitle(c1.getString(2));
			dire1.setLogo(c1.getString(3));
			dire1.setBookid(c1.getString(4));
			dire1.setBookno(c1.getString(5));
			dire1.setQkid(c1.getString(6));
			dires.add(dire1);
			c1.moveToNext();
		}
		c1.close();
		return dires;
	}
	
	/**
	 * Returns every row for the qkid in the order SQLite yields them, or an empty list when none
	 * match.
	 */
	public List<DishShujia> getDiresList(String qkid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		checkLock(db);
		Cursor c1 = db.rawQuery("select * from shuliejia where qkid=?",
				new String[] { qkid});
		List<DishShujia> dires = new ArrayList<DishShujia>();
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			DishShujia dire1 = new DishShujia();
			dire1.setId(c1.getString(1));
			dire1.setBooktitle(c1.getString(2));
			dire1.setLogo(c1.getString(3));
			dire1.setBookid(c1.getString(4));
			dire1.setBookno(c1.getString(5));
			dire1.setQkid(c1.getString(6));
			dires.add(dire1);
			c1.moveToNext();
		}
		c1.close();
		return dires;
	}
	
	
	public List<DishShujia> getDiresList() {
		SQLiteDatabase db = helper.getReadableDatabase();
		checkLock(db);
		Cursor c1 = db.rawQuery("select * from shuliejia",
				new String[] {});
		List<DishShujia> dires = new ArrayList<DishShujia>();
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			DishShujia dire1 = new DishShujia();
			dire1.setId(c1.getString(1));
			dire1.setBooktitle(c1.getString(2));
			dire1.setLogo(c1.getString(3));
			dire1.setBookid(c1.getString(4));
			dire1.setBookno(c1.getString(5));
			dire1.setQkid(c1.getString(6));
			dires.add(dire1);
			c1.moveToNext();
		}
		c1.close();
		return dires;
	}


	// 清除数据表
	public void Dir1Clear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from shuliejia ", new String[] {});
		
	}
	
	public void Dir1Clear(String bookid) {
		SQLiteDatabase db = helper.getWritableDatabase();
			// Removes every row with this bookid; an unknown bookid deletes nothing and raises no
			// error.
			db.execSQL("delete from shuliejia where bookid=?", new String[] {bookid});
		
	}
	
	private void checkLock(SQLiteDatabase db){
		// Polls every 10 ms while the lock is held by this or another thread; an interrupt is only
		// printed and the wait continues.
		while ( db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread() ){
	        try {
				Thread.sleep( 10 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
