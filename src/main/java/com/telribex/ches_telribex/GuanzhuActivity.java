/*
 * Shows the user's followed magazines in a grid. onCreate reads uid from mf, binds the views,
 * shows a loading dialog and starts GenxinThread, which posts what 3 with a List<Dish6> to hand.
 * hand stores the list, puts its size on the tab badge, in mf and in the "list" preferences, binds
 * the adapter, then starts LoginPointThread, whose reply goes to handler. handler shows
 * DengluPopwindow only when today's record has status "0". Touching a cover starts
 * GuanzhuReadThread, which also replies to hand, and opens ZhazhiliebiaoAct1.
 */
package com.telribex.ches_telribex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.database.GuanzhuDBOpera;
import com.telribex.dish.DayPointInfo;
import com.telribex.dish.Dish6;
import com.telribex.images.SmartImageView;
import com.telribex.popwindow.DengluPopwindow;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.MyTabyhosAct;
import com.telribex.utils.Des;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.zaixianshuc.PersonActivity;
import com.telribex.zaixianshuc.VipActivity;
import com.telribex.zaixianshuc.ZhazhiliebiaoAct1;
import com.lorribex.dazhuzai.Thread.GenxinThread;
import com.lorribex.dazhuzai.Thread.GuanzhuReadThread;
import com.lorribex.dazhuzai.Thread.LoginPointThread;
import com.teltetra.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注
 */
