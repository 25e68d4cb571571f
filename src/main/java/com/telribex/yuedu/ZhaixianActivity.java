package com.telribex.yuedu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.database.ZhaixianDBOpera;
import com.telribex.dish.Dishmulu;
import com.telribex.dish.Dishmulu1;
import com.telribex.dish.Dishmulu2;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.MyApp;
import com.lorribex.adapt.DireAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线阅读目录：目录由ZhaixianThread预先存入，点击条目进入在线阅读
 */
public class ZhaixianActivity extends BaseActivity {
	ListView lvmulu;
	TextView tvtitle;
	ImageView imback;
	String bookid, bookno, title, bookdir, bookname;
	private ZhaixianDBOpera zaixian_db;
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
		zaixian_db = new ZhaixianDBOpera(this);
		List<Dishmulu> dires = zaixian_db.getDiresli(bookid);
		if (dires.size() != 0) {
			bookdir = dires.get(0).getBookdir();
			bookname = dires.get(0).getBookname();
		}
		// 目录按栏目顺序展开，列表位置即阅读页的页码
		book_infos = new ArrayList<Dishmulu1>(zaixian_db.getDiresList(bookid));
		book_mulu = new ArrayList<Dishmulu2>();
		for (Dishmulu1 info : book_infos) {
			book_mulu.addAll(info.getMulu2());
		}
		lvmulu.setAdapter(new DireAdapter(this, book_mulu));
		copyReadTemplate();
		lvmulu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Dishmulu2 mulu = book_mulu.get(position);
				Intent intent = new Intent(ZhaixianActivity.this,
						ZaixianReading.class);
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
				startActivity(intent);
			}
		});
	}

	/** ZaixianReading shows non-"GK" issues through the assets template in the reading cache. */
	private void copyReadTemplate() {
		File dir = new File(MyApp.CACHE_BOOKSHARE, "androidread");
		dir.mkdirs();
		try {
			for (String name : getAssets().list("androidread")) {
				try (InputStream in = getAssets().open("androidread/" + name);
						OutputStream out = new FileOutputStream(new File(dir, name))) {
					byte[] buf = new byte[1024];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
