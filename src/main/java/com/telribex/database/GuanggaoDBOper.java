/*
 * Stores and reloads a list of GGInfo entries in the guanggao table. Dire1Insert appends one row
 * per entry, getDiresList returns every row, and Dire1Clear empties the table. Inserts do not
 * replace existing rows, so clearing first avoids duplicates.
 */
package com.telribex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telribex.dish.GGInfo;

import java.util.ArrayList;
import java.util.List;

public class GuanggaoDBOper {
	private GuanggaoDBHelper helper;

	public GuanggaoDBOper(Context context) {
		helper = GuanggaoDBHelper.getInstance(context);
	}
	
	/**
	 * Name, image URL and go URL map to adtitle, adpic and adurl in that order.
	 */
	public void Dire1Insert(List<GGInfo> list) {
		SQLiteDatabase db = helper.getWritableDatabase();
		this.checkLock(db);
		for(GGInfo dire : list){
			db.execSQL("insert into guanggao(adtitle,adpic,adurl) values(?,?,?)",
					new String[]{dire.getName(),dire.getImgurl(),dire.getGourl()});
		}
	}
	

	public List<GGInfo> getDiresList() {
		SQLiteDatabase db = helper.getReadableDatabase();
		this.checkLock(db);
		// The selection args array is empty because the query has no placeholders.
		Cursor c1 = db.rawQuery("select adtitle,adpic,adurl from guanggao", new String[0]);

		List<GGInfo> dires = new ArrayList<GGInfo>();
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			GGInfo dire1 = new GGInfo();
			dire1.setName(c1.getString(0));
			dire1.setImgurl(c1.getString(1));
			dire1.setGourl(c1.getString(2));
			
			dires.add(dire1);
			c1.moveToNext();
		}
		c1.close();
		return dires;
	}
	
	public void  Dire1Clear(){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from guanggao");
	}
	
	/**
	 * Polls every 10 ms while the connection reports a lock by another thread or by the current
	 * one; an interrupt is printed and the wait goes on.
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
