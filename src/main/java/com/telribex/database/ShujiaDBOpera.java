/*
 * Keeps the shujia table in step with lists of Dishqikan, treating qkid as the key and num as a
 * counter held as text. Dire1Insert adds unseen qkids and refreshes num for known ones; the
 * getDiresList variants read rows by qkid, by qkname or in full. The Dir1Clear overloads wipe the
 * table or step one qkid's count down until its rows go. Reads and inserts first wait in
 * checkLock.
 */
package com.telribex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telribex.dish.Dishqikan;

import java.util.ArrayList;
import java.util.List;

public class ShujiaDBOpera {
	
	private ShujiaDBHelper helper;
	
	public ShujiaDBOpera(Context context){
		helper = ShujiaDBHelper.getInstance(context);
	}

	public void Dire1Insert(List<Dishqikan> dires) {
		
		SQLiteDatabase db = helper.getWritableDatabase();
		checkLock(db);
		for (Dishqikan dire : dires) {
			// The lookup runs per item, so a qkid repeated later in the same list finds the row
			// just inserted and takes the update branch.
			List<Dishqikan> list=getDiresListqk(dire.getQkid());
			if(list.size()==0){
				db.execSQL("insert into shujia(qkid,qkname,booktitle,logo,num) values(?,?,?,?,?)",
				new String[] { dire.getQkid(), dire.getQkname(), dire.getBooktitle(),dire.getLogo(),dire.getNum() });
			}else{
				String num=list.get(0).getNum();
				// Only the first matching row's num is compared; when it differs, e.g. stored "3"
				// and incoming "5", every row with that qkid is set to "5", while an equal value
				// writes nothing.
				if(!num.equals(dire.getNum())){
					db.execSQL("update shujia set num=? where qkid=?",
							new Object[] { dire.getNum(), dire.getQkid()});
				}
			}
			
		}
	}
	public List<Dishqikan> getDiresListqk(String qkid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		checkLock(db);
		Cursor c1 = db.rawQuery("select * from shujia where qkid=?",
				new String[] { qkid});
		List<Dishqikan> dires = new ArrayList<Dishqikan>();
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			Dishqikan dire1 = new Dishqikan();
			// select * returns _id at index 0, so the fields start at index 1 in onCreate column
			// order.
			dire1.setQkid(c1.getString(1));
			dire1.setQkname(c1.getString(2));
			dire1.setBooktitle(c1.getString(3));
			dire1.setLogo(c1.getString(4));
			dire1.setNum(c1.getString(5));
			dires.add(dire1);
			c1.moveToNext();
		}
		c1.close();
		return dires;
	}
	
	public List<Dishqikan> getDiresLists(String qkname) {
		SQLiteDatabase db = helper.getReadableDatabase();
		checkLock(db);
		Cursor c1 = db.rawQuery("select * from shujia where qkname=?",
				new String[] { qkname});
		List<Dishqikan> dires = new ArrayList<Dishqikan>();
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			Dishqikan dire1 = new Dishqikan();
			dire1.setQkid(c1.getString(1));
			dire1.setQkname(c1.getString(2));
			dire1.setBooktitle(c1.getString(3));
			dire1.setLogo(c1.getString(4));
			dire1.setNum(c1.getString(5));
			dires.add(dire1);
			c1.moveToNext();
		}
		c1.close();
		return dires;
	}
	
	
	public List<Dishqikan> getDiresList() {
		SQLiteDatabase db = helper.getReadableDatabase();
		checkLock(db);
		Cursor c1 = db.rawQuery("select * from shujia",
				new String[] {});
		List<Dishqikan> dires = new ArrayList<Dishqikan>();
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			Dishqikan dire1 = new Dishqikan();
			dire1.setQkid(c1.getString(1));
			dire1.setQkname(c1.getString(2));
			dire1.setBooktitle(c1.getString(3));
			dire1.setLogo(c1.getString(4));
			dire1.setNum(c1.getString(5));
			dires.add(dire1);
			c1.moveToNext();
		}
		c1.close();
		return dires;
	}


	// 清除数据表
	public void Dir1Clear() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from shujia ", new String[] {});
		
	}
	
	public void Dir1Clear(String qkid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		List<Dishqikan> list=getDiresListqk(qkid);
		// Needs at least one row for qkid whose num parses as an int; otherwise get(0) or parseInt
		// throws before anything is written.
		int num=Integer.parseInt(list.get(0).getNum());
		int nums=num-1;
		// A stored "2" becomes 1 and is written back, stored as text under the column's affinity;
		// a stored "1" reaches 0 and all rows for the qkid are deleted.
		if(nums!=0){
			db.execSQL("update shujia set num=? where qkid=?",
					new Object[] { nums, qkid});
		}else{
			db.execSQL("delete from shujia where qkid=?", new String[] {qkid});
		}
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
