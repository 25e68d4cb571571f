/*
 * Shows a ranking screen with two book grids (list type "2" and list type "4") above a rotating ad
 * banner. onCreate opens a blocking loading dialog, builds the views, then posts GIF so the
 * handler fills both grids from the MianfeiDBOpera cache; an empty cache starts a TuijianThread
 * whose result comes back as PAIHANG or MIANFEI. Ads come the same way: from GuanggaoDBOper, or
 * else from GGThread as GET_GG_LIST. Once ads exist, a Timer posts TIME_OUT every five seconds to
 * advance the pager. All list and view changes run in the handler, which is created on the main
 * thread; the timer thread only bumps counters.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.telribex.tabhost.SecondGroup;
import com.telribex.utils.Des;
import com.telribex.utils.ImageDownloader;
import com.telribex.utils.MyApp;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.GGThread;
import com.lorribex.dazhuzai.Thread.TuijianThread;
import com.teltetra.view.MyViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PaihangActivity extends BaseActivity implements OnClickListener{
	List<Dish5> Mylist,Mylistmian;
	Dialog dialog = null;
	String result;
	ImageLoader mImageLoader;
	TextView butAll;
	GridView gridBianji,gridMianfei;
	TitleBar titlebar;
     /**
      * Message codes shared by the handler, the timer task and the worker threads.
      */
     private final static int PAIHANG=5;
     private final static int MIANFEI=6;
     public final static int GET_GG_LIST = 0x0101;
 	public final static int GIF = 0x0102;
 	public final static int TIME_OUT=0x0105;
 	/**
 	 * Medal drawables for the first three grid cells, indexed by position 0 to 2.
 	 */
 	int[]img1={R.drawable.ol_lable_one,R.drawable.ol_lable_two,R.drawable.ol_lable_three};
 	/**
 	 * Null whenever the rotation is stopped; startTimer builds a new Timer and task when these are
 	 * null.
 	 */
 	private Timer mTimer = null;
 	private TimerTask mTimerTask = null;
 	/**
 	 * Number of ads currently shown; the modulus for TIME_OUT paging and the dot count, with zero
 	 * meaning nothing to rotate.
 	 */
 	private int Recommend_Num = 0;
 	private Context This_Context = this;
 	/**
 	 * Counts timer ticks; onPageSelected reloads the ad list when it reaches a multiple of four
 	 * full rounds.
 	 */
 	int circle=0;
 	private boolean scrollTo=true;
 	/**
 	 * Starts at -1 so the first tick, which fires with no delay, moves to page 0.
 	 */
 	private int currentPage=-1;
 	LinearLayout lin1;
 	RelativeLayout realrexiaoall,realmianfeiall;
 	MianfeiDBOpera dire_db;
 	String uid;
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.paihang);
 		// The dialog must exist before init, because init can reach getGGView, which dismisses it.
 		openLoadingDialog();
 		// An empty uid is still sent to the server, encrypted like the other parameters.
 		uid=mf.readString("uid", "");
 		init();
 		
 		// The grids are filled only when the handler processes GIF, after onCreate has returned.
 		new Thread(){
 			public void run() {
 				hand.sendEmptyMessage(GIF);
 			};
 		}.start();
 	}

 	
 	/**
 	 * 得到热销
 	 */
 	private void getDirecList(String numid){
 		// A non-empty cache fills the grid at once; otherwise the dialog closes and the grid stays
 		// empty until PAIHANG arrives from the fetch.
 		Mylist = dire_db.getDiresList(numid);
 		if (Mylist.size() != 0) {
 			gridBianji.setAdapter(new MyAdapt());
 			dialog.dismiss();
 		} 
 		else {
 			dialog.dismiss();
        	 // Requests type "2", seq "0", num "6"; the thread posts its list back to hand as
        	 // PAIHANG.
        	 ThreadPoolUtil.executor(new TuijianThread(this, PAIHANG,
 					hand, "http://www.books-service.example/ebookreader/dzz/list", RegisterUrl("2", "0", "6",uid), "2"));
 		}
 	}
 	/**
 	 * 得到免费
 	 */
 	private void getDirecList1(String numid){
 		// Same flow as getDirecList for type "4", except that it never dismisses the dialog.
 		Mylistmian= dire_db.getDiresList(numid);
 		if (Mylistmian.size() != 0) {
 			gridMianfei.setAdapter(new MyAdapt1());
 		} 
 		else {
        	 ThreadPoolUtil.executor(new TuijianThread(this, MIANFEI,
 					hand, "http://www.books-service.example/ebookreader/dzz/list", RegisterUrl("4", "0", "6",uid), "4"));
 		}
 	}
 	private void init(){
 		
 		Mylist=new ArrayList<Dish5>();
 		Mylistmian=new ArrayList<Dish5>();
 		// gg_infos must exist before the pager adapter, which keeps this same list rather than a
 		// copy.
 		gg_db=new GuanggaoDBOper(this);
 		 dire_db = new MianfeiDBOpera(this);
 		gg_infos = new ArrayList<GGInfo>();
 		titlebar = new TitleBar(this, R.id.parent1, 2);
 		titlebar.init(this);
 		butAll=(TextView) findViewById(R.id.butAll);
 		butAll.setOnClickListener(this);
 		gridBianji=(GridView) findViewById(R.id.gridbianji);
 		gridMianfei=(GridView) findViewById(R.id.gridbianji2);
 		realrexiaoall=(RelativeLayout) findViewById(R.id.realrexiaoall);
 		realmianfeiall=(RelativeLayout) findViewById(R.id.realmianfeiall);
 		realrexiaoall.setOnClickListener(this);
 		realmianfeiall.setOnClickListener(this);
 		mDownloader = new ImageDownloader();
 		pageViews = new ArrayList<View>();
 		vp = (MyViewPage) findViewById(R.id.viewpager_gg);
 		// Because the adapter shares gg_infos and reads pageViews, later clear/addAll calls reach
 		// the pager only after notifyDataSetChanged.
 		pageAdapter =new ViewPageAdapter1 (gg_infos);
 		pageChange = new ViewPageChangeListener ();
 		vp.setAdapter(pageAdapter);
 		vp.setOnPageChangeListener(pageChange);
 		gg_title = (TextView) findViewById(R.id.gg_title);
 		gg_lin = (LinearLayout) findViewById(R.id.gg_lin);
 		// Alpha 100 of 255 gives the caption strip a translucent background.
 		gg_lin.getBackground().setAlpha(100);
 		selectView_re=(LinearLayout) findViewById(R.id.selectView_gg);
 		gg = LayoutInflater.from(This_Context).inflate(R.layout.guanggao, null);
 		// The height is 35% of screenWidth, for example 252 px on a 720 px wide screen.
 		gg.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,(int)(screenWidth*0.35)));
		mImageLoader = new ImageLoader(Volley.newRequestQueue(this), VolleyImageCache.getInstance(this));
		getGGList();
 	}
 	private LinearLayout selectView_re;
 	private GuanggaoDBOper gg_db;
 	private MyViewPage vp;
 	private List<GGInfo> gg_infos;
 	private ViewPageChangeListener pageChange;
 	private ViewPageAdapter1 pageAdapter;
 	private ArrayList<View> pageViews;
 	private TextView gg_title;
 	private LinearLayout gg_lin;
 	private ImageDownloader mDownloader;
 	private View gg;
 	/**
 	 * Rebuilds the dot row: one 22x22 dot per ad, with the selected index highlighted; with 3 ads
 	 * and select 1 the row is normal, selected, normal.
 	 */
 	private void getSelectShuJiaView(int select) {
		if (selectView_re.getChildCount() > 0) {
			selectView_re.removeAllViews();
		}
		for (int j = 0; j < Recommend_Num; j++) {
			ImageView imageview = new ImageView(this);
			imageview.setPadding(3, 3, 3, 3);
			imageview.setLayoutParams(new LayoutParams(22, 22));
			if (j == select) {
				imageview.setImageResource(R.drawable.ad_dot_selected);
			} else {
				imageview.setImageResource(R.drawable.ad_dot_normal);
			}
			selectView_re.addView(imageview, j);
		}
	}
