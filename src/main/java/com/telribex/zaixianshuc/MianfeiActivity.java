/*
 * Shows a grid of free magazines under an auto-rotating banner carousel. onCreate opens a loading
 * dialog and reads uid. init wires the views and loads banners, and a helper thread then posts GIF
 * so the magazine list loads on the UI thread. Both lists come from local database tables first;
 * when a table is empty, a worker thread fetches data and replies through the Handler hand with
 * MIANFEI or GET_GG_LIST. A Timer posts TIME_OUT every five seconds, advancing currentPage, and
 * all view changes happen in hand on the main thread.
 */
package com.telribex.zaixianshuc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allen.View.MyGridView1;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telribex.Magazine.R;
import com.telribex.button.TitleBar;
import com.telribex.database.GuanggaoDBOper;
import com.telribex.database.MianfeiDBOpera;
import com.telribex.dish.Dish5;
import com.telribex.dish.GGInfo;
import com.telribex.images.SmartImageView;
import com.telribex.images.VolleyImageCache;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.Des;
import com.telribex.utils.ImageDownloader;
import com.telribex.utils.MyApp;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.GGThread;
import com.lorribex.dazhuzai.Thread.TuijianThread;
import com.teltetra.view.CustomDialog;
import com.teltetra.view.MyViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class MianfeiActivity extends BaseActivity {
	/**
	 * Message code checked in hand; it is also passed to TuijianThread as the code its reply is
	 * sent with.
	 */
	private int MIANFEI = 3;
	List<Dish5> Mylist;

	MianfeiDBOpera dire_db;
	GuanggaoDBOper gg_db;
	ScrollView scro;
	MyGridView1 gridBianji; // 杂志列表

	TitleBar titlebar;
	RelativeLayout rel1;

	private View gg;
	private LinearLayout gg_lin;

	// 广告字符
	private TextView gg_title;
	// 广告
	private MyViewPage vp;
	ViewPageAdapter1 pageAdapter;
	private ArrayList<View> pageViews; // 页卡视图
	private List<GGInfo> gg_infos;
	private List<View> listViews;
	ViewPageChangeListener pageChange;
	private LinearLayout selectView_re;
	// 网络加载图片
	ImageLoader mImageLoader;
	private ImageDownloader mDownloader;

	LinearLayout ovalLayout;
	/**
	 * Number of banners currently built; while it is zero, TIME_OUT ticks change nothing, which
	 * also avoids a modulo by zero.
	 */
	private int Recommend_Num = 0;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	private Context This_Context = this;
	public static final int GET_GG_LIST = 0X101;
	/**
	 * Counts timer ticks; onPageSelected uses it to reload the banner list periodically.
	 */
	int circle = 0;
	private boolean scrollTo = true;
	/**
	 * Starts at -1 because the timer's first tick runs at once and increments it to 0, so the
	 * first banner shown is index 0.
	 */
	private int currentPage = -1;

	public static final int TIME_OUT = 0X105;

	// 加载读取动画
	Dialog dialog = null;
	String result;
	public static final int GIF = 0X102;
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is dismissed in getDirecList or in getGGView, whichever runs first.
		openLoadingDialog();
		setContentView(R.layout.mianfei);
		uid = mf.readString("uid", "");
		init();
		// The thread only posts GIF, so getDirecList runs later on the UI thread, after init has
		// created dire_db and gridBianji.
		new Thread() {
			@Override
			public void run() {
				hand.sendEmptyMessage(GIF);
			};
		}.start();

	}

	int[] img1 = { R.drawable.ol_icon_free, };

	Handler hand = new Handler() {
		public void handleMessage(Message msg) {

			// Network reply path: the grid height is the row count (three per row, rounded up)
			// times 400; for example, 7 items give 7/3=2 with remainder 1, so 3 rows and height
			// 1200.
			if ((msg.what == MIANFEI)) {
				Mylist = (List<Dish5>) msg.obj;
				int page = Mylist.size();
				int pagenum = page / 3;
				int pagenum1 = page % 3;
				if (pagenum1 == 0) {
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) gridBianji
							.getLayoutParams();
					linearParams.height = pagenum * 400;
					gridBianji.setLayoutParams(linearParams);
				} else {
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) gridBianji
							.getLayoutParams();
					linearParams.height = (pagenum + 1) * 400;
					gridBianji.setLayoutParams(linearParams);
				}
				gridBianji.setAdapter(new MyAdapt());
			}

			// Banner list from GGThread: the contents are replaced in place because
			// ViewPageAdapter1 holds the same list object.
			if (msg.what == GET_GG_LIST) {
				gg_infos.clear();
				pageViews.clear();
				gg_infos.addAll((List<GGInfo>) msg.obj);
				getGGView();
				startTimer();
			}
			if (msg.what == TIME_OUT) {
				// The page index wraps by the banner count; for example, currentPage 7 with 3
				// banners shows index 1.
				if (Recommend_Num != 0) {
					int index = currentPage % Recommend_Num;
					vp.setCurrentItem(index);
					GGInfo info = gg_infos.get(index);
					gg_title.setText(info.getName());
				}
			}
			if (msg.what == GIF) {
				getDirecList("4");
			}
		}

	};

	@SuppressWarnings("unchecked")
	private void getDirecList(String numid) {

		// Cached list for category "4"; here each row counts 350 rather than 400, so 6 items give
		// 2 rows and height 700.
		Mylist = dire_db.getDiresList(numid);
		int page = Mylist.size();
		int pagenum = page / 3;
		int pagenum1 = page % 3;
		if (pagenum1 == 0) {
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) gridBianji
					.getLayoutParams();
			linearParams.height = pagenum * 350;
			gridBianji.setLayoutParams(linearParams);
		} else {
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) gridBianji
					.getLayoutParams();
			linearParams.height = (pagenum + 1) * 350;
			gridBianji.setLayoutParams(linearParams);
		}
		// With an empty cache, the request asks the server for type "4", seq "0", num "9", and the
		// reply arrives in hand as MIANFEI.
		if (Mylist.size() == 0) {
			dialog.dismiss();
			ThreadPoolUtil.executor(new TuijianThread(this, MIANFEI, hand,"http://www.bookservice.example/ebookreader/dzz/list", RegisterUrl("4", "0", "9", uid),"4"));
		} else {
			gridBianji.setAdapter(new MyAdapt());
			dialog.dismiss();
		}

	}

	private void init() {
		dire_db = new MianfeiDBOpera(this);
		gg_db = new GuanggaoDBOper(this);
		Mylist = new ArrayList<Dish5>();
		gg_infos = new ArrayList<GGInfo>();
		rel1 = (RelativeLayout) findViewById(R.id.rel1);

		scro = (ScrollView) findViewById(R.id.scrollView1);

		gridBianji = (MyGridView1) findViewById(R.id.gridbianji);
		// 添加头部标题
		titlebar = new TitleBar(this, R.id.parent1, 3);
		titlebar.init(this);
		gridBianji.setFocusable(false);
		scro.smoothScrollTo(0, 20);

		mDownloader = new ImageDownloader();
		// 广告初始化
		pageViews = new ArrayList<View>();
		vp = (MyViewPage) findViewById(R.id.viewpager_gg);
		pageAdapter = new ViewPageAdapter1((gg_infos));
		pageChange = new ViewPageChangeListener();
		vp.setAdapter(pageAdapter);
		vp.setOnPageChangeListener(pageChange);
		gg_title = (TextView) findViewById(R.id.gg_title);
		gg_lin = (LinearLayout) findViewById(R.id.gg_lin);
		gg_lin.getBackground().setAlpha(100);
		selectView_re = (LinearLayout) findViewById(R.id.selectView_gg);
		gg = LayoutInflater.from(This_Context).inflate(R.layout.guanggao, null);

		// Banner height is 35% of screenWidth; for example, 1080 gives 378.
		gg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				(int) (screenWidth * 0.35)));
		// Volley loader with a shared cache, used by loadBitmap to fill banner images.
		mImageLoader = new ImageLoader(Volley.newRequestQueue(this), VolleyImageCache.getInstance(this));
		getGGList();
		// The intro dialog is shown only while the stored "free" flag is 0, and the flag is then
		// set to 1, so it appears once.
		if(mf.readInt("free", 0)==0){
   		 new CustomDialog(getParent(), new int[] {R.drawable.olbook2}, 0).show();
   		 mf.write("free", 1);
   	 }
	}

	/**
	 * Rebuilds all indicator dots on every call, one per banner, with only the index equal to
	 * select drawn as selected.
	 */
	private void getSelectShuJiaView(int select) {
		if (selectView_re.getChildCount() > 0) {
			selectView_re.removeAllViews();
		}
		for (int index = 0; index < Recommend_Num; index++) {
			ImageView imageview = new ImageView(this);
			imageview.setPadding(3, 3, 3, 3);
			imageview.setLayoutParams(new ViewGroup.LayoutParams(22, 22));
			if (index == select) {
				imageview.setImageResource(R.drawable.ad_dot_selected);
			} else {
				imageview.setImageResource(R.drawable.ad_dot_normal);
			}
			selectView_re.addView(imageview, index);
		}
	}

	private void loadBitmap(ImageView icon, String url) {
		// Passing 0 for the default and error images leaves the view's current image during
		// loading and on failure.
		this.mImageLoader.get(url, ImageLoader.getImageListener(icon, 0, 0));
	}

	// 获取广告
	private void getGGView() {
		// pageViews must stay in the same order as gg_infos, because instantiateItem indexes both
		// by the same position.
		Recommend_Num = gg_infos.size();
		for (int i = 0; i < Recommend_Num; i++) {
			ImageView imageview = new ImageView(this);
			imageview.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			final GGInfo info = gg_infos.get(i);
			imageview.setImageResource(R.drawable.re_defult);
			imageview.setTag(info);
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Links containing ".apk" anywhere are ignored; any other link is opened with
					// ACTION_VIEW.
					if (info.getGourl().indexOf(".apk") == -1) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(info.getGourl()));
						startActivity(intent);
					}
				}
			});
			pageViews.add(imageview);

		}
		// Called after pageViews is filled; because getItemPosition returns POSITION_NONE, every
		// page is recreated.
		pageAdapter.notifyDataSetChanged();
		getSelectShuJiaView(0);
		dialog.dismiss();
	}

	private void getGGList() {
		gg_infos.clear();
		pageViews.clear();
		// Reads the local table first. When it is empty, the timer is stopped and Recommend_Num is
		// zeroed so ticks do nothing until GGThread replies with GET_GG_LIST.
		gg_infos.addAll(gg_db.getDiresList());
		if (gg_infos.size() == 0) {
			stopTimer();
			Recommend_Num = 0;
			ThreadPoolUtil.executor(new GGThread(this, GET_GG_LIST, hand));
		} else {// 读库
			// stopTimer must run first: startTimer reuses a non-null task, and a TimerTask that
			// has already been scheduled cannot be scheduled again.
			stopTimer();
			getGGView();
			startTimer();
		}
	}

	// 自动轮换
	private void startTimer() {
		// The timer thread only posts TIME_OUT; it never touches views itself.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					circle++;
					currentPage++;
					hand.sendEmptyMessage(TIME_OUT);
				}
			};
		}
		scrollTo = false;
		// Delay 0 and period 5000 ms, so one tick fires at once and then one every five seconds.
		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, 0, 5000);
	}

	/**
	 * Both objects are nulled after cancel, so the next startTimer builds a fresh Timer and
	 * TimerTask.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		System.gc();

	}

	@Override
	protected void onDestroy() {
		// Stops the ticks so no TIME_OUT messages arrive after the activity is destroyed.
		stopTimer();
		super.onDestroy();
	}

	/** 初始化等待dialog */
	public void openLoadingDialog() {
		// The dialog is attached to the grandparent activity, so this needs the activity to be
		// hosted two levels deep, with both getParent() calls non-null.
		dialog = new Dialog(this.getParent().getParent(), R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);// 不让点击其他地方消失啊
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}

	/**
	 * Reads Mylist on every call, so assigning a new list and setting a new adapter is enough to
	 * refresh the grid.
	 */
	class MyAdapt extends BaseAdapter {

		@Override
		public int getCount() {
			return Mylist.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Row views are recycled: the holder and SetStyle1 styling are applied only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(MianfeiActivity.this)
						.inflate(R.layout.shagye2, parent, false);
				holder = new ViewHolder();
				holder.bookstore_tv_price = (TextView) convertView
						.findViewById(R.id.bookstore_tv_price);
				holder.bookstore_tv_state = (TextView) convertView
						.findViewById(R.id.bookstore_tv_state);
				holder.book_price = (TextView) convertView
						.findViewById(R.id.book_price);
				holder.impaihang = (ImageView) convertView.findViewById(R.id.impaihang);
				holder.icon = (SmartImageView) convertView
						.findViewById(R.id.bookstore_iv);
				holder.images = (ImageView) convertView
						.findViewById(R.id.images);
				SetStyle1(holder.bookstore_tv_price, holder.bookstore_tv_state,
						holder.book_price,holder.images);
				SetStyle1(holder.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imgurl = (Mylist.get(position).getLogo()).toString();
			holder.bookstore_tv_price.setText(Mylist.get(position).getTitle()
					.toString());
			holder.bookstore_tv_state.setText("(共"
					+ Mylist.get(position).getNum().toString() + "期)");
			holder.icon.setImageUrl(imgurl, null, null, 1);
			// Darkens the cover by -80 on press and restores it on release or cancel. Release
			// opens ZhazhiliebiaoAct1 with that item's qkid, title, bid and num. It returns true
			// for every event, so the icon also consumes the whole gesture.
			View.OnTouchListener onTouchListener = new View.OnTouchListener() {

				@SuppressWarnings("deprecation")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						changeLight((ImageView) v, -80);
						break;
					}
					case MotionEvent.ACTION_UP: {
						changeLight((ImageView) v, 0);
						MyApp.MIANLIE = 1;
						Intent intent = new Intent(MianfeiActivity.this,
								ZhazhiliebiaoAct1.class);
						intent.putExtra("qkid", Mylist.get(position).getQkid());
						intent.putExtra("title", Mylist.get(position)
								.getTitle());
						intent.putExtra("bid", Mylist.get(position).getBid());
						intent.putExtra("num", Mylist.get(position).getNum());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						break;
					}
					case MotionEvent.ACTION_CANCEL: {
						changeLight((ImageView) v, 0);
						break;
					}
					}
					return true;
				}
			};
			holder.icon.setOnTouchListener(onTouchListener);
			return convertView;
		}

	}

	class ViewHolder {
		SmartImageView icon;
		TextView bookstore_tv_price;
		TextView bookstore_tv_state;
		TextView book_price;
		ImageView impaihang, images;
	}

	class ViewPageAdapter1 extends PagerAdapter {
		/**
		 * The same list object as gg_infos, so the activity's clear and addAll calls change this
		 * adapter's count directly.
		 */
		private List<GGInfo> infos;

		public ViewPageAdapter1(List<GGInfo> gg_infos) {
			infos = gg_infos;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and recreate every page on each
			// notifyDataSetChanged.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			// The tag set here is the image URL, replacing the GGInfo tag that getGGView put on
			// the same view.
			GGInfo info = infos.get(position);
			String url = info.getImgurl();
			pageViews.get(position).setTag(url);
			loadBitmap(((ImageView) pageViews.get(position)), url);
			return pageViews.get(position);
		}

		/**
		 * Nothing is saved or restored, so pages are always rebuilt from gg_infos.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	class ViewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Runs for both swipes and timer changes, so the dots always follow the shown page.
			getSelectShuJiaView(position);
			MyViewPage.touch = false;
			if (Recommend_Num != 0) {
				GGInfo info = gg_infos.get(position);
				// Reloads the banners every Recommend_Num*4 ticks; for example, with 3 banners
				// that is every 12 ticks, about 60 seconds. The check runs only when a page is
				// selected.
				if (circle % (Recommend_Num * 4) == 0) {
					getGGList();
				}
			}
		}
	}
	/** 获取传递给服务器参数 */
	private Map<String, String> RegisterUrl(String type, String seq,
			String num, String uid) {
		// Every value except devtype is encrypted with Des.encryptDES. If encryption throws, the
		// map is still returned, holding only the entries put before the failure.
		Map<String, String> params = new HashMap<String, String>();
		try {
			// 杂志类别
			params.put("type", Des.encryptDES(type, "DES_KEY_PLACEHOLDER"));
			params.put("num", Des.encryptDES(num, "DES_KEY_PLACEHOLDER"));
			params.put("seq", Des.encryptDES(seq, "DES_KEY_PLACEHOLDER"));
			params.put("uid", Des.encryptDES(uid, "DES_KEY_PLACEHOLDER"));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), "DES_KEY_PLACEHOLDER"));
			params.put("devtype", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
}
