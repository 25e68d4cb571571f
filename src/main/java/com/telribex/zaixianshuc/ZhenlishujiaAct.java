/*
 * Shows the locally stored bookshelf as a grid of checkable covers and deletes the chosen books.
 * The list comes from ShujialieDBOper and is drawn by Myadapt1. Its book ids are copied into the
 * "shujiabid" preferences on create, on destroy and on each SHUJIAQIK message. Tapping a cover or
 * the select-all button marks positions in the adapter's map and sets quanbu. The delete popup
 * gathers the marked positions, and deleteItem sends or queues the server deletes, clears both
 * shelf tables, removes cached downloads on the thread pool and closes the screen.
 */
package com.telribex.zaixianshuc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.database.DireDBOpera;
import com.telribex.database.ShujiaDBOpera;
import com.telribex.database.ShujialieDBOper;
import com.telribex.dish.DishShujia;
import com.telribex.dish.Dishqikan;
import com.telribex.images.SmartImageView;
import com.telribex.popwindow.DeletePopwindow;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.Des;
import com.telribex.utils.DownListDBOpera;
import com.telribex.utils.DownLoadServer;
import com.telribex.utils.NetWorkUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.ShujiaStatusThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhenlishujiaAct extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	GridView gridbianji;
	Map<String, String> params;

	ShujialieDBOper shujialie;
	List<DishShujia> Mylistqik;
	TextView tvnum;

	LinearLayout linqxiao;
	RelativeLayout relxiabiao;
	Button butdelete;
	boolean bolim = true;
	ImageView butQuanxuan;
	int i = 0;
	Myadapt1 myadapt;
	boolean boll;
	/**
	 * Delete mode read by deleteItem. 0 means nothing has been chosen yet, and deleting then does
	 * nothing. 1 is set by a single tap and deletes only the marked positions. 2 is set by
	 * select-all and deletes every book.
	 */
	int quanbu = 0;
	/**
	 * When this is 1, getView shows every checkbox as checked whatever the map holds; only
	 * select-all sets it.
	 */
	int quanxuan = 0;
	String qkid;
	String name;

	List<Dishqikan> Mylist;
	ShujiaDBOpera shujia;

	/**
	 * Message codes for handler. SHUJIADE carries the server reply to a delete, SHUJIAQIK carries
	 * a fresh List of DishShujia, and DELETE_CACHE_BOOK is posted by deleteBookThread with the
	 * book id.
	 */
	public static final int SHUJIADE = 5;

	public static final int SHUJIAQIK = 6;

	public static final int SHUJIAQIK1 = 7;
	public static final int DELETE_CACHE_BOOK = 0x300;

	/**
	 * Created on the UI thread while the activity is built, so messages from the worker threads
	 * are handled on the main looper, where touching the grid and showing toasts is allowed.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHUJIADE:
				if (msg.obj.toString().equals("ok")) {
					Toast.makeText(ZhenlishujiaAct.this, " 删除成功！", Toast.LENGTH_SHORT).show();
				}
				break;
			case SHUJIAQIK:
				// Replaces the whole list and rebinds the adapter, then rewrites the shelf ids so
				// readers of "shujiabid" see the new set.
				Mylistqik = (List<DishShujia>) msg.obj;
				gridbianji.setAdapter(myadapt);
				SharedPreferences sp = getSharedPreferences("shujiabid", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// size_shujia bounds the p_shujia keys: three books write p_shujia0 to p_shujia2.
				// Older keys above that index are left in place, so readers must stop at
				// size_shujia.
				editor.putInt("size_shujia", Mylistqik.size());

				for (int i = 0; i < Mylistqik.size(); i++) {
					editor.putString("p_shujia" + i, Mylistqik.get(i)
							.getBookid());
				}
				editor.commit();
				break;
			}
			super.handleMessage(msg);
		};

	};
	String uid;
	/**
	 * Callback for the DeletePopwindow buttons. Confirm turns every map entry whose value is true
	 * into a position list, so a cover unchecked by a second tap (stored as false) is skipped.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delate3:
				List<Integer> list = new ArrayList<Integer>();
				for (Map.Entry<Integer, Boolean> entry : myadapt.map.entrySet()) {
					if (entry.getValue()) {
						list.add(entry.getKey());
					}
				}
				deleteItem(list);
				menuWindow.dismiss();
				break;
			case R.id.butquxiao:
				menuWindow.dismiss();
				break;
			default:
				break;
			}

		}
	};
	private DownListDBOpera downlist_db;
	private DireDBOpera db;
	DeletePopwindow menuWindow;
	GridView menuGrid;
	private PopupWindow popupWindow1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhenlishuji);
		uid = mf.readString("uid", "");
		init();

		// Replaces the empty list made in init with the stored shelf. With no books the adapter is
		// never attached and the preference copy is left as it was.
		Mylistqik = shujialie.getDiresList();
		

		if (Mylistqik.size() != 0) {

			gridbianji.setAdapter(myadapt);

			SharedPreferences sp = getSharedPreferences("shujiabid", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("size_shujia", Mylistqik.size());

			for (int i = 0; i < Mylistqik.size(); i++) {
				editor.putString("p_shujia" + i, Mylistqik.get(i).getBookid());
			}
			editor.commit();
			
		} 

	}
	@Override
	protected void onDestroy() {
		// Reloads the shelf after any deletions and writes the preference copy unconditionally, so
		// an emptied shelf stores size_shujia 0.
		Mylistqik = shujialie.getDiresList();
		

		if (Mylistqik.size() != 0) {

			gridbianji.setAdapter(myadapt);
		}

		SharedPreferences sp = getSharedPreferences("shujiabid", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("size_shujia", Mylistqik.size());

		for (int i = 0; i < Mylistqik.size(); i++) {
			editor.putString("p_shujia" + i, Mylistqik.get(i).getBookid());
		}
		editor.commit();

		super.onDestroy();
	}

	/**
	 * Binds the views and creates the database helpers and the adapter; onCreate calls it before
	 * loading the list because Mylistqik and shujialie are read right after.
	 */
	private void init() {
		gridbianji = (GridView) findViewById(R.id.gridbianji);
		linqxiao = (LinearLayout) findViewById(R.id.linquxiao);
		relxiabiao = (RelativeLayout) findViewById(R.id.relxiabiao);
		butdelete = (Button) findViewById(R.id.butdelete);
		butQuanxuan = (ImageView) findViewById(R.id.butQuanxuan);
		tvnum = (TextView) findViewById(R.id.tvnum);
		downlist_db = new DownListDBOpera(this);
		db = new DireDBOpera(this);

		Mylist = new ArrayList<Dishqikan>();
		Mylistqik = new ArrayList<DishShujia>();

		
		params = new HashMap<String, String>();
		myadapt = new Myadapt1();
		shujia = new ShujiaDBOpera(this);
		shujialie = new ShujialieDBOper(this);

		linqxiao.setOnClickListener(this);
		butdelete.setOnClickListener(this);
		butQuanxuan.setOnClickListener(this);
		gridbianji.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linquxiao:

			finish();
			break;
		case R.id.butQuanxuan:
			// Marks positions 0 to length-1 as true, e.g. three books give map {0=true, 1=true,
			// 2=true}, and shows the bottom bar that holds the delete button.
			int length = Mylistqik.size();
			if (length == 0) {
				Toast.makeText(this, "书架为空,请到书城下载", Toast.LENGTH_SHORT).show();
			} else {
				quanxuan = 1;
				for (int j = 0; j < length; j++) {
					myadapt.map.put(j, true);
				}
				myadapt.notifyDataSetChanged();
				relxiabiao.setVisibility(View.VISIBLE);
				quanbu = 2;
			}

			break;
		case R.id.butdelete:
		
			// A new popup is built on each press; its buttons report back through itemsOnClick,
			// which dismisses it.
			menuWindow = new DeletePopwindow(ZhenlishujiaAct.this, itemsOnClick);
			menuWindow.showAtLocation(findViewById(R.id.parents),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;

		default:
			break;
		}

	}
	/**
	 * Clears a book's downloaded data off the UI thread; the result comes back to handler as
	 * DELETE_CACHE_BOOK with the book id.
	 */
	public void deleteBookCache(String bookid) {
		ThreadPoolUtil.executor(new deleteBookThread(bookid));
	}
	class deleteBookThread implements Runnable {
		String bookid;
		public deleteBookThread(String bookid) {
			this.bookid = bookid;
		}
		@Override
		public void run() {
			downlist_db.downListDeleteFiles(bookid);
			downlist_db.downListDeleteItem(bookid);
			db.Dir1Clear(bookid);
			// down_item and down_sum are both keyed by book id; both are removed, but only when
			// down_item holds the book.
			if (DownLoadServer.down_item.containsKey(bookid)) {
				DownLoadServer.down_item.remove(bookid);
				DownLoadServer.down_sum.remove(bookid);
			}
			Message msg = handler.obtainMessage();
			msg.what = DELETE_CACHE_BOOK;
			msg.obj = bookid;
			handler.sendMessage(msg);
		}
	}
	/**
	 * Positions index Mylistqik in grid order. Online, each book's id goes to the delete endpoint
	 * on the pool and the reply arrives as SHUJIADE. Offline, "id,qkid" is kept and appended to
	 * the "shujia_ids" preference. Either way the local rows and the cache are removed at once and
	 * the activity finishes.
	 */
	private void deleteItem(List<Integer> position) {
		List<String>ids=new ArrayList<String>();
		String  regularEx = "#";
		String idStr="";
		if (quanbu == 1) {
			
			if (position != null && position.size() > 0) {

				
				for (int i = 0; i < position.size(); i++) {

					int loc = position.get(i);
					
					// The network is checked once per book, so if the connection drops partway
					// through the loop, the earlier books are sent and the later ones are queued.
					if(!NetWorkUtil.hasNetWork(context)){
						ids.add(Mylistqik.get(loc).getId()+","+Mylistqik.get(loc).getQkid());
					}else{
						
						ThreadPoolUtil.executor(new ShujiaStatusThread(this, SHUJIADE, handler, "http://www.bookserver.example/ebookreader/local/del", getDelParams(Mylistqik.get(loc).getId(), uid)));
					}
					shujialie.Dir1Clear(Mylistqik.get(loc).getBookid());
					shujia.Dir1Clear(Mylistqik.get(loc).getQkid());
					deleteBookCache(Mylistqik.get(loc).getBookid());
				}
				// Each entry is followed by '#', so "3,7" and "5,9" become "3,7#5,9#", and later
				// appends to the stored value stay separable.
				if (ids.size() > 0) {

					for (int i = 0; i < ids.size(); i++) {
						idStr = idStr + ids.get(i);
						idStr=idStr+regularEx;
					}
							  
				}
				// Written even when idStr is empty, which leaves the stored queue unchanged.
				SharedPreferences sp = getSharedPreferences("ids", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("shujia_ids", sp.getString("shujia_ids", "") + idStr);
				editor.commit();
				myadapt.map.clear();
			}

			finish();
		} else if (quanbu == 2) {

			
			// Every book is handled. The table clears here take no id and run on every pass, while
			// the cache is still removed book by book.
			for (int i = 0; i < Mylistqik.size(); i++) {

				if(!NetWorkUtil.hasNetWork(context)){
					ids.add(Mylistqik.get(i).getId()+","+Mylistqik.get(i).getQkid());
				}else{
					
					ThreadPoolUtil.executor(new ShujiaStatusThread(this, SHUJIADE, handler, "http://www.bookserver.example/ebookreader/local/del", getDelParams(Mylistqik.get(i).getId(), uid)));
					
				}
				shujialie.Dir1Clear();
				shujia.Dir1Clear();
				deleteBookCache(Mylistqik.get(i).getBookid());

			}
			if (ids.size() > 0) {

				for (int i = 0; i < ids.size(); i++) {
					idStr = idStr + ids.get(i);
					idStr=idStr+regularEx;
				}
						  
			}
			SharedPreferences sp = getSharedPreferences("ids", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("shujia_ids", sp.getString("shujia_ids", "") + idStr);
			editor.commit();
			myadapt.map.clear();
			finish();
		}



	}

	/**
	 * Builds the delete request. uid and the book id are Des-encrypted with the same key as the
	 * app id, and devtype is sent plain as "1". If encryption throws, the trace is printed and the
	 * map is returned with only the entries added before the failure.
	 */
	private Map<String, String> getDelParams(String id, String uid) {

		Map<String, String> params = new HashMap<String, String>();

		try {
			params.put("uid", Des.encryptDES(uid, "DES_KEY_PLACEHOLDER"));
			params.put("appdzid", Des.encryptDES("APP_ID_PLACEHOLDER", "DES_KEY_PLACEHOLDER"));
			params.put("devtype", "1");
			params.put("id", Des.encryptDES(id, "DES_KEY_PLACEHOLDER"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}
	/**
	 * Same fields as getDelParams, without the book id.
	 */
	private Map<String, String> getShujiaParams(String uid) {

		Map<String, String> params = new HashMap<String, String>();

		try {
			params.put("uid", Des.encryptDES(uid, "DES_KEY_PLACEHOLDER"));
			params.put("appdzid", Des.encryptDES("APP_ID_PLACEHOLDER", "DES_KEY_PLACEHOLDER"));
			params.put("devtype", "1");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	

	/**
	 * Draws one cell per book in Mylistqik. map records each cell's check state keyed by grid
	 * position, not by book, so it only holds while the list keeps the order that was drawn.
	 */
	class Myadapt1 extends BaseAdapter {
		public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

		@Override
		public int getCount() {
			return Mylistqik.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than the book.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderqk holder = null;

			// Cells are recycled: the holder that caches the child views is stored as the view tag
			// and read back here and in onItemClick.
			if (convertView == null) {

				convertView = LayoutInflater.from(ZhenlishujiaAct.this)
						.inflate(
								R.layout.shangye1,
								parent, false);
				holder = new ViewHolderqk();

				holder.bookstore_tv_price = (TextView) convertView
						.findViewById(R.id.bookstore_tv_price);
				holder.bookstore_tv_state = (TextView) convertView
						.findViewById(R.id.bookstore_tv_state);
				holder.book_price = (TextView) convertView
						.findViewById(R.id.book_price);
				holder.icon = (SmartImageView) convertView
						.findViewById(R.id.bookstore_iv);
				holder.images = (ImageView) convertView
						.findViewById(R.id.images);
				SetStyle1(holder.bookstore_tv_price, holder.bookstore_tv_state,
						holder.book_price, holder.images);
				SetStyle1(holder.icon);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolderqk) convertView.getTag();
			}

	
			String imgurl = Mylistqik.get(position).getLogo().toString();
			holder.bookstore_tv_price.setText(Mylistqik.get(position)
					.getBooktitle().toString());
			holder.icon.setImageUrl(imgurl, null, null, 1);

			// The checkbox is looked up on every bind and tagged with its book; a position missing
			// from map counts as unchecked.
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.check);
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.checkbox.setTag(Mylistqik.get(position));
			boolean flag;
			if (map.get(position) != null) {
				flag = map.get(position);
			} else {
				flag = false;
			}
			if (quanxuan == 0) {
				holder.checkbox.setChecked(flag);
			} else if (quanxuan == 1) {
				holder.checkbox.setChecked(true);
			}
			return convertView;
		}

	}

	class ViewHolderqk {
		TextView bookstore_tv_price, bookstore_tv_state,
				book_price;
		SmartImageView icon;
		ImageView images;
		CheckBox checkbox;

	}

	/**
	 * Toggles the tapped cell's checkbox through the holder tag and records the new state in map.
	 * Checking sets quanbu to 1 and shows the bottom bar; unchecking any cell hides the bar, even
	 * while other cells stay checked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("bba");
		ViewHolderqk holder = (ViewHolderqk) view.getTag();
		if (holder.checkbox.isChecked()) {
			System.out.println("bbb");

			relxiabiao.setVisibility(View.GONE);
			holder.checkbox.setChecked(false);

		} else {
			System.out.println("bbc");
			relxiabiao.setVisibility(View.VISIBLE);
			quanbu = 1;
			holder.checkbox.setChecked(true);
		}

		myadapt.map.put(position, holder.checkbox.isChecked());
	}

	

}
