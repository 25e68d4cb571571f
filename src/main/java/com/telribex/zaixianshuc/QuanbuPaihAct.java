/*
 * Shows a ranked magazine list that pages from the server. onCreate opens a blocking loading
 * dialog, reads the list type from the intent extra "types" and requests the first page with a seq
 * cursor of "0". Replies arrive on hand: PAIHANGALL replaces Mylist and attaches the adapter,
 * PAIHANGALLS appends a page, and 4097 reports a timeout. Pull-to-refresh and load-more both wait
 * 2 seconds, then reuse the same request builder. The next seq is always taken from the last
 * loaded item.
 */
package com.telribex.zaixianshuc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.listview.XListView;
import com.telribex.Magazine.R;
import com.telribex.dish.Dish5;
import com.telribex.images.SmartImageView;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.SecondGroup;
import com.telribex.utils.Des;
import com.telribex.utils.MyApp;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.QuanbuTuiThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuanbuPaihAct extends BaseActivity implements XListView.IXListViewListener{
	public static final int PAIHANGALLS = 1026;
	public static final int PAIHANGALL = 6;
	int[] img1 = { R.drawable.ol_lable_one, R.drawable.ol_lable_two,
			R.drawable.ol_lable_three };
	LinearLayout linback;
	TextView textView1;
	String uid;
	Dialog dialog=null;
	MyAdapt myada;
	XListView gvquanbu1;
	private Handler mHandler;
	String seq;
	List<Dish5> Mylist = new ArrayList<Dish5>();
	List<Dish5> new_Mylist = new ArrayList<Dish5>();
	private int sizeBefore=0;
	private int sizeAfter=0;
	String types;
	/**
	 * Every branch dismisses the loading dialog, so each request must eventually deliver one of
	 * these codes.
	 */
	Handler hand = new Handler() {	//listview的加载
		public void handleMessage(Message msg) {
			switch(msg.what){
			case PAIHANGALL:
				// The adapter reads the Mylist field on each call, so replacing the reference here
				// is enough for it to show the new list.
				Mylist = (List<Dish5>) msg.obj;
				gvquanbu1.setAdapter(myada);
				dialog.dismiss();
				break;
			case PAIHANGALLS:
				// Appending happens only when a first page is already loaded. For example, with 18
				// rows and an empty page, sizeBefore is 18 and sizeAfter keeps its 18 from the
				// last append, so the end-of-list toast shows.
				if(Mylist.size()>0){
				sizeBefore = Mylist.size();
				new_Mylist = (List<Dish5>) msg.obj;
				for (int i = 0; i < new_Mylist.size(); i++) {
					Dish5 d5 = new_Mylist.get(i);
					Mylist.add(d5);
					sizeAfter = Mylist.size();
				}
				if(sizeBefore==sizeAfter){
					Toast.makeText(QuanbuPaihAct.this, "已经加载到最后",Toast.LENGTH_SHORT).show();
				}}
				myada.notifyDataSetChanged();
				dialog.dismiss();
				break;
			case 4097:
				dialog.dismiss();
				Toast.makeText(QuanbuPaihAct.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog must exist before any request is sent, because every handler branch dismisses
		// it.
		openLoadingDialog();
		setContentView(R.layout.quanbupai);
		uid = mf.readString("uid","");
		types=getIntent().getStringExtra("types");
		
		// Mylist is still empty here, so seq becomes "0" and the first request starts from the
		// top.
		geneItems();
		init();
		
		ThreadPoolUtil.executor(new QuanbuTuiThread(this, PAIHANGALL, hand,
				"http://www.server.example/ebookreader/dzz/list", RegisterUrl(types, seq, "9",uid), "2"));
		linback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SecondGroup.group.onBackPressed();
		}
		});
		gvquanbu1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A list of type "4" sets the shared MyApp.MIANLIE flag before the magazine list
				// opens.
				if("4".equals(types)){
					MyApp.MIANLIE=1;
				}
				Intent intent = new Intent(QuanbuPaihAct.this,
						ZhazhiliebiaoAct1.class);// 杂志列表
				// Position is offset by one, so row 1 maps to Mylist index 0.
				intent.putExtra("qkid", Mylist.get(position - 1).getQkid());
				intent.putExtra("title", Mylist.get(position - 1).getTitle());
				intent.putExtra("bid", Mylist.get(position - 1).getBid());
				intent.putExtra("num", Mylist.get(position - 1).getNum());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

	}

	private void init() {
		linback = (LinearLayout)findViewById(R.id.linback);
		textView1 = (TextView) findViewById(R.id.textView1);
		gvquanbu1 = (XListView) findViewById(R.id.gvquanbu1);
		gvquanbu1.setPullLoadEnable(true);
		gvquanbu1.setXListViewListener(this);
		mHandler = new Handler();
		
		myada=new MyAdapt();
		if(types.equals("2")){
			textView1.setText("畅销排行");	
		}else{
			textView1.setText("免费榜");
		}

	}
	
	/**
	 * Derives the paging cursor from the last loaded item's seq; with no items it falls back to
	 * "0".
	 */
	private void geneItems() {
		if (Mylist.size() > 0) {
			seq=Mylist.get(Mylist.size() - 1).getSeq();
		}else{
			seq="0";
		}
	}

	public void onRefresh() {// 加载最先显示
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A refresh always asks again from seq "0" with the replace code, dropping any
				// appended pages.
				ThreadPoolUtil.executor(new QuanbuTuiThread(QuanbuPaihAct.this, PAIHANGALL, hand,
						"http://www.server.example/ebookreader/dzz/list", RegisterUrl(types, "0", "9",uid), "2"));
				// 重新启动线程进行网络下载
				onLoad();
			}
		}, 2000);
	}

	public void onLoadMore() {// 加载新的item
		mHandler.postDelayed(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// The cursor must be recomputed here, because Mylist has grown since seq was last
				// set.
				geneItems();
				ThreadPoolUtil.executor(new QuanbuTuiThread(QuanbuPaihAct.this, PAIHANGALLS, hand,
						"http://www.server.example/ebookreader/dzz/list", RegisterUrl(types, seq, "9",uid), "2"));
				onLoad();
				
			}
		}, 2000);
	}

	private void onLoad() {
		gvquanbu1.stopRefresh();
		gvquanbu1.stopLoadMore();
		gvquanbu1.setRefreshTime("刚刚");
	}
	class MyAdapt extends BaseAdapter{

		public int getCount() {
			return Mylist.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Views are inflated and styled only once per recycled row; later calls reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(QuanbuPaihAct.this).inflate(
						R.layout.quanbutuijian, parent, false);
				RelativeLayout realheigh = (RelativeLayout) convertView
						.findViewById(R.id.realheigh);
				SetStyles(realheigh);

				holder = new ViewHolder();
				holder.bookstore_tv_price = (TextView) convertView
						.findViewById(R.id.bookstore_tv_price);
				holder.bookstore_tv_state = (TextView) convertView
						.findViewById(R.id.bookstore_tv_state);
				holder.book_price = (TextView) convertView
						.findViewById(R.id.book_price);
				holder.impaihang = (ImageView) convertView
						.findViewById(R.id.impaihang);
				holder.icon = (SmartImageView) convertView
						.findViewById(R.id.bookstore_iv);
				holder.tvbtitle = (TextView) convertView
						.findViewById(R.id.tvbtitle);
				holder.tvinfo = (TextView) convertView
						.findViewById(R.id.tvinfo);

				SetStyles(holder.bookstore_tv_price, holder.bookstore_tv_state,
						holder.tvbtitle, holder.tvinfo, holder.icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imgurl;
			imgurl = Mylist.get(position).getLogo().toString();
			holder.bookstore_tv_price.setText(Mylist.get(position).getTitle()
					.toString());
			holder.bookstore_tv_state.setText("(共"
					+ Mylist.get(position).getNum().toString() + "期)");
			holder.icon.setImageUrl(imgurl, null, null, 1);
			holder.tvbtitle.setText("更新至"
					+ Mylist.get(position).getBtitle().toString());
			holder.tvinfo.setText(Mylist.get(position).getInfo().toString());

			return convertView;
		}

	}

	/**
	 * Every value except devtype is encrypted, and the device id comes from PhoneUtil. On an
	 * exception the map is returned with only the entries put before the failure.
	 */
	private Map<String, String> RegisterUrl(String type, String seq, String num,String uid) {
		Map<String, String> param = new HashMap<String, String>();
		try {
			param.put("type", Des.encryptDES(type, "YOUR_DES_KEY"));
			param.put("num", Des.encryptDES(num, "YOUR_DES_KEY"));
			param.put("seq", Des.encryptDES(seq, "YOUR_DES_KEY"));
			param.put("uid", Des.encryptDES(uid, "YOUR_DES_KEY"));
			param.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), "YOUR_DES_KEY"));
			param.put("devtype", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return param;
	}
	
	class ViewHolder {
		TextView tvbtitle;
		TextView tvinfo;
		TextView book_price;
		TextView bookstore_tv_state;
		TextView bookstore_tv_price;
		SmartImageView icon;
		ImageView impaihang;
	}
	public void openLoadingDialog() {
		// The dialog is owned by the grandparent activity, so this screen must be hosted two
		// activity levels deep.
		dialog=new Dialog(getParent().getParent(), R.style.dialog);
		View view=LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 判断是否点击了返回键

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// Only the first key-down goes to SecondGroup's back handling. Key-up and repeats are
			// still consumed, so back never reaches this activity's default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
			SecondGroup.group.onBackPressed();
			}
				return true;

		}
		return super.dispatchKeyEvent(event);
	}

}
