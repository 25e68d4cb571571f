/*
 * Stores and reads Dish5 entries in the mianfei table, one row per entry, grouped by numid.
 * Dire1Insert appends rows, Dire1Clear wipes them, and getDiresList returns every row for one
 * numid. Reads and inserts first wait in checkLock until the database is not locked.
 */
package com.telribex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telribex.dish.Dish5;

import java.util.ArrayList;
import java.util.List;

public class MianfeiDBOpera {
	
	private MianfeiDBHelper helper;
	
	public MianfeiDBOpera(Context context){
		helper = MianfeiDBHelper.getInstance(context);
	}
	
	public void Dire1Insert(List<Dish5> dires) {
		SQLiteDatabase db = helper.getWritableDatabase();
		checkLock(db);
		// Every item is appended with no check for an existing numid, so inserting the same list
		// twice doubles the rows getDiresList returns.
		for (Dish5 item : dires) {
			db.execSQL("insert into mianfei(numid,num,title,logo,seq,qkid,bid) values(?,?,?,?,?,?,?)",
					new String[] { item.getNumid(), item.getNum(), item.getTitle(),item.getLogo(),item.getSeq(),item.getQkid() ,item.getBid()});
			
		}
		
	}
	
	public List<Dish5> getDiresList(String numid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		checkLock(db);
		// Columns are named in the select, so cursor indexes 0 to 6 follow this list rather than
		// the table's create order.
		Cursor c1 = db.rawQuery("select numid,num,title,logo,seq,qkid,bid from mianfei where numid=?",
				new String[] { numid });
		List<Dish5> dires = new ArrayList<Dish5>();
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			Dish5 dire1 = new Dish5();
			dire1.setNumid(c1.getString(0));
			dire1.setNum(c1.getString(1));
			dire1.setTitle(c1.getString(2));
			dire1.setLogo(c1.getString(3));
			dire1.setSeq(c1.getString(4));
			dire1.setQkid(c1.getString(5));
			dire1.setBid(c1.getString(6));
			dires.add(dire1);
			c1.moveToNext();
		}
		c1.close();
		return dires;
	}


	// 清除数据表
	public void Dire1Clear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from mianfei");
		
	}
	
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
