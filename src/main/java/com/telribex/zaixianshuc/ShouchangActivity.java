/*
 * Lists the signed-in user's saved articles from the server and lets the user open or delete them.
 * Each fetch runs as a ShouchangLieThread on ThreadPoolUtil and reports back through the Handler
 * hand with what SHOU and the item list, which becomes Mylist and is bound to MyAdapt. A long
 * press asks for confirmation, stores the chosen item's book number and id in fields, then posts a
 * ShouchangThread whose TSHOUCHANGDEL reply triggers a fresh fetch when it is "ok". The uid read
 * in onCreate is shared by both parameter builders, so it must be loaded before either runs.
 */
package com.telribex.zaixianshuc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.dish.DishShou;
import com.telribex.images.SmartImageView;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.ShouchangLieThread;
import com.lorribex.dazhuzai.Thread.ShouchangThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ShouchangActivity
 * @Description: 个人收藏
 */
public class ShouchangActivity extends BaseActivity {
	/**
	 * Kept so the anonymous item click listener can reach the activity, where this would mean the
	 * listener itself.
	 */
	private Context This_Context = this;
	/**
	 * Message codes: the list thread reports with SHOU and the delete thread with TSHOUCHANGDEL,
	 * and handleMessage switches on them.
	 */
	public static final int SHOU = 256;
	public static final int TSHOUCHANGDEL = 514;
	ListView listshou;
	List<DishShou> Mylist;
	MyAdapt myada;
	LinearLayout linback;
	String bookno, wzid, uid;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shoucheng);
		// Read before the fetch below, because getParamss encrypts uid into the request.
		uid = mf.readString("uid", "");
		listshou = (ListView) findViewById(R.id.listshou);
		linback = (LinearLayout) findViewById(R.id.linback);
		Mylist = new ArrayList<DishShou>();
		myada = new MyAdapt();
		// The list is requested here and again in onResume, so on first start it is fetched twice
		// and whichever reply arrives last sets Mylist.
		ThreadPoolUtil.executor(new ShouchangLieThread(ShouchangActivity.this,
				SHOU, hand, "http://www.app-server.example/tuwen/apisc/list",
				getParamss()));
		linback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShouchangActivity.this.finish();
			}
		});
		listshou.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(This_Context, ShouCReading.class);
				// If a ShouCReading instance is already in the task, the activities above it are
				// cleared instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("bookdir", Mylist.get(position).getBookdir());
				intent.putExtra("bookname", Mylist.get(position).getBooktitle());
				intent.putExtra("zip", Mylist.get(position).getZip());
				intent.putExtra("bookno", Mylist.get(position).getBook_no());
				intent.putExtra("titles", Mylist.get(position).getTitle());
				intent.putExtra("wzid", Mylist.get(position).getWid());
				startActivity(intent);
			}

		});
		listshou.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				new AlertDialog.Builder(context)
						.setTitle("删除提示")
						.setMessage("确定要删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										
										 // Both fields must be set before getParamsdel runs, since
										 // it reads them instead of taking arguments; they always
										 // hold the last item confirmed for deletion.
										 bookno = Mylist.get(position).getBook_no();
										 wzid = Mylist.get(position)
												.getWid();
										ThreadPoolUtil.executor(new ShouchangThread(
														context,
														TSHOUCHANGDEL,
														hand,
														"http://www.app-server.example/tuwen/apisc/del",
														getParamsdel()));
									}

								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								}).setCancelable(false).create().show();
				// Returning true consumes the long press so the ordinary item click does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * Every value except devtype is DES-encrypted with the same key; if encryption throws, the
	 * entries already put stay, the rest are missing, and the partial map is still returned.
	 */
	private Map<String, String> getParamsdel() {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));
			params.put("appid", Des.encryptDES("101", "YOUR_KEY"));
			params.put("devid",
					Des.encryptDES(PhoneUtil.getPhoneId(context), "YOUR_KEY"));
			params.put("book_no", Des.encryptDES(bookno, "YOUR_KEY"));
			params.put("id", Des.encryptDES(wzid, "YOUR_KEY"));
			params.put("devtype", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return params;
	}

	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SHOU:
				// Replaces the list wholesale; setAdapter then makes the ListView rebuild from
				// MyAdapt, which reads the Mylist field at call time.
				Mylist = (List<DishShou>) msg.obj;
				listshou.setAdapter(myada);
				break;
			case TSHOUCHANGDEL:
				// Any reply other than "ok" is dropped with no toast and the list stays as it was.
				if (msg.obj.toString().equals("ok")) {
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					ThreadPoolUtil.executor(new ShouchangLieThread(
							ShouchangActivity.this,
							SHOU,
							hand,
							"http://www.app-server.example/tuwen/apisc/list",
							getParamss()));
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Refetches the list each time the screen comes back to the front, for example after
	 * ShouCReading closes.
	 */
	protected void onResume()
	{
		super.onResume();
		ThreadPoolUtil.executor(new ShouchangLieThread(ShouchangActivity.this,
				SHOU, hand, "http://www.app-server.example/tuwen/apisc/list",
				getParamss()));
	}
	
	/**
	 * Builds the list request like getParamsdel, but with fixed id and num values in place of an
	 * item's book number and id.
	 */
	private Map<String, String> getParamss() {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));
			params.put("appid", Des.encryptDES("101", "YOUR_KEY"));
			params.put("devid",
					Des.encryptDES(PhoneUtil.getPhoneId(context), "YOUR_KEY"));
			params.put("id", Des.encryptDES("0", "YOUR_KEY"));
			params.put("num", Des.encryptDES("20", "YOUR_KEY"));
			params.put("devtype", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return params;
	}

	class MyAdapt extends BaseAdapter {

		@Override
		public int getCount() {

			return Mylist.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position, not the DishShou; the click listeners read Mylist directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			ViewHolder holder;
			// A row is inflated and styled only when no recycled view is offered; recycled rows
			// keep their ViewHolder in the tag and skip the SetStyles calls.
			if (view == null) {
				view = LayoutInflater.from(ShouchangActivity.this).inflate(
						R.layout.quanbutuijian, parent, false);
				RelativeLayout realheigh = (RelativeLayout) view
						.findViewById(R.id.realheigh);
				SetStyles(realheigh);
				holder = new ViewHolder();
				holder.bookstore_tv_price = (TextView) view
						.findViewById(R.id.bookstore_tv_price);

				holder.icon = (SmartImageView) view
						.findViewById(R.id.bookstore_iv);
				holder.tvinfo = (TextView) view.findViewById(R.id.tvinfo);
				SetStyles(holder.bookstore_tv_price, holder.tvinfo, null);
				view.setTag(holder);

			} else {

				holder = (ViewHolder) view.getTag();
			}

			holder.tvinfo
					.setText(Mylist.get(position).getSubtitle().toString());
			holder.bookstore_tv_price.setText(Mylist.get(position).getTitle()
					.toString());

			// The image is always hidden, so each row shows only the title and subtitle text.
			holder.icon.setVisibility(View.GONE);

			return view;
		}

	}// end MyAdapt

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView bookstore_tv_price;
		TextView tvinfo;
		SmartImageView icon;
	}

}
