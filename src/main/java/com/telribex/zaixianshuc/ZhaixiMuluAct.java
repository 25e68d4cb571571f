package com.telribex.zaixianshuc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.database.MReadinDBOpera;
import com.telribex.dish.Dishmulu;
import com.telribex.dish.Dishmulu1;
import com.telribex.dish.Dishmulu2;
import com.telribex.tabhost.BaseActivity;
import com.lorribex.adapt.DireMianfeiAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费试读目录：只有预先下载的条目(contsize为"1")可以试读，其余条目需购买
 */
public class ZhaixiMuluAct extends BaseActivity {
	ListView lvmulu;
	TextView tvtitle;
	ImageView imback;
	String bookid, bookno, title, price, jifen, qkid, bid, num, uid, btitle,
			bookdir, bookname;
	private MReadinDBOpera dire_db;
	private ArrayList<Dishmulu1> book_infos;
	private ArrayList<Dishmulu2> book_mulu;

	@Override
	public void setview() {
		setContentView(R.layout.jinhua);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		bookid = intent.getStringExtra("bookid");
		bookno = intent.getStringExtra("bookno");
		title = intent.getStringExtra("title");
		price = intent.getStringExtra("price");
		jifen = intent.getStringExtra("jifen");
		qkid = intent.getStringExtra("qkid");
		bid = intent.getStringExtra("bid");
		num = intent.getStringExtra("num");
		uid = intent.getStringExtra("uid");
		btitle = intent.getStringExtra("btitle");
		lvmulu = (ListView) findViewById(R.id.main_scrollview);
		tvtitle = (TextView) findViewById(R.id.main_view_title);
		imback = (ImageView) findViewById(R.id.titlebar_icon);
		tvtitle.setText(title);
		imback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dire_db = new MReadinDBOpera(this);
		List<Dishmulu> dires = dire_db.getDiresli(bookid);
		if (dires.size() != 0) {
			bookdir = dires.get(0).getBookdir();
			bookname = dires.get(0).getBookname();
		}
		// 目录按栏目顺序展开，列表位置即阅读页的页码
		book_infos = new ArrayList<Dishmulu1>(dire_db.getDiresList(bookid));
		book_mulu = new ArrayList<Dishmulu2>();
		for (Dishmulu1 info : book_infos) {
			book_mulu.addAll(info.getMulu2());
		}
		lvmulu.setAdapter(new DireMianfeiAdapter(this, book_mulu));
		lvmulu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Dishmulu2 mulu = book_mulu.get(position);
				if (mulu.getContsize().equals("0")) {
					Toast.makeText(ZhaixiMuluAct.this, "试读内容已结束,请购买本期杂志",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(ZhaixiMuluAct.this,
						ZhaixiReadActivity.class);
				intent.putExtra("info", book_infos);
				intent.putExtra("id", String.valueOf(position));
				intent.putExtra("zip", mulu.getZip());
				intent.putExtra("titles", title);
				intent.putExtra("titlemulu", mulu.getTitle());
				intent.putExtra("bookno", bookno);
				intent.putExtra("bookdir", bookdir);
				intent.putExtra("bookname", bookname);
				intent.putExtra("color", mulu.getParentDir().getColor());
				intent.putExtra("ids", mulu.getId());
				intent.putExtra("price", price);
				intent.putExtra("jifen", jifen);
				intent.putExtra("qkid", qkid);
				intent.putExtra("bid", bid);
				intent.putExtra("num", num);
				intent.putExtra("uid", uid);
				intent.putExtra("btitle", btitle);
				intent.putExtra("bookid", bookid);
				startActivity(intent);
			}
		});
	}
}