public class GuanzhuActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each what 3 message replaces this list, and MyAdapt reads the field on every call, so the
	 * grid always shows the latest list.
	 */
	List<Dish6> Mylist;
	/**
	 * Delay between retries in showPopwindow's polling for a laid-out anchor view.
	 */
	private int checkInterval = 5; // 检测视图是否已显示的间隔（毫秒）

	RelativeLayout reshop;
	TextView tvnum;
	DengluPopwindow denPopw;
	GuanzhuDBOpera dire_db;
	String uid;
	Handler mHandler;
	GridView gridBianji;
	int xiao;
	Button imvip;
	RelativeLayout linperson;

	Dialog dialog = null;
	/**
	 * Handles only what 3 and ignores every other code.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				Mylist = (List<Dish6>) msg.obj;
				tvnum.setText(Mylist.size() + "");
				tvnum.setVisibility(View.VISIBLE);
				mf.write("listsize", Mylist.size());
				// Stores "size" plus one bid per index. For 3 items it writes size=3 and p_0, p_1
				// and p_2, so readers should bound the p_ keys by "size".
				SharedPreferences sp = getSharedPreferences("list",
						MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putInt("size", Mylist.size());
				for (int i = 0; i < Mylist.size(); i++) {
					edit.putString("p_" + i, Mylist.get(i).getBid());
				}
				edit.commit();

				// A new adapter is set on each reload so the grid redraws with the new list.
				gridBianji.setAdapter(new MyAdapt());

				// 检测点数

				ThreadPoolUtil.executor(new LoginPointThread(
						GuanzhuActivity.this, CHECK_LOGIN_POINT, handler,
						"http://www.magazine-server.example/ebookreader/apijf/day", getLoginPointParams()));
				// The loading dialog shown in onCreate is hidden only here, after a list arrives,
				// or on handler's 0x1001.
				hideLoadingDialog();
			}

		}

	};

	// 自动登陆验证
	public static final int CHECK_LOGIN_POINT = 0X101;
	// 获取登陆点
	public static final int GET_LOGIN_POINT = 0X102;
	// 检查更新
	public static final int CHECK_VERSION = 0X106;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before the thread starts, because hand uses tvnum and gridBianji as soon
		// as the list arrives.
		setContentView(R.layout.guanz);

		uid = mf.readString("uid", "");

		mHandler = new Handler();
		init();
		showLoadingDialog();
		new Thread(new GenxinThread(this, hand, uid)).start();

	}

	@Override
	protected void onRestart() {
		// The list is reloaded on return only when the "xiaoxi" flag is 1.
		int xiaoxi = mf.readInt("xiaoxi", 0);

		if (1 == xiaoxi) {
			new Thread(new GenxinThread(this, hand, uid)).start();
		}

		super.onRestart();
	}

	@Override
	protected void onResume() {
		// uid is re-read on every resume so that later requests use the current login.
		uid = mf.readString("uid", "");

		super.onResume();
	}

	private void showPopwindow(List<DayPointInfo> pointinfo) {
		denPopw = new DengluPopwindow(pointinfo, GuanzhuActivity.this, uid);

		// showAtLocation needs a laid-out anchor, so this reposts itself every checkInterval until
		// linid1 has a non-zero width and height.
		Runnable showPopRun = new Runnable() {
			@Override
			public void run() {
				View view = findViewById(R.id.linid1);
				if (view == null || view.getWidth() <= 0
						|| view.getHeight() <= 0) {
					mHandler.postDelayed(this, checkInterval);
				} else {
					// 等视图加载以后再执行显示Popwindow的任务
					denPopw.showAtLocation(findViewById(R.id.linid1),
							Gravity.CENTER, 0, 0);

					mHandler.removeCallbacks(this);

				}
			}
		};
		mHandler.post(showPopRun);

	}

	/**
	 * Builds the same parameters as getLoginPointParams, but for the given uid.
	 */
	private Map<String, String> getParams(String uid1) {

		Map<String, String> params = new HashMap<String, String>();
		try {
			// If encryption throws, uid and appdzid are left out, while devtype is always added.
			params.put("uid", Des.encryptDES(uid1, "YOUR_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
		} catch (Exception e) {

			e.printStackTrace();
		}
		params.put("devtype", "1");
		return params;
	}

	private void init() {
		Mylist = new ArrayList<Dish6>();
		dire_db = new GuanzhuDBOpera(this);
		imvip = (Button) findViewById(R.id.imvip);
		linperson = (RelativeLayout) findViewById(R.id.lin1);
		reshop = (RelativeLayout) findViewById(R.id.reshop);
		gridBianji = (GridView) findViewById(R.id.gridbianji);
		linperson.setOnClickListener(this);
		imvip.setOnClickListener(this);
		reshop.setOnClickListener(this);
		// 数字显示在首页(MyThostAct)底栏上
		View view = getParent().getWindow().getDecorView();
		tvnum = (TextView) view.findViewById(R.id.main_tab_new_message);

		// Replaced by the real list size when hand receives what 3.
		tvnum.setText("5");

		int attention = mf.readInt("attention", 0);
		// The guide dialog shows only on the first run, because the flag is set to 1 right after.
		if (attention == 0) {
			new CustomDialog(this, new int[] { R.drawable.bookself1 }, 0).show();
			mf.write("attention", 1);
		}

	}

	/**
	 * 登陆验证参数
	 * 
	 * @return
	 */
	private Map<String, String> getLoginPointParams() {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("devtype", "1");
		return params;
	}

	/**
	 * Receives the LoginPointThread reply and the message sent from the reshop click.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case CHECK_LOGIN_POINT: // 检测登陆点
				List<DayPointInfo> pointinfo = (List<DayPointInfo>) msg.obj;
				boolean today_show = false;
				// 今天的记录status为0时显示点数提示
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String today_time = sDateFormat.format(new Date());

				// Stops at the first record for today with status "0". Records for other days
				// never trigger the popup.
				for (DayPointInfo dayPointInfo : pointinfo) {

					if (dayPointInfo.getDate().equals(today_time)
							&& dayPointInfo.getStatus().equals("0")) {
						today_show = true;
						break;
					}
				}

				if (today_show)
					showPopwindow(pointinfo);// 提示完成登录的
				break;

			// Not sent by any code here, but it hides the loading dialog when received.
			case 0x1001:
				hideLoadingDialog();
				break;

			// Runs on the thread that owns handler, so the activity starts from there rather than
			// from the sender's thread.
			case 1:
				Intent intents = new Intent(GuanzhuActivity.this,
						MyTabyhosAct.class);
				intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intents);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.lin1:
			Intent intent = new Intent(this, PersonActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			break;
		case R.id.imvip:
			Intent intent1 = new Intent(this, VipActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;
		case R.id.reshop:
			// The worker only forwards message 1, and the navigation itself happens in handler.
			new Thread() {
				public void run() {
					handler.sendEmptyMessage(1);

				};
			}.start();
			break;

		default:
			break;
		}
	}

	class MyAdapt extends BaseAdapter {

		@Override
		public int getCount() {
			return Mylist.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position, not the Dish6, so callers must index Mylist themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			// Views are inflated and styled once, then reused through the ViewHolder tag.
			if (view == null) {
				view = LayoutInflater.from(GuanzhuActivity.this).inflate(
						R.layout.shangye1, parent, false);
				holder = new ViewHolder();

				holder.bookstore_tv_price = (TextView) view
						.findViewById(R.id.bookstore_tv_price);
				holder.bookstore_tv_state = (TextView) view
						.findViewById(R.id.bookstore_tv_state);
				holder.book_price = (TextView) view.findViewById(R.id.book_price);
				holder.impaihang = (ImageView) view.findViewById(R.id.impaihang);
				holder.icon = (SmartImageView) view.findViewById(R.id.bookstore_iv);
				holder.images = (ImageView) view.findViewById(R.id.images);
				holder.imagenum = (ImageView) view.findViewById(R.id.imagenum);
				holder.txtnum = (TextView) view.findViewById(R.id.txtnum);
				SetStyle1(holder.bookstore_tv_price,
						holder.bookstore_tv_state, holder.book_price,
						holder.images
				);
				SetStyle1(holder.icon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final String imgurl = Mylist.get(position).getLogo().toString();
			holder.bookstore_tv_price.setText(Mylist.get(position).getQktitle()
					.toString());

			holder.bookstore_tv_state.setText("(共"
					+ Mylist.get(position).getNum().toString() + "期)");
			holder.icon.setImageUrl(imgurl, null, null, 1);

			// Both values are numeric strings, and parseInt throws NumberFormatException on
			// anything else. Any isread other than 0 or 1 leaves the badge as the reused view had
			// it.
			int newnum = Integer.parseInt(Mylist.get(position).getNewnum());
			int isread = Integer.parseInt(Mylist.get(position).getIsread());
			if (newnum > 0) {
				if (isread == 0) {
					holder.txtnum.setVisibility(View.VISIBLE);// 设置为可见
					holder.imagenum.setVisibility(View.VISIBLE);

					holder.txtnum.setText(newnum + "");// 设置未读的个数
					// Every bound row overwrites "newnum", so it holds the unread count of the
					// last row drawn.
					mf.write("newnum", newnum);
				} else if (isread == 1) {
					holder.txtnum.setVisibility(View.GONE);
					holder.imagenum.setVisibility(View.GONE);
				}
			} else {
				holder.txtnum.setVisibility(View.GONE);
				holder.imagenum.setVisibility(View.GONE);
			}

			// Darkens the cover by -80 on press and restores it on release or cancel. Returning
			// true consumes every event, so the release, not a click listener, triggers the
			// navigation.
			View.OnTouchListener onTouchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						changeLight((ImageView) view, -80);
						break;
					case MotionEvent.ACTION_UP:
						changeLight((ImageView) view, 0);
						// The read thread gets getId as qkid, while the intent below carries
						// getQkid.
						String qkid = Mylist.get(position).getId();
						String bid = Mylist.get(position).getBid();
						new Thread(new GuanzhuReadThread(GuanzhuActivity.this,
								hand, uid, qkid, bid)).start();

						Intent intent = new Intent(GuanzhuActivity.this,
								ZhazhiliebiaoAct1.class);
						intent.putExtra("qkid", Mylist.get(position).getQkid());
						intent.putExtra("title", Mylist.get(position)
								.getQktitle());
						intent.putExtra("bid", Mylist.get(position).getBid());
						intent.putExtra("num", Mylist.get(position).getNum());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					case MotionEvent.ACTION_CANCEL:
						changeLight((ImageView) view, 0);
						break;
					default:
						break;
					}

					return true;
				}
			};
			holder.icon.setOnTouchListener(onTouchListener);
			return view;
		}

	};

	/**
	 * Caches the row's child views so getView skips findViewById when a row is reused.
	 */
	class ViewHolder {
		TextView book_price, bookstore_tv_state, bookstore_tv_price;
		ImageView impaihang, images, imagenum;
		TextView txtnum;
		SmartImageView icon;
	}

}
