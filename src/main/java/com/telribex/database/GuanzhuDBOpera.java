/*
 * Persists Dish6 entries in the guanzhu table and reads them back for one uid. Dire1Insert appends
 * one row per entry with all thirteen fields, and getDiresList filters by uid and maps twelve
 * columns back in the same order. Dire1Clear empties the table for every uid. Dire1Insert and
 * getDiresList first wait in checkLock before touching the database.
 */
package com.telribex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telribex.dish.Dish6;

import java.util.ArrayList;
import java.util.List;

public class GuanzhuDBOpera {
	private GuanzhuDBHelper helper;

	public GuanzhuDBOpera(Context context) {
		helper = GuanzhuDBHelper.getInstance(context);
	}
	
	/**
	 * Values bind in sequence to the thirteen placeholders, so their order must match the column
	 * list.
	 */
	public void Dire1Insert(List<Dish6> list) {
		SQLiteDatabase db = helper.getWritableDatabase();
		this.checkLock(db);
		for(Dish6 dire : list){
			db.execSQL("insert into guanzhu(id,bid,qkid,flag,isread,createtime,updatetime,qktitle," +
					"num,newnum,logo,btitle,uid) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new String[]{dire.getId(),dire.getBid(),dire.getQkid(),dire.getFlag(),dire.getIsread(),dire.getCreatetime(),
					dire.getUpdatetime(),dire.getQktitle(),dire.getNum(),dire.getNewnum(),dire.getLogo(),dire.getBtitle(),dire.getUid()});
		}
	}
	

	/**
	 * Filters on uid, but uid is not selected, so the returned beans leave it unset.
	 */
	public List<Dish6> getDiresList(String uid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		this.checkLock(db);
		// Cursor indexes 0 to 11 follow this select list, not the table's column order.
		Cursor c1 = db.rawQuery("select id,bid,qkid,flag,isread,createtime," +
				"updatetime,qktitle,num,newnum,logo,btitle from guanzhu where uid=?", new String[]{uid});

		List<Dish6> dires = new ArrayList<Dish6>();
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			Dish6 dire1 = new Dish6();
			dire1.setId(c1.getString(0));
			dire1.setBid(c1.getString(1));
			dire1.setQkid(c1.getString(2));
			dire1.setFlag(c1.getString(3));
			dire1.setIsread(c1.getString(4));
			dire1.setCreatetime(c1.getString(5));
			dire1.setUpdatetime(c1.getString(6));
			dire1.setQktitle(c1.getString(7));
			dire1.setNum(c1.getString(8));
			dire1.setNewnum(c1.getString(9));
			dire1.setLogo(c1.getString(10));
			dire1.setBtitle(c1.getString(11));
			
			dires.add(dire1);
			c1.moveToNext();
		}
		c1.close();
		return dires;
	}
	
	/**
	 * Removes the rows of every uid, not just one user's.
	 */
	public void  Dire1Clear(){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from guanzhu");
	}
	
	/**
	 * Polls every 10 ms while the connection reports a lock by another thread or by the current
	 * one; an interrupt is printed and polling continues.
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
