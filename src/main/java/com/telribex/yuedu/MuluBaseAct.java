/*
 * Base screen for an issue's contents: onCreate reads bookid, bookno and title from the intent and
 * wires the back icon and list taps, then a subclass calls setMulu with its data. setMulu flattens
 * the Dishmulu2 items of every Dishmulu1 section into book_mulu in section order, so a list
 * position indexes that flat list and goes to the reader as its page id. Subclasses choose the
 * adapter and what a tap does, usually through readIntent.
 */
package com.telribex.yuedu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.dish.Dishmulu;
import com.telribex.dish.Dishmulu1;
import com.telribex.dish.Dishmulu2;
import com.telribex.tabhost.BaseActivity;
import com.lorribex.adapt.DireAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 期刊目录(书架、在线阅读、试读共用)：目录按栏目顺序展开，列表位置即阅读页的页码
 */
public abstract class MuluBaseAct extends BaseActivity {
	protected ListView lvmulu;
	protected String bookid, bookno, title, bookdir, bookname;
	protected ArrayList<Dishmulu1> book_infos;
	protected ArrayList<Dishmulu2> book_mulu;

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
		((TextView) findViewById(R.id.main_view_title)).setText(title);
		findViewById(R.id.titlebar_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvmulu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Relies on setMulu having filled book_mulu; positions line up because the adapter
				// is built from this same list.
				open(book_mulu.get(position), position);
			}
		});
	}

	/** 显示目录，dires给出书的目录路径和书名 */
	protected void setMulu(List<Dishmulu> dires, List<Dishmulu1> infos) {
		// An empty dires leaves bookdir and bookname unchanged, null at first, and readIntent
		// passes them on as they are.
		if (dires.size() != 0) {
			bookdir = dires.get(0).getBookdir();
			bookname = dires.get(0).getBookname();
		}
		// Held as an ArrayList so the whole section list can be put into the reading intent as one
		// extra.
		book_infos = new ArrayList<Dishmulu1>(infos);
		book_mulu = new ArrayList<Dishmulu2>();
		for (Dishmulu1 info : book_infos) {
			// Sections with two and three items give a flat list of five, where position 3 is the
			// second item of the second section.
			book_mulu.addAll(info.getMulu2());
		}
		lvmulu.setAdapter(adapter(book_mulu));
	}

	protected BaseAdapter adapter(ArrayList<Dishmulu2> mulu) {
		return new DireAdapter(this, mulu);
	}

	/** 点击条目 */
	protected abstract void open(Dishmulu2 mulu, int position);

	/** 阅读页需要的参数 */
	protected Intent readIntent(Class<?> reader, Dishmulu2 mulu, int position) {
		Intent intent = new Intent(this, reader);
		intent.putExtra("info", book_infos);
		// The position is sent as a String, so the third row of the flat list sends "2".
		intent.putExtra("id", String.valueOf(position));
		intent.putExtra("zip", mulu.getZip());
		intent.putExtra("titles", title);
		intent.putExtra("titlemulu", mulu.getTitle());
		intent.putExtra("bookno", bookno);
		intent.putExtra("bookdir", bookdir);
		intent.putExtra("bookname", bookname);
		// Each item reaches its section through getParentDir, and the section's colour is sent.
		intent.putExtra("color", mulu.getParentDir().getColor());
		intent.putExtra("ids", mulu.getId());
		return intent;
	}
}