private void loadBitmap(ImageView icon, String url) {
		mImageLoader.get(url, ImageLoader.getImageListener(icon, 0, 0));
	}
/**
 * Creates one ImageView per ad, so pageViews index j matches gg_infos index j, which
 * instantiateItem relies on. Images start as a placeholder and are fetched when the pager
 * instantiates the page.
 */
private void getGGView() {
	Recommend_Num = gg_infos.size();
	for (int j = 0; j < Recommend_Num; j++) {
		final ImageView imageview = new ImageView(this);
		imageview.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		imageview.setScaleType(ScaleType.FIT_XY);
		final GGInfo info = gg_infos.get(j);
		imageview.setImageResource(R.drawable.re_defult);
		imageview.setTag(info);
		imageview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping a banner opens its gourl with ACTION_VIEW; a link containing ".apk"
				// makes the tap do nothing.
				if (info.getGourl().indexOf(".apk") == -1) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(info.getGourl()));
					startActivity(intent);
				}

			}
		});
		pageViews.add(imageview);
	}
	pageAdapter.notifyDataSetChanged();
	getSelectShuJiaView(0);
	// The dialog is dismissed here as well as in getDirecList, whichever path runs first.
	dialog.dismiss();
}

/**
 * 得到广告列表
 */
private void getGGList() {
	// Both lists are cleared together so pageViews stays aligned with gg_infos.
	gg_infos.clear();
	pageViews.clear();
	gg_infos.addAll(gg_db.getDiresList());
	if (gg_infos.size() != 0) {
		// The timer is stopped before startTimer so a new Timer and task are built; a cancelled
		// Timer cannot schedule again, and a TimerTask cannot be scheduled twice.
		stopTimer();
		getGGView();
		startTimer();
	} else {
		stopTimer();
		// With zero ads, TIME_OUT and onPageSelected skip indexing into gg_infos.
		Recommend_Num = 0;
		// GGThread answers with GET_GG_LIST on hand.
		ThreadPoolUtil.executor(new GGThread(this, GET_GG_LIST, hand));
	}
}
private void startTimer() {
	if (mTimer == null) {
		mTimer = new Timer();
	}
	if (mTimerTask == null) {
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so it only updates counters and leaves view work
				// to the handler.
				circle++;
				currentPage++;
				hand.sendEmptyMessage(TIME_OUT);
			}
		};

	}
	scrollTo = false;
	if (mTimer != null && mTimerTask != null) {
		// First tick at once, then every 5000 ms.
		mTimer.schedule(mTimerTask, 0, 5 * 1000);
	}
}
private void stopTimer() {

	if (mTimer != null) {
		// cancel ends the timer thread and purge drops cancelled tasks; nulling both lets
		// startTimer create fresh ones.
		mTimer.cancel();
		mTimer.purge();
		mTimer = null;
	}
	if (mTimerTask != null) {
		mTimerTask.cancel();
		mTimerTask = null;
	}
	// The task is cancelled as well as the timer so a reference held elsewhere cannot run again.
	System.gc();
}
@Override
protected void onDestroy() {
	// Stops the ticks so no TIME_OUT reaches a destroyed activity.
	stopTimer();
	super.onDestroy();
}
 	@Override
 	public void onClick(View v) {
 		Intent intent;
 		View view;
 		switch (v.getId()) {
 		case R.id.realrexiaoall:
 			// Both cases start QuanbuPaihAct under the id "QuanbuPaihAct" in SecondGroup's local
 			// activity manager and swap in its decor view; "types" is "2" or "4", the same type
 			// numbers the grids load.
 			intent =new Intent(PaihangActivity.this,QuanbuPaihAct.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 			intent.putExtra("types", "2");
 			Window w = SecondGroup.group.getLocalActivityManager().startActivity(
 					"QuanbuPaihAct", intent);
 			view = w.getDecorView();
 			SecondGroup.group.replaceView(view);
 			break;
 		case R.id.realmianfeiall:
 			intent =new Intent(PaihangActivity.this,QuanbuPaihAct.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 			intent.putExtra("types", "4");
 			w = SecondGroup.group.getLocalActivityManager().startActivity(
 					"QuanbuPaihAct", intent);
 			view = w.getDecorView();
 			SecondGroup.group.replaceView(view);
 			break;
 		default:
 			break;
 		}
 	}
 	/**
 	 * Created on the main thread during construction, so every branch below runs there and may
 	 * touch views.
 	 */
 	Handler hand=new Handler()
 	{
 		public void handleMessage(Message msg) 
 		{
 			if (msg.what==PAIHANG) {
 				// The incoming list replaces Mylist, and a new adapter is set because MyAdapt
 				// reads the field when it draws.
 				Mylist = (List<Dish5>) msg.obj;
 				gridBianji.setAdapter(new MyAdapt());
			}
 			if (msg.what==MIANFEI) {
 				Mylistmian = (List<Dish5>) msg.obj;
 				gridMianfei.setAdapter(new MyAdapt1());
			}
 			
 			
 			if (msg.what == GET_GG_LIST) {
 				// Reached after getGGList's empty branch has already stopped the timer, so
 				// startTimer below builds a fresh one.
 				gg_infos.clear();
 				pageViews.clear();
 				gg_infos.addAll((List<GGInfo>) msg.obj);
 				getGGView();
 				startTimer();

 			}
 			if (msg.what==TIME_OUT)
			{
 		if (Recommend_Num != 0) {
				// For example, with 3 ads and currentPage 7, page 1 is shown and its name becomes
				// the caption.
				int i = currentPage % Recommend_Num;

				vp.setCurrentItem(i);
				GGInfo info = gg_infos.get(i);
				gg_title.setText(info.getName());
			}
			}
 			if (msg.what==GIF) {
 				// Loads both grids; each one uses its cache or starts its own network fetch.
 				getDirecList("2");
 				getDirecList1("4");
			}
 			
 		}
 	};
 	
 	@SuppressLint("ClickableViewAccessibility")
 	/**
 	 * 热销适配器
 	 */
 	class MyAdapt extends BaseAdapter{

 		@Override
 		public int getCount() {
 			return Mylist.size();
 		}

 		@Override
 		public Object getItem(int position) {
 			return  position;
 		}

 		@Override
 		public long getItemId(int position) {
 			return position;
 		}

 		@Override
 		public View getView(final int position, View convertView, ViewGroup parent) {
 			ViewHolder holder;
 			if (convertView==null) {
 				convertView=LayoutInflater.from(PaihangActivity.this).inflate(R.layout.shangye1, parent, false);

 				holder=new ViewHolder();
 				holder.bookstore_tv_price=(TextView) convertView.findViewById(R.id.bookstore_tv_price);

 				holder.bookstore_tv_state=(TextView) convertView.findViewById(R.id.bookstore_tv_state);
 				holder.book_price=(TextView) convertView.findViewById(R.id.book_price);
 				holder.impaihang=(ImageView) convertView.findViewById(R.id.impaihang);
 				holder.icon=(SmartImageView) convertView.findViewById(R.id.bookstore_iv);
 				holder.images=(ImageView) convertView.findViewById(R.id.images);
 				
 				SetStyle1(holder.bookstore_tv_price,holder.bookstore_tv_state,holder.book_price,holder.images);
 				SetStyle1(holder.icon);
 				convertView.setTag(holder);
 			}else {
 				holder=(ViewHolder) convertView.getTag();
 			}
 			String imgurl=Mylist.get(position).getLogo().toString();
 			holder.bookstore_tv_price.setText(Mylist.get(position).getTitle().toString());
 			// Shows the entry's getNum inside the "(共N期)" label.
 			holder.bookstore_tv_state.setText("(共"+Mylist.get(position).getNum().toString()+"期)");
 			holder.icon.setImageUrl(imgurl,null,null,1);
 			
 			if (position<3) {
 				holder.impaihang.setImageResource(img1[position]);
			}
 			
 			// Returning true consumes ACTION_DOWN, which is needed to receive the matching
 			// ACTION_UP. Down dims the cover by -80; up restores it and opens ZhazhiliebiaoAct1
 			// with qkid, title, bid and num; cancel only restores it.
 			OnTouchListener onTouchListener = new OnTouchListener() {
 				@Override
 				public boolean onTouch(View v, MotionEvent event) {
 					switch (event.getAction()) {
 					case MotionEvent.ACTION_DOWN:
 						changeLight((ImageView) v, -80);
 						break;
 					case MotionEvent.ACTION_UP:
 						changeLight((ImageView) v, 0);
 						Intent intent=new Intent(PaihangActivity.this,ZhazhiliebiaoAct1.class);
 						 intent.putExtra("qkid", Mylist.get(position).getQkid()); 
 						intent.putExtra("title", Mylist.get(position).getTitle());
 						
 						 intent.putExtra("bid", Mylist.get(position).getBid()); 
 						 intent.putExtra("num", Mylist.get(position).getNum()); 
 						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 						startActivity(intent);
 						break;
 					case MotionEvent.ACTION_CANCEL:
 						changeLight((ImageView) v, 0);
 						break;
 					}
 					return true;
 				}
 			};
 			
 			holder.icon.setOnTouchListener(onTouchListener);
 		return convertView;	
 		}
 		
 	}
 	/**
 	 * Same cell layout and touch handling as MyAdapt, but for Mylistmian.
 	 */
 	class MyAdapt1 extends BaseAdapter{

 		@Override
 		public int getCount() {
 			// Shows at most six cells: 10 entries give 6 cells, 4 entries give 4.
 			return Math.min(6, Mylistmian.size());
 		}

 		@Override
 		public Object getItem(int position) {
 			return  position;
 		}

 		@Override
 		public long getItemId(int position) {
 			return position;
 		}

 		@Override
 		public View getView(final int position, View convertView, ViewGroup parent) {
 			ViewHolder holder;
 			if (convertView==null) {
 				convertView=LayoutInflater.from(PaihangActivity.this).inflate(R.layout.shangye1, parent, false);

 				holder=new ViewHolder();
 				holder.bookstore_tv_price=(TextView) convertView.findViewById(R.id.bookstore_tv_price);

 				holder.bookstore_tv_state=(TextView) convertView.findViewById(R.id.bookstore_tv_state);
 				holder.book_price=(TextView) convertView.findViewById(R.id.book_price);
 				holder.impaihang=(ImageView) convertView.findViewById(R.id.impaihang);
 				holder.icon=(SmartImageView) convertView.findViewById(R.id.bookstore_iv);
 				holder.images=(ImageView) convertView.findViewById(R.id.images);
 				
 				SetStyle1(holder.bookstore_tv_price,holder.bookstore_tv_state,holder.book_price,holder.images);
 				SetStyle1(holder.icon);
 				convertView.setTag(holder);
 			}else {
 				holder=(ViewHolder) convertView.getTag();
 			}
 			String imgurl=Mylistmian.get(position).getLogo().toString();
 			holder.bookstore_tv_price.setText(Mylistmian.get(position).getTitle().toString());
 			holder.bookstore_tv_state.setText("(共"+Mylistmian.get(position).getNum().toString()+"期)");
 			holder.icon.setImageUrl(imgurl,null,null,1);
 			if (position<3) {
 				holder.impaihang.setImageResource(img1[position]);
			}
 			
 			OnTouchListener onTouchListener = new OnTouchListener() {
 				@Override
 				public boolean onTouch(View v, MotionEvent event) {
 					switch (event.getAction()) {
 					case MotionEvent.ACTION_DOWN:
 						changeLight((ImageView) v, -80);
 						break;
 					case MotionEvent.ACTION_UP:
 						changeLight((ImageView) v, 0);
 						// Only this grid sets MyApp.MIANLIE to 1 before opening the detail screen;
 						// the other grid leaves it unchanged.
 						MyApp.MIANLIE=1;
 						Intent intent=new Intent(PaihangActivity.this,ZhazhiliebiaoAct1.class);
 						 intent.putExtra("qkid", Mylistmian.get(position).getQkid()); 
 						intent.putExtra("title", Mylistmian.get(position).getTitle());
 						
 						 intent.putExtra("bid", Mylistmian.get(position).getBid()); 
 						 intent.putExtra("num", Mylistmian.get(position).getNum()); 
 						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 						startActivity(intent);
 						break;
 					case MotionEvent.ACTION_CANCEL:
 						changeLight((ImageView) v, 0);
 						break;
 					}
 					return true;
 				}
 			};
 			
 			holder.icon.setOnTouchListener(onTouchListener);
 		return convertView;	
 		}
 		
 	}
 	/**
 	 * Stored as the cell's tag so recycled cells skip the findViewById lookups.
 	 */
 	class ViewHolder{
 		SmartImageView icon;//热销图片
 		TextView bookstore_tv_price,bookstore_tv_state;//书报名称,期数
 		public TextView book_price;//书报的价格;
 		 ImageView images;
 		ImageView impaihang;
 	}
 	
 	/**
 	 * Serves the banner pages from pageViews; infos is the activity's gg_infos list itself.
 	 */
 	class ViewPageAdapter1 extends PagerAdapter {
 		private List<GGInfo> infos ;

 		public ViewPageAdapter1(List<GGInfo> gg_infos) {
 			this.infos = gg_infos;
 		}

 		@Override
 		public int getCount() {
 			return infos.size();
 		}

 		@Override
 		public boolean isViewFromObject(View view, Object object) {
 			return view == object;
 		}

 		@Override
 		public int getItemPosition(Object object) {
 			// POSITION_NONE makes notifyDataSetChanged rebuild every page, which is needed because
 			// getGGList replaces all page views.
 			return POSITION_NONE;
 		}

 		@Override
 		public void destroyItem(View container, int position, Object object) {
 			((ViewPager) container).removeView((View) object);
 		}

 		@Override
 		public Object instantiateItem(View container, int position) {
 			((ViewPager) container).addView(pageViews.get(position));
 			// Each time a page is instantiated its image is requested again through Volley, and
 			// the URL is stored as the view's tag.
 			GGInfo info = infos.get(position);
 			String url = info.getImgurl();
 			pageViews.get(position).setTag(url);
 			loadBitmap((ImageView) pageViews.get(position), url);

 			return pageViews.get(position);
 		}

 		@Override
 		public void restoreState(Parcelable state, ClassLoader loader) {
 		}

 		@Override
 		public Parcelable saveState() {
 			// Returning null means the pager keeps no saved state for this adapter.
 			return null;
 		}

 		@Override
 		public void startUpdate(View container) {
 		}

 		@Override
 		public void finishUpdate(View container) {
 		}
 	}
 	class ViewPageChangeListener implements OnPageChangeListener {
 		@Override
 		public void onPageScrollStateChanged(int state) {


 		}

 		@Override
 		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
 		}

 		@Override
 		public void onPageSelected(int position) {
 			// Runs on both timer-driven and swiped page changes; it redraws the dots and clears
 			// MyViewPage.touch.
 			getSelectShuJiaView(position);
 			MyViewPage.touch = false;
 			if (Recommend_Num != 0) {
				
			
 			GGInfo info = gg_infos.get(position);
 			// 每轮播四圈重新读取一次广告列表
 			if (circle % (Recommend_Num * 4) == 0) {
 				getGGList();
 			}


 			}
 		}
 	}
 	public void openLoadingDialog(){

 		// Built on the grandparent activity's context, so this activity must be hosted two levels
 		// deep; a null parent throws here.
 		dialog = new Dialog(PaihangActivity.this.getParent().getParent(), R.style.dialog);
 		View view = LayoutInflater.from(PaihangActivity.this).inflate(R.layout.loading, null);
 		dialog.setContentView(view);
 		// The dialog cannot be dismissed by the user; only getDirecList and getGGView close it.
 		dialog.setCancelable(false);
 		dialog.setCanceledOnTouchOutside(false);
 		dialog.getWindow().setGravity(Gravity.CENTER);
 		dialog.show();
 	}
 	/**
 	 * Encrypts each value with Des.encryptDES under the same key, with devid taken from
 	 * PhoneUtil.getPhoneId; devtype is sent as plain "1". If encryption throws, the map is
 	 * returned with only the entries added before the failure.
 	 */
 	private Map<String, String> RegisterUrl(String type, String seq, String num,String uid) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("type", Des.encryptDES(type, "YOUR_DES_KEY"));
			params.put("num", Des.encryptDES(num,"YOUR_DES_KEY"));
			params.put("seq", Des.encryptDES(seq, "YOUR_DES_KEY"));
			params.put("uid", Des.encryptDES(uid, "YOUR_DES_KEY"));
			params.put("devid", Des.encryptDES(PhoneUtil
					.getPhoneId(context), "YOUR_DES_KEY"));
			params.put("devtype", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
}
