/*
 * Free-trial contents screen: it reads price, points and purchase ids from the intent, loads
 * sections for bookid from MReadingDBOpera and shows rows with DireMianfeiAdapter. A tap on an
 * item whose contsize is "0" only shows a toast; other items open ZhaixiReadActivity with the base
 * reading extras plus those purchase details.
 */
package com.telribex.zaixianshuc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.telribex.database.MReadingDBOpera;
import com.telribex.dish.Dishmulu2;
import com.telribex.yuedu.MuluBaseAct;
import com.lorribex.adapt.DireMianfeiAdapter;

import java.util.ArrayList;

/**
 * 免费试读目录：只有预先下载的条目(contsize为"1")可以试读，其余条目需购买
 */
public class ZhaixiMuluAct extends MuluBaseAct {
	/**
	 * Kept only to be copied into the reading intent on a tap.
	 */
	String price, jifen, qkid, bid, num, uid, btitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		price = intent.getStringExtra("price");
		jifen = intent.getStringExtra("jifen");
		qkid = intent.getStringExtra("qkid");
		bid = intent.getStringExtra("bid");
		num = intent.getStringExtra("num");
		uid = intent.getStringExtra("uid");
		btitle = intent.getStringExtra("btitle");
		MReadingDBOpera dire_db = new MReadingDBOpera(this);
		setMulu(dire_db.getDiresli(bookid), dire_db.getDiresList(bookid));
	}

	@Override
	protected BaseAdapter adapter(ArrayList<Dishmulu2> mulu) {
		return new DireMianfeiAdapter(this, mulu);
	}

	@Override
	protected void open(Dishmulu2 mulu, int position) {
		// contsize must not be null; any value other than "0" counts as readable.
		if (mulu.getContsize().equals("0")) {
			Toast.makeText(this, "试读内容已结束,请购买本期杂志", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = readIntent(ZhaixiReadActivity.class, mulu, position);
		intent.putExtra("price", price);
		intent.putExtra("jifen", jifen);
		intent.putExtra("qkid", qkid);
		intent.putExtra("bid", bid);
		intent.putExtra("num", num);
		intent.putExtra("uid", uid);
		intent.putExtra("btitle", btitle);
		// bookid is added here because the base readIntent does not include it.
		intent.putExtra("bookid", bookid);
		startActivity(intent);
	}
}
