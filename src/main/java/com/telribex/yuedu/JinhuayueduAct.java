package com.telribex.yuedu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.database.DireDBOpera;
import com.telribex.dish.Dishmulu;
import com.telribex.dish.Dishmulu1;
import com.telribex.dish.Dishmulu2;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.zaixianshuc.ReadingsActivity;
import com.lorribex.adapt.DireAdapter;
import com.lorribex.dazhuzai.Thread.MuluZaixThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架期刊目录：已下载期刊的目录，点击条目进入阅读
 */
public class JinhuayueduAct extends BaseActivity {
	public static final int MULU = 7;
	ListView lvmulu;
	TextView tvtitle;
	ImageView imback;
	String bookid, bookno, title, bookdir, bookname;
	private DireDBOpera dire_db;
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
		dire_db = new DireDBOpera(this);
		List<Dishmulu1> infos = dire_db.getDiresList(bookid);
		if (infos.size() != 0) {
			List<Dishmulu> dires = dire_db.getDiresli(bookid);
			if (dires.size() != 0) {
				bookdir = dires.get(0).getBookdir();
				bookname = dires.get(0).getBookname();
			}
			setMulu(infos);
		} else {
			// 本地没有目录(从服务器同步的书架)，在线获取
			showLoadingDialog();
			ThreadPoolUtil.executor(new MuluZaixThread(this, MULU, handler,
					bookid, bookno));
		}
	}

	@SuppressWarnings("unchecked")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MULU) {
				hideLoadingDialog();
				List<Dishmulu> dires = (List<Dishmulu>) msg.obj;
				if (dires.size() == 0) {
					Toast.makeText(JinhuayueduAct.this, "目录获取失败,请稍候再试!",
							Toast.LENGTH_SHORT).show();
				} else {
					bookdir = dires.get(0).getBookdir();
					bookname = dires.get(0).getBookname();
					setMulu(dires.get(0).getMulu1());
				}
			}
		}
	};

	/**
	 * 目录按栏目顺序展开，列表位置即阅读页的页码
	 */
	private void setMulu(List<Dishmulu1> infos) {
		book_infos = new ArrayList<Dishmulu1>(infos);
		book_mulu = new ArrayList<Dishmulu2>();
		for (Dishmulu1 info : book_infos) {
			book_mulu.addAll(info.getMulu2());
		}
		lvmulu.setAdapter(new DireAdapter(this, book_mulu));
		lvmulu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Dishmulu2 mulu = book_mulu.get(position);
				Intent intent = new Intent(JinhuayueduAct.this,
						ReadingsActivity.class);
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
}
