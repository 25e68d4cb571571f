/*
 * Shows the details of one magazine issue and drives its buy, download and read actions. onCreate
 * reads the issue's identifiers from the launching intent and queues an encrypted detail request.
 * handler1 parses the JSON reply into the static dish1 and a list of other issues for the grid.
 * The price string in the reply decides which buttons appear: "#", "+" or "0" show download and
 * online reading, and any other value shows the price, points and free-trial buttons. Click
 * handlers start background threads that report back through Messages to handler or handler2, and
 * the "list" and "shujiabid" preferences hold follow and shelf state between visits.
 */
package com.telribex.horizontal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.database.DireDBOpera;
import com.telribex.database.GuanzhuDBOpera;
import com.telribex.database.MReadingDBOpera;
import com.telribex.database.ShujialieDBOper;
import com.telribex.database.ZhaixianDBOpera;
import com.telribex.dish.Dish3;
import com.telribex.dish.Dish4;
import com.telribex.dish.DishShujia;
import com.telribex.dish.Dishmulu;
import com.telribex.dish.Dishmulu1;
import com.telribex.dish.Dishmulu2;
import com.telribex.images.SmartImageView;
import com.telribex.popwindow.JifenPopwindow;
import com.telribex.popwindow.Zhifupopwindow;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.DBManager;
import com.telribex.utils.Des;
import com.telribex.utils.DownLoadServer;
import com.telribex.utils.MyApp;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.yuedu.JinhuayueduAct;
import com.telribex.yuedu.ZhaixianActivity;
import com.telribex.zaixianshuc.LoginActivity;
import com.telribex.zaixianshuc.ZhaixiMuluAct;
import com.telribex.zaixianshuc.ZhazhiDingyueAct;
import com.lorribex.dazhuzai.Thread.GenxinThread;
import com.lorribex.dazhuzai.Thread.GuanzhuThread;
import com.lorribex.dazhuzai.Thread.GuanzhuDelThread;
import com.lorribex.dazhuzai.Thread.MuluThread;
import com.lorribex.dazhuzai.Thread.ReturnObjThread;
import com.lorribex.dazhuzai.Thread.ShiduThread;
import com.lorribex.dazhuzai.Thread.ShuJiaLieThread;
import com.lorribex.dazhuzai.Thread.ShujiaQikanThread;
import com.lorribex.dazhuzai.Thread.ShujiaStatusThread;
import com.lorribex.dazhuzai.Thread.ZhaixianThread;
import com.teltetra.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 杂志详情
 */
public class ZhazhiXQingAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes shared by handler, handler3 and the worker threads. Case labels in handler's
	 * single switch must differ, so a new code cannot reuse any of these values or
	 * DownLoadServer.DOWN_LOAD_SUCCESS.
	 */
	public static final int CESE = 12;
	public static final int GET_DIRECENT_LIST = 256;
	public static final int GET_DIRECEN_LIST = 272;
	public static final int LAYOUT = 10;
	public static final int MULU = 7;
	public static final int MULUMIAN = 8;
	public static final int MULUZAI = 9;
	public static final int SHUJIA = 1;
	public static final int SHUJIALIE = 11;
	public static final int SHUJIAQIK = 5;
	public static final int SHUJIAS = 0;
	public static final int TUIJIAN = 3;
	public static final int XIAZ = 2;
	public static final int ZAIXIAN = 6;
	GridView gvfenlei;
	TextView tv1, tv2, tv3, tvzhaz, tvyuedu;
	Button butjiage1, butjifen, butguanz, butguanz1, butxiazai, butxiazai1,
			butstart;
	TextView tvgengduo, tvgengduo1;
	RelativeLayout relatemore, reheight;
	ImageView imagemore;
	SmartImageView icon1;
	LinearLayout linback, layout1, layout2;
	/**
	 * Assigned only by the static parser getjsonsxian and read by many click handlers afterwards.
	 * It stays null until a detail reply has been parsed. Because it is static, every open
	 * instance of this screen shares it, including instances opened from the grid.
	 */
	static Dish4 dish1 = null;
	/**
	 * id, bookno, qkid, title, bid, num and nums come from the intent and uid from mf. price and
	 * jifen are copied from dish1 in handler1, and bookdir and bookname from the last directory
	 * entry in GET_DIRECENT_LIST.
	 */
	String id, bookno, title, price, num, nums, bid, jifen, bookname, bookdir,
			qkid, uid, statuss;
	ZhaixianDBOpera zaixian_db;
	Button butyuedus, butkaidu, butdu, butjiag1;
	MReadingDBOpera dire_db;
	ShujialieDBOper shujialie;
	private DireDBOpera dbs;
	List<Dish3> Mylist;
	SharedPreferences sp;
	private GuanzhuDBOpera downlist_db;
	private ShujialieDBOper db;
	/**
	 * true means the magazine is not yet followed, so the next tap on butguanz follows it. init
	 * sets it false when bid appears in the "list" preferences.
	 */
	boolean bol = true;
	boolean bol1 = true;
	/**
	 * Download state toggled by butxiazai1. getDirecList sets isRunning, and isPaused makes the
	 * progress label read "暂停" instead of a percentage.
	 */
	boolean isRunning = false;
	boolean isStopped = false;
	boolean isPaused = false;
	int i = 0;
	/**
	 * Flattened directory for downloading: book_infos collects every Dishmulu's Mulu1 entries, and
	 * book_mulu3 collects every Mulu2 entry under those, in order.
	 */
	private List<Dishmulu1> book_infos;
	private List<Dishmulu2> book_mulu3;
	private List<Dishmulu> dires;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading dialog goes up before the layout; handler1 hides it on both the error path
		// and the success path.
		showLoadingDialog();
		setContentView(R.layout.aa);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		bookno = intent.getStringExtra("bookno");
		qkid = intent.getStringExtra("qkid");
		title = intent.getStringExtra("title");
		bid = intent.getStringExtra("bid");
		num = intent.getStringExtra("num");
		nums = intent.getStringExtra("nums");
		uid = mf.readString("uid", "");
		MyApp.QIKANID = qkid;
		// init must run before the request is queued, because handler1 writes into the views and
		// into Mylist, and both are created there.
		init();
		// Uses message code 3, the only code handler1 acts on.
		ThreadPoolUtil.executor(new ReturnObjThread(context, 3, handler1,
				"http://www.magazine-host.example/ebookreader/dzzqk/book",
				getParams(id, qkid, bookno, bid, num)));
		// Registers this screen's handler so DownLoadServer progress reaches it; onResume and
		// onPause repeat the registration.
		DownLoadServer.setHandler(handler);

	}

	@Override
	protected void onRestart() {
		// Hides any loading dialog still showing from before the user left, for example one
		// started by butguanz or butxiazai1.
		hideLoadingDialog();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Re-enables the two buttons that onClick disables to block repeated taps while their
		// directory load runs.
		butxiazai.setClickable(true);
		butdu.setClickable(true);
		DownLoadServer.setHandler(handler);
		super.onResume();
	}

	private void init() {
		tv1 = (TextView) this.findViewById(R.id.tv1);
		tv2 = (TextView) this.findViewById(R.id.tv2);
		tv3 = (TextView) this.findViewById(R.id.tv3);
		tvzhaz = (TextView) this.findViewById(R.id.tvzhaz);
		tvyuedu = (TextView) this.findViewById(R.id.tvyuedu);
		linback = (LinearLayout) this.findViewById(R.id.linback);
		butjiage1 = (Button) this.findViewById(R.id.butjiag1);
		butjifen = (Button) this.findViewById(R.id.butjifen);
		butguanz = (Button) this.findViewById(R.id.butguanz);
		butguanz1 = (Button) this.findViewById(R.id.butguanz1);
		butxiazai1 = (Button) this.findViewById(R.id.butxiazai1);
		butxiazai = (Button) this.findViewById(R.id.butxiazai);
		tvgengduo1 = (TextView) this.findViewById(R.id.tvgengduo1);
		relatemore = (RelativeLayout) this.findViewById(R.id.relatemore);
		reheight = (RelativeLayout) this.findViewById(R.id.reheight);
		imagemore = (ImageView) this.findViewById(R.id.imageView3);
		tvgengduo = (TextView) this.findViewById(R.id.tvgengduo);
		butyuedus = (Button) this.findViewById(R.id.butyuedus);
		butkaidu = (Button) this.findViewById(R.id.butkaidu);
		gvfenlei = (GridView) this.findViewById(R.id.gridView1);
		icon1 = (SmartImageView) this.findViewById(R.id.bookstore_iv);
		butdu = (Button) this.findViewById(R.id.butdu);
		butstart = (Button) this.findViewById(R.id.butstart);
		// butjiage1 was already bound to the same id R.id.butjiag1, so both fields refer to one
		// button.
		butjiag1 = (Button) this.findViewById(R.id.butjiag1);

		layout1 = (LinearLayout) this.findViewById(R.id.layout1);
		layout2 = (LinearLayout) this.findViewById(R.id.layout2);
		// mf's "book_store" value is 0 until the guide dialog has been shown once; writing 1 keeps
		// it from appearing again.
		if (mf.readInt("book_store", 0) == 0) {
			CustomDialog cd = new CustomDialog(ZhazhiXQingAct.this,
					new int[] { R.drawable.ol_book1 }, 0);
			cd.show();
			mf.write("book_store", 1);
		}

		book_infos = new ArrayList<Dishmulu1>();
		book_mulu3 = new ArrayList<Dishmulu2>();
		downlist_db = new GuanzhuDBOpera(this);
		Mylistqik = new ArrayList<DishShujia>();
		SetStyle(reheight);
		dbs = new DireDBOpera(this);
		dire_db = new MReadingDBOpera(this);
		zaixian_db = new ZhaixianDBOpera(this);
		db = new ShujialieDBOper(this);
		butguanz.setOnClickListener(this);
		butjifen.setOnClickListener(this);
		butjiage1.setOnClickListener(this);
		butxiazai1.setOnClickListener(this);
		butxiazai.setOnClickListener(this);
		butyuedus.setOnClickListener(this);
		butdu.setOnClickListener(this);
		linback.setOnClickListener(this);
		tvyuedu.setOnClickListener(this);
		tvzhaz.setOnClickListener(this);
		butkaidu.setOnClickListener(this);
		butstart.setOnClickListener(this);
		Mylist = new ArrayList<Dish3>();
		// Followed ids are stored as "size" plus "p_0" to "p_{size-1}". Example: size 2, p_0 "17",
		// p_1 "42" and bid "42" give icon_focus on the first pass, then icon_focus_pre and bol
		// false on the second pass. With size 0 the loop never runs and the layout's background
		// stays.
		sp = getSharedPreferences("list", MODE_PRIVATE);
		int size = sp.getInt("size", 0);
		for (int i = 0; i < size; i++) {
			String p_str = sp.getString("p_" + i, "");
			if (bid.equals(p_str)) {
				butguanz.setBackgroundResource(R.drawable.icon_focus_pre);
				bol = false;
				break;
			} else {
				butguanz.setBackgroundResource(R.drawable.icon_focus);
			}
		}
		tv1.setText(title);
		// 更多事件
		relatemore.setOnClickListener(new View.OnClickListener() {
			Boolean flag = true;

			@Override
			public void onClick(View v) {
				if (flag) {
					flag = false;
					tvgengduo.setEllipsize(null);
					tvgengduo.setSingleLine(flag);
					tvgengduo1.setVisibility(View.VISIBLE);
					imagemore.setImageResource(R.drawable.down02);
				} else {
					flag = true;
					// valueOf("END") resolves to TextUtils.TruncateAt.END.
					tvgengduo.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					tvgengduo.setLines(3);
					tvgengduo1.setVisibility(View.VISIBLE);
					imagemore.setImageResource(R.drawable.down01);
				}
			}
		});
	}

	// 关注适配器
	class Myadapt extends BaseAdapter {
		private List<Dish3> Mylist;
		private Context context;

		public Myadapt(Context context, List<Dish3> Mylist) {
			this.Mylist = Mylist;
			this.context = context;
		}

		@Override
		public int getCount() {
			int length = Mylist.size();
			if (length > 3) {
				length = 3;
			}
			return length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = null;
			ViewHolder holder;
			// The price label and the touch listener are bound only in this branch, with position
			// captured by the listener. The lines after the if/else run for both new and reused
			// views.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.guanzh, null);
				holder = new ViewHolder();

				holder.bookstore_tv_price = (TextView) view
						.findViewById(R.id.bookstore_tv_price);// 杂志名称
				holder.bookstore_tv_state = (TextView) view
						.findViewById(R.id.bookstore_tv_state);
				holder.book_price = (TextView) view
						.findViewById(R.id.book_price);// 期刊价格
				// Price codes: "#" shows bought, "+" subscribed, and "0" free in R.color.mianfei.
				// Any other value is shown as an amount, so "5" becomes "¥5.00".
				String price = Mylist.get(position).getPrice().toString();
				if (price.equals("#")) {
					holder.book_price.setText("已购买");
				} else if (price.equals("+")) {
					holder.book_price.setText("已订阅");
				} else if (price.equals("0")) {
					holder.book_price.setText("免费");
					holder.book_price.setTextColor(context.getResources()
							.getColor(R.color.mianfei));
				} else {
					holder.book_price.setText("¥" + price + ".00");
				}
				holder.icon = (SmartImageView) view
						.findViewById(R.id.bookstore_iv);// 期刊封面
				// Passes -80 to changeLight on press and 0 on release or cancel. Release also
				// reopens this screen for the tapped issue. Returning true consumes every event,
				// so no click listener on the cover receives it.
				View.OnTouchListener onTouchListener = new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {
							changeLight(((ImageView) view), -80);
							break;
						}
						// 当用户放开View后。
						case MotionEvent.ACTION_UP: {
							changeLight(((ImageView) view), 0);
							Intent intent = new Intent(ZhazhiXQingAct.this,
									ZhazhiXQingAct.class);
							intent.putExtra("id", Mylist.get(position).getId());
							intent.putExtra("bookno", Mylist.get(position)
									.getBookno());
							intent.putExtra("num", Mylist.get(position).getNum());
							intent.putExtra("qkid", Mylist.get(position)
									.getQkid());
							intent.putExtra("title", Mylist.get(position)
									.getTitle());
							intent.putExtra("bid", Mylist.get(position)
									.getBid());
							// Without SINGLE_TOP, CLEAR_TOP finishes an existing instance of this
							// screen and everything above it, then starts a new instance for the
							// chosen issue instead of stacking another copy.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							break;
						}
						// 当手指滑动，或出了父组件的区域。
						// 将图片恢复
						case MotionEvent.ACTION_CANCEL: {
							changeLight(((ImageView) view), 0);
							break;
						}

						default:
							break;
						}
						return true;
					}
				};
				holder.icon.setOnTouchListener(onTouchListener);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			String imgurl = Mylist.get(position).getLogo().toString();
			holder.bookstore_tv_price.setText(Mylist.get(position).getTitle());
			holder.bookstore_tv_state.setText(Mylist.get(position).getBtitle()
					.toString());
			// Passes null for both placeholder arguments, unlike the header image, which passes
			// R.drawable.magazine_bg.
			holder.icon.setImageUrl(imgurl, null, null, 1);
			holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
			return view;
		}

	}

	/**
	 * Caches the views found in R.layout.guanzh; it is stored as the row's tag so recycled rows
	 * skip findViewById.
	 */
	class ViewHolder {
		TextView bookstore_tv_price;
		TextView bookstore_tv_state;
		SmartImageView icon;
		TextView book_price;
	}

	Zhifupopwindow menuWindow;
	JifenPopwindow menuWindow1;

	/**
	 * Listener handed to Zhifupopwindow; only R.id.delate3 acts, closing menuWindow. itemsOnClick1
	 * does the same for the points window menuWindow1.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delate3:
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delate3:
				menuWindow1.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 3) {
				result = msg.obj.toString();
				if (result.equals("error")) {
					Toast.makeText(context, "网络不稳定,请稍候再试!",
							Toast.LENGTH_SHORT).show();
					hideLoadingDialog();
				} else {
					Mylist.clear();
					// getjsonsxian sets dish1 as a side effect, so the reads of dish1 below depend
					// on it being called first.
					Mylist = (List<Dish3>) getjsonsxian(result);
					SetStyle(tv1, tv2);
					tv1.setText(title.toString());
					icon1.setImageUrl(dish1.getLogo(),
							R.drawable.magazine_bg, R.drawable.magazine_bg, 1);
					tv2.setText(dish1.getBtitle());
					tvgengduo.setText(Html.fromHtml(dish1.getInfo()));
					price = dish1.getPrice();
					// Free or already-owned codes show the download and online buttons. Any other
					// price shows the buy buttons: price "3" reads "¥3.00", and jifen "200" reads
					// "200积分" while jifen "0" hides the points button.
					if (price.equals("#") || price.equals("+")
							|| price.equals("0")) {
						butxiazai.setVisibility(View.VISIBLE);
						butxiazai1.setVisibility(View.VISIBLE);
						butdu.setVisibility(View.GONE);
						butjiag1.setVisibility(View.GONE);
						butjifen.setVisibility(View.GONE);
					} else {
						butxiazai.setVisibility(View.GONE);
						butxiazai1.setVisibility(View.GONE);
						butdu.setVisibility(View.VISIBLE);
						butjiag1.setVisibility(View.VISIBLE);
						butjifen.setVisibility(View.VISIBLE);
						butjiage1.setText("¥" + price + ".00");
						jifen = dish1.getJifen();
						if (jifen.equals("0")) {
							butjifen.setVisibility(View.GONE);
							butjifen.setClickable(false);
						} else {
							butjifen.setText(jifen + "积分");
						}
					}
					// Runs after the price branch so a book already on the shelf overrides the
					// visibility chosen above and leaves only butyuedus.
					getjudge();
					new Myadapt(context, Mylist).notifyDataSetChanged();
					gvfenlei.setAdapter(new Myadapt(context, Mylist));
					// Swaps the placeholder layout1 for the filled layout2 once the data is in
					// place.
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					hideLoadingDialog();
				}
			}
		}
	};
	/**
	 * Receives results from the follow, unfollow and GenxinThread workers. Code 3 closes the
	 * loading dialog opened by the butguanz click, and code 4 closes the payment window.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				msg.obj.toString();
			} else if (msg.what == 2) {
				msg.obj.toString();
			} else if (msg.what == 3) {
				hideLoadingDialog();
			} else if (msg.what == 4) {
				menuWindow.dismiss();
			}
		}
	};
	// 按期刊id重新获取书架列表
	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CESE) {
				String qkids = (String) msg.obj;
				// The reply goes to handler, not handler3, and is processed under SHUJIAQIK.
				ThreadPoolUtil.executor(new ShuJiaLieThread(
						ZhazhiXQingAct.this, SHUJIAQIK, handler,
						"http://www.magazine-host.example/ebookreader/local/book",
						qkids, getQikanParams(qkids)));
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 carries the download percentage. At 100 a toast is shown and the download
			// buttons give way to butyuedus.
			case DownLoadServer.DOWN_LOAD_SUCCESS:
				hideLoadingDialog();
				int value = msg.arg1;
				if (isPaused) {
					butxiazai1.setText("暂停");
				} else {
					butxiazai1.setText("下载进度:" + value + "%");
				}
				if (value == 100) {
					Toast.makeText(ZhazhiXQingAct.this, "下载成功,请到书架查看！",
							Toast.LENGTH_SHORT).show();
					butyuedus.setVisibility(View.VISIBLE);
					butxiazai1.setVisibility(View.GONE);
					butxiazai.setVisibility(View.GONE);
				}
				break;
			// Directory list from MuluThread. bookdir and bookname end up holding the last item's
			// values. book_infos is appended to, not cleared, and book_mulu3 is built from all of
			// it. Example: items with 2 and 3 Mulu1 entries add 5 entries, and every Mulu2 list
			// under book_infos then goes into the download task for id.
			case GET_DIRECENT_LIST:
				dires = (List<Dishmulu>) msg.obj;
				for (Dishmulu item : dires) {
					book_infos.addAll(item.getMulu1());
					bookdir = item.getBookdir();
					bookname = item.getBookname();
				}
				for (Dishmulu1 itms : book_infos) {
					book_mulu3.addAll(itms.getMulu2());
				}
				DownLoadServer.addDownLoadTask(id, book_mulu3);
				break;
			// Reply from the shelf-add request. "ok" starts the directory download, refreshes
			// shelf data under SHUJIAQIK and SHUJIALIE, and stores qkid in "shujiaqikan". "had"
			// means the book is already on the shelf, and any other value is reported as a failed
			// download.
			case SHUJIA:
				if (msg.obj.equals("ok")) {
					DownLoadServer.setHandler(handler);
					getDirecList();
					ThreadPoolUtil.executor(new ShuJiaLieThread(
							ZhazhiXQingAct.this, SHUJIAQIK, handler,
							"http://www.magazine-host.example/ebookreader/local/book",
							qkid, getQikanParams(qkid)));
					ThreadPoolUtil.executor(new ShujiaQikanThread(
							ZhazhiXQingAct.this, SHUJIALIE, handler,
							"http://www.magazine-host.example/ebookreader/local/qk",
							getShujiaParams(), uid));
					SharedPreferences qks = getSharedPreferences("shujiaqikan",
							MODE_PRIVATE);
					qks.edit().putString("qkid", qkid).commit();
				} else if (msg.obj.equals("had")) {
					hideLoadingDialog();
					Toast.makeText(ZhazhiXQingAct.this, "书籍已经存在,请到书架阅读！",
							Toast.LENGTH_SHORT).show();
				} else {
					hideLoadingDialog();
					Toast.makeText(ZhazhiXQingAct.this, "下载失败！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Ticks 1 to 9 from the timer thread in getDirecListM, shown as m*10. Tick 4 reads
			// "40%", and at tick 9 the label shows 90% and butdu is swapped for butkaidu.
			case MULUMIAN:
				String str3 = msg.obj.toString();
				int m = Integer.parseInt(str3);
				butdu.setText("加载中:" + m * 10 + "%");
				if (m == 9) {
					butdu.setVisibility(View.GONE);
					butkaidu.setVisibility(View.VISIBLE);
					hideLoadingDialog();
				}
				break;
			// Ticks 1 to 20 from getDirecListZai's timer, shown as the raw count followed by "%".
			// The Integer obj is compared as text, so "20" is the tick that reveals butstart.
			case MULUZAI:
				String str4 = msg.obj.toString();
				butxiazai.setText("加载中:" + str4 + "%");
				if (str4.equals("20")) {
					butxiazai.setVisibility(View.GONE);
					butstart.setVisibility(View.VISIBLE);
				}
				break;
			case MULU:
				String str = msg.obj.toString();
				butxiazai1.setText("下载进度:" + str + "%");
				break;
			// Only closes the loading dialog.
			case 4097:
				hideLoadingDialog();
				break;
			// Opens the reader only when the message text is exactly "100"; any other value is
			// ignored.
			case ZAIXIAN:
				Intent intents = new Intent(ZhazhiXQingAct.this,
						JinhuayueduAct.class);
				intents.putExtra("bookid", id);
				intents.putExtra("bookno", bookno);
				intents.putExtra("title", title);
				if (msg.obj.toString().equals("100")) {
					startActivity(intents);
				}
				break;
			// Stores the shelf's book ids as size_shujia plus p_shujia0, p_shujia1 and so on, the
			// layout getjudge reads. If a shorter list follows a longer one, the extra old keys
			// stay but are never read, because readers stop at size_shujia.
			case SHUJIAQIK:
				Mylistqik.clear();
				Mylistqik = (List<DishShujia>) msg.obj;
				SharedPreferences.Editor editor = getSharedPreferences(
						"shujiabid", MODE_PRIVATE).edit();
				editor.putInt("size_shujia", Mylistqik.size());
				for (int i = 0; i < Mylistqik.size(); i++) {
					editor.putString("p_shujia" + i, Mylistqik.get(i)
							.getBookid());
				}
				editor.commit();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Assigns the shujia field and scans "shujiabid" for this issue's id. A match hides every buy
	 * and download button and shows butyuedus.
	 */
	public void getjudge() {
		shujia = getSharedPreferences("shujiabid", MODE_PRIVATE);
		int size_shujia = shujia.getInt("size_shujia", 0);
		for (int i = 0; i < size_shujia; i++) {
			String p_shujia = shujia.getString("p_shujia" + i, "");
			if (id.equals(p_shujia)) {
				butyuedus.setVisibility(View.VISIBLE);
				butxiazai1.setVisibility(View.GONE);
				butxiazai.setVisibility(View.GONE);
				butdu.setVisibility(View.GONE);
				butjiag1.setVisibility(View.GONE);
				butjifen.setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linback:
			finish();
			break;
		// Flips the icon and bol at once, before the server replies, then starts the follow or
		// unfollow thread, clears the cached list and starts GenxinThread. The dialog shown here
		// closes when handler2 receives code 3, and the "list" preferences are not updated here.
		case R.id.butguanz: {
			showLoadingDialog();
			mf.write("xiaoxi", 1);
			if (bol) {
				butguanz.setBackgroundResource(R.drawable.icon_focus_pre);
				GuanzhuThread pt = new GuanzhuThread(this, handler2, bid, uid);
				new Thread(pt).start();
				bol = false;
				deleteBookCache();
				new Thread(new GenxinThread(this, handler2, uid)).start();
			} else if (!bol) {
				butguanz.setBackgroundResource(R.drawable.icon_focus);
				GuanzhuDelThread pt1 = new GuanzhuDelThread(this, handler2, bid,
						uid);
				new Thread(pt1).start();
				bol = true;
				deleteBookCache();
				new Thread(new GenxinThread(this, handler2, uid)).start();
				break;
			}
			break;
		}
		case R.id.butxiazai:// 在线下载目录
			// Stays disabled until onResume re-enables it.
			butxiazai.setClickable(false);
			getDirecListZai();
			break;
		case R.id.butstart:
			Intent inten = new Intent(this, ZhaixianActivity.class);
			inten.putExtra("bookid", id);
			inten.putExtra("bookno", bookno);
			inten.putExtra("title", title);
			startActivity(inten);
			break;
		// Sends the shelf-add request: ids are encrypted, while logo and titles are sent as plain
		// text. The reply arrives as SHUJIA. On a first tap neither flag is set, so no service
		// toggle happens; isRunning becomes true only once getDirecList runs after an "ok" reply.
		// A later tap stops the service and marks it paused, and the tap after that restarts it.
		case R.id.butxiazai1: {
			showLoadingDialog();
			String novel_qkid = dish1.getQkid();
			String novel_bookid = dish1.getId();
			String novel_bookno = dish1.getBookno();
			String novel_logo = dish1.getLogo();
			String novel_booktitle = dish1.getBtitle();
			String novel_qkname = title;
			ThreadPoolUtil.executor(new ShujiaStatusThread(ZhazhiXQingAct.this, SHUJIA,
					handler, "http://www.magazine-host.example/ebookreader/local/add",
					getAddParams(novel_qkid, novel_bookid, novel_bookno,
							novel_logo, novel_booktitle, novel_qkname, uid)));
			if (isRunning) {
				System.out.println("aaa");
				stopService(new Intent(getBaseContext(), DownLoadServer.class));
				isStopped = true;
				isRunning = false;
				isPaused = true;
			} else if (isStopped) {
				System.out.println("aab");
				startService(new Intent(getBaseContext(), DownLoadServer.class));
				isRunning = true;
				isStopped = false;
				isPaused = false;
			}
			break;
		}
		case R.id.butyuedus:
			Intent intent1 = new Intent(this, JinhuayueduAct.class);
			intent1.putExtra("bookid", id);
			intent1.putExtra("bookno", bookno);
			intent1.putExtra("title", title);
			startActivity(intent1);
			break;
		case R.id.butdu:// 免费杂志目录
			butdu.setClickable(false);
			getDirecListM();
			break;
		// Passes the same extras as getDirecListM's cached-directory branch.
		case R.id.butkaidu:
			Intent intentmianf = new Intent(this, ZhaixiMuluAct.class);
			intentmianf.putExtra("bookid", id);
			intentmianf.putExtra("bookno", bookno);
			intentmianf.putExtra("title", title);
			intentmianf.putExtra("price", price);
			intentmianf.putExtra("jifen", jifen);
			intentmianf.putExtra("qkid", qkid);
			intentmianf.putExtra("bid", bid);
			intentmianf.putExtra("num", num);
			intentmianf.putExtra("uid", uid);
			intentmianf.putExtra("btitle", dish1.getBtitle());
			startActivity(intentmianf);
			break;
		case R.id.butjiag1: {
			String isdenglu = mf.readString("isdenglu", "");
			// A stored value of "1" triggers the login prompt. Confirming opens LoginActivity with
			// CLEAR_TOP and finishes this screen.
			if (isdenglu.equals("1")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("请先注册登录！！");
				builder.setPositiveButton(this.getString(R.string.Ensure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(ZhazhiXQingAct.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
				builder.setNeutralButton(this.getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			} else {
				// Free or owned price codes do nothing. Any other price opens the payment window
				// with this issue's parameters, anchored at the bottom of R.id.linid.
				if(price.equals("#") || price.equals("+") || price.equals("0")){
					
				}else{
				HashMap<String, String> zfbParam = new HashMap<String, String>();
				zfbParam.put("id", id);
				zfbParam.put("bookno", bookno);
				zfbParam.put("qkid", qkid);
				zfbParam.put("title", title);
				zfbParam.put("bid", bid);
				zfbParam.put("num", num);
				zfbParam.put("uid", uid);
				zfbParam.put("price", price);
				zfbParam.put("btitle", dish1.getBtitle());
				menuWindow = new Zhifupopwindow(ZhazhiXQingAct.this, zfbParam,
						itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation(
						ZhazhiXQingAct.this.findViewById(R.id.linid),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				}}
			break;
		}
		case R.id.butjifen: {
			String isdenglus = mf.readString("isdenglu", "");
			if (isdenglus.equals("1")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("请先注册登录！！");
				builder.setPositiveButton(this.getString(R.string.Ensure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(ZhazhiXQingAct.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
				builder.setNeutralButton(this.getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			} else {
				// jifen "0" shows a toast instead of the points window. Otherwise buytype "2" and
				// the point cost go into the window's parameter map.
				if (jifen.equals("0")) {
					Toast.makeText(ZhazhiXQingAct.this, "本杂志不能用积分购买",
							Toast.LENGTH_SHORT).show();
				} else {
					HashMap<String, String> jefenMap = new HashMap<String, String>();
					jefenMap.put("id", id);
					jefenMap.put("bid", bid);
					jefenMap.put("qkid", qkid);
					jefenMap.put("bookno", bookno);
					jefenMap.put("uid", uid);
					jefenMap.put("num", num);
					jefenMap.put("buytype", "2");
					jefenMap.put("point", jifen);
					jefenMap.put("title", title);
					jefenMap.put("btitle", dish1.getBtitle());
					menuWindow1 = new JifenPopwindow(ZhazhiXQingAct.this,
							jefenMap, itemsOnClick1);
					// 显示窗口
					menuWindow1.showAtLocation(
							ZhazhiXQingAct.this.findViewById(R.id.linid),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				}

			}
			break;
		}
		case R.id.tvzhaz:
			finish();
			break;
		case R.id.tvyuedu:
			// An empty uid stops here. Otherwise the subscription screen opens with dish1's end
			// time.
			if (uid.equals("")) {
				Toast.makeText(ZhazhiXQingAct.this, "请登录！", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent(this, ZhazhiDingyueAct.class);
				intent.putExtra("id", id);
				intent.putExtra("bookno", bookno);
				intent.putExtra("qkid", qkid);
				intent.putExtra("bid", bid);
				intent.putExtra("num", num);
				intent.putExtra("nums", nums);
				intent.putExtra("title", title);
				intent.putExtra("endtime", dish1.getEndtime());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Runs downlist_db.Dire1Clear on the thread pool instead of the UI thread.
	 */
	public void deleteBookCache() {
		ThreadPoolUtil.executor(new deleteBookThread());
	}

	class deleteBookThread implements Runnable {

		@Override
		public void run() {
			downlist_db.Dire1Clear();
		}

	}

	List<DishShujia> Mylistqik;
	SharedPreferences shujia;
	SharedPreferences shujiamianfei;

	// 获取期刊列表用
	private Map<String, String> getQikanParams(String qkid) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
			params.put("devtype", "1");
			params.put("qkid", Des.encryptDES(qkid, "YOUR_KEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	// 书架
	private Map<String, String> getAddParams(String qkid, String bookid,
			String bookno, String logo, String booktitle, String qkname,
			String uid) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
			params.put("devtype", "1");
			params.put("qkid", Des.encryptDES(qkid, "YOUR_KEY"));
			params.put("bookid", Des.encryptDES(bookid, "YOUR_KEY"));
			params.put("bookno", Des.encryptDES(bookno, "YOUR_KEY"));
			params.put("logo", logo);
			params.put("booktitle", booktitle);
			params.put("qkname", qkname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Carries only the user, app and device-type fields, so the request is keyed on the user
	 * alone.
	 */
	private Map<String, String> getShujiaParams() {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
			params.put("devtype", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	// 杂志详情用
	private Map<String, String> getParams(String id, String qkid,
			String bookno, String bid, String num) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("id", Des.encryptDES(id, "YOUR_KEY"));
			params.put("qkid", Des.encryptDES(qkid, "YOUR_KEY"));
			params.put("bookno", Des.encryptDES(bookno, "YOUR_KEY"));
			params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(this),
					"YOUR_KEY"));
			params.put("bid", Des.encryptDES(bid, "YOUR_KEY"));
			params.put("num", Des.encryptDES(num, "YOUR_KEY"));
			params.put("devtype", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 解析杂志详情及往期列表
	 * */
	public static List<Dish3> getjsonsxian(String result) {
		List<Dish3> list = new ArrayList<Dish3>();
		try {
			JSONObject jsonobj = new JSONObject(result);
			JSONObject jsonbs = jsonobj.getJSONObject("bdata");
			String id1 = jsonbs.getString("id");
			String qkid1 = jsonbs.getString("qkid");
			String bookno1 = jsonbs.getString("bookno");
			String btitle1 = jsonbs.getString("btitle");
			String logo1 = jsonbs.getString("logo");
			String price1 = jsonbs.getString("price");
			String info1 = jsonbs.getString("info");
			String bid1 = jsonbs.getString("bid");
			String jifen = jsonbs.getString("jifen");
			String endtime = jsonbs.getString("endtime");
			// Assigned only after all ten bdata fields have been read.
			dish1 = new Dish4();
			dish1.setId(id1);
			dish1.setQkid(qkid1);
			dish1.setBookno(bookno1);
			dish1.setBtitle(btitle1);
			dish1.setLogo(logo1);
			dish1.setPrice(price1);
			dish1.setInfo(info1);
			dish1.setBid(bid1);
			dish1.setJifen(jifen);
			dish1.setEndtime(endtime);
			JSONArray jsonArr = jsonobj.getJSONArray("qlist");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonbb = jsonArr.getJSONObject(i);
				String id = jsonbb.optString("id");
				String bookno = jsonbb.optString("bookno");
				String btitle = jsonbb.optString("btitle");
				String logo = jsonbb.optString("logo");
				String price = jsonbb.optString("price");
				String title = jsonbb.getString("title");
				String qkid = jsonbb.getString("qkid");
				String bid = jsonbb.getString("bid");
				String num = jsonbb.getString("num");
				Dish3 dish = new Dish3();
				dish.setId(id);
				dish.setBookno(bookno);
				dish.setBtitle(btitle);
				dish.setLogo(logo);
				dish.setPrice(price);
				dish.setTitle(title);
				dish.setQkid(qkid);
				dish.setBid(bid);
				dish.setNum(num);
				list.add(dish);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Clears book_mulu3 and calls dbManager.down, then queues MuluThread, whose reply arrives as
	 * GET_DIRECENT_LIST. isRunning is set when the thread is queued, before any reply.
	 */
	private void getDirecList() {
		book_mulu3.clear();
		DBManager dbManager = new DBManager(ZhazhiXQingAct.this);
		dbManager.down();

		ThreadPoolUtil.executor(new MuluThread(this, GET_DIRECENT_LIST,
				handler, id, bookno));
		isRunning = true;
	}

	/**
	 * 免费试读目录
	 */
	private void getDirecListM() {
		book_infos = dire_db.getDiresList(id);
		if (book_infos.size() != 0) {
			Intent intentmianf = new Intent(this, ZhaixiMuluAct.class);
			intentmianf.putExtra("bookid", id);
			intentmianf.putExtra("bookno", bookno);
			intentmianf.putExtra("title", title);
			intentmianf.putExtra("price", price);
			intentmianf.putExtra("jifen", jifen);
			intentmianf.putExtra("qkid", qkid);
			intentmianf.putExtra("bid", bid);
			intentmianf.putExtra("num", num);
			intentmianf.putExtra("uid", uid);
			intentmianf.putExtra("btitle", dish1.getBtitle());
			startActivity(intentmianf);
		} else {
			ThreadPoolUtil.executor(new ShiduThread(this, GET_DIRECEN_LIST,
					handler, id, bookno));
			new Thread() {
				int i = 0; // 每个线程用自己的计数和标志
				boolean bol1 = true;

				public void run() {
					while (bol1) {
						try {
							sleep(1000);
							i++;
							if (i == 9) {
								bol1 = false;
							}
							Message message = new Message();
							message.obj = i;
							message.what = MULUMIAN;
							handler.sendMessage(message);
						} catch (Exception e) {
						}
					}
				};
			}.start();
		}
	}

	/**
	 * 在线目录
	 */
	private void getDirecListZai() {
		book_infos = zaixian_db.getDiresList(id);
		if (book_infos.size() != 0) {
			Intent intents = new Intent(this, ZhaixianActivity.class);
			intents.putExtra("bookid", id);
			intents.putExtra("bookno", bookno);
			intents.putExtra("title", title);
			startActivity(intents);
		} else {
			ThreadPoolUtil.executor(new ZhaixianThread(this, GET_DIRECEN_LIST,
					handler, id, bookno));
			new Thread() {
				int i = 0; // 每个线程用自己的计数和标志
				boolean bol1 = true;

				public void run() {
					while (bol1) {
						try {
							sleep(1000);
							i++;
							if (i == 20) {
								bol1 = false;
							}
							Message message = new Message();
							message.obj = i;
							message.what = MULUZAI;
							handler.sendMessage(message);
						} catch (Exception e) {
						}
					}
				};
			}.start();
		}
	}

	@Override
	protected void onPause() {
		// Registers handler again before pausing, so progress messages still reach this screen's
		// views while another screen is in front.
		DownLoadServer.setHandler(handler);
		super.onPause();
	}

}
