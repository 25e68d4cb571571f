/*
 * Shows a recommendation screen with two book grids, editor's picks (list type "1") and new
 * arrivals (list type "5"), above an auto-scrolling banner carousel. Each grid first reads its
 * list from the local database through MianfeiDBOpera, and only when that is empty submits a
 * TuijianThread that posts the list back to the Handler hand under TUIJIAN or XINSHU. Banner
 * entries come from GuanggaoDBOper, or from a GGThread posting GET_GG_LIST when none are stored.
 * getGGView then builds one ImageView per entry into pageViews, which ViewPageAdapter1 pages
 * through. A Timer posts TIME_OUT every five seconds; the timer, the handler and the page listener
 * all share gg_infos, pageViews, Recommend_Num, circle and currentPage.
 */
package com.telribex.zaixianshuc;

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
import com.telribex.dish.Dish8;
import com.telribex.dish.GGInfo;
import com.telribex.images.SmartImageView;
import com.telribex.images.VolleyImageCache;
import com.telribex.images.WebImageCache;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.FirstGroupTab;
import com.telribex.utils.Des;
import com.telribex.utils.ImageDownloader;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.GGThread;
import com.lorribex.dazhuzai.Thread.TuijianThread;
import com.teltetra.view.MyViewPage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TuijianActivity extends BaseActivity implements OnClickListener{
	/**
	 * Editor's picks read by MyAdapt; it is replaced either from the database or by a TUIJIAN
	 * message, and a new adapter is set each time.
	 */
	List<Dish5> Mylist;
	/**
	 * New arrivals read by MyAdapt1, filled the same way from the database or by an XINSHU
	 * message.
	 */
	List<Dish5> Mylistnew;
	List<Dish8> Mylist1;
	String result;
	LinearLayout lin1;
	String uid;
	long size;
	String sizes;
	WebImageCache webimage;
    private LinearLayout   selectView_re;	
	private LinearLayout  gg_lin;
	TextView butAll;
	RelativeLayout rebianall,realnewall;
	private List<View> listViews;
	private ImageDownloader mDownloader;
	/**
	 * handleMessage also compares msg.what with TUIJIAN (1) and XINSHU (2), so these message codes
	 * must stay distinct from those two.
	 */
	public static final int GET_GG_LIST = 257;
	MianfeiDBOpera dire_db;
	GuanggaoDBOper  gg_db;
	File cachedFileDir;
	public static final int GIF = 258;
	public static final int TIME_OUT = 261;

	Dialog dialog = null;
	/**
	 * Serves both as the request kind handed to TuijianThread and as the message code the handler
	 * expects back with the list.
	 */
	private int TUIJIAN = 1;
	private int XINSHU = 2;
	
	/**
	 * The same list instance is handed to ViewPageAdapter1, so clearing and refilling it changes
	 * the pager's count directly; it must hold as many entries as pageViews whenever the pager
	 * rebuilds pages.
	 */
	private List<GGInfo> gg_infos = new ArrayList<GGInfo>();
	/**
	 * One prebuilt banner ImageView per gg_infos entry, at the same index.
	 */
	private ArrayList<View> pageViews;
	GridView gridBianji, gridXinshu;
	private MyViewPage   vp ;
	ImageLoader mImageLoader;
	/**
	 * Number of banners built by the last getGGView; it stays 0 while banners are loading, which
	 * makes the TIME_OUT and page-selected branches skip their modulo arithmetic.
	 */
	private int Recommend_Num=0;
	ViewPageAdapter1 pageAdapter;
	ViewPageChangeListener pageChange;
	private Timer mTimer=null;  
	private TimerTask mTimerTask=null;
	private Context This_Context=this;
	/**
	 * Counts timer ticks; onPageSelected reloads the banners whenever it is a multiple of four
	 * times the banner count.
	 */
	int  circle = 0;
	TitleBar  titlebar;
	LinearLayout ovalLayout;
	private TextView gg_title;
	private View gg;
	private boolean isFlag;
	String  diskCachePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zaixian);
		//弹出加载条
		openLoadingDialog();
		uid= mf.readString("uid", "");
		init();
		webimage = new WebImageCache(
				TuijianActivity.this);
		// The background thread only posts GIF, so the grid loading itself runs later on the main
		// thread inside handleMessage.
		new Thread(){ 
			public void run() {
				hand.sendEmptyMessage(GIF);
			};
		}.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels the banner timer so it stops posting TIME_OUT ticks for this screen.
		stopTimer();
		super.onDestroy();
	}

	// 编辑推荐
	private void getDirecList(String numid) {
		//先读取本地库下的书籍信息
		Mylist = dire_db.getDiresList(numid);
		//判断本地库是否存有信息
		if (Mylist.size() != 0) {
			gridBianji.setAdapter(new MyAdapt());
			dialog.dismiss();
		}else{
			dialog.dismiss();
			//本地库没有，则开启线程从网络上读取信息
			ThreadPoolUtil.executor(new TuijianThread(TuijianActivity.this, TUIJIAN,
					hand, "http://books.example/ebookreader/dzz/list",RegisterUrl("1",
							"0", "6",uid), "1"));
		}
	}
	

	// 最新上架列表
	private void getDirecList1(String numid) {
		//先读取本地库下的书籍信息
		Mylistnew = dire_db.getDiresList(numid);
		//判断本地库是否存有信息
		if (Mylistnew.size() != 0) {
			// Same flow as getDirecList for type 5, except that it leaves the dialog alone; on a
			// miss, the list arrives later as an XINSHU message.
			gridXinshu.setAdapter(new MyAdapt1());
		}else{
			//本地库没有，则开启线程从网络上读取信息
			ThreadPoolUtil.executor(new TuijianThread(TuijianActivity.this, XINSHU,
					hand, "http://books.example/ebookreader/dzz/list",RegisterUrl("5",
							"0", "6",uid), "5"));
		}
	}


	/** 初始化各控件 */
	private void init() {
		// The views, database helpers and Volley loader are all created before getGGList at the
		// end, because building banner pages can make the pager call instantiateItem, which loads
		// images through mImageLoader.
		dire_db = new MianfeiDBOpera(this);
		gg_db = new GuanggaoDBOper(this);
		pageViews = new ArrayList<View>();
		mDownloader = new ImageDownloader();
		butAll = (TextView) findViewById(R.id.butAll);
		gridBianji = (GridView) findViewById(R.id.gridbianji);
		gridXinshu = (GridView) findViewById(R.id.gridbianji2);
		butAll.setOnClickListener(this);
		rebianall = (RelativeLayout)findViewById(R.id.rebianall);
		realnewall = (RelativeLayout)findViewById(R.id.realnewall);
		rebianall.setOnClickListener(this);
		realnewall.setOnClickListener(this);
	   titlebar=new TitleBar(this,R.id.parent1,1);
	   titlebar.init(TuijianActivity.this);
		vp = (MyViewPage) findViewById(R.id.viewpager_gg);
		pageAdapter = new ViewPageAdapter1(gg_infos);
		pageChange=new ViewPageChangeListener();
		vp.setAdapter(pageAdapter);
        vp.setOnPageChangeListener(pageChange);
        gg_title= (TextView) findViewById(R.id.gg_title);
        gg_lin= (LinearLayout) findViewById(R.id.gg_lin);
        // An alpha of 100 out of 255 leaves the title strip's background at roughly 40% opacity.
        gg_lin.getBackground().setAlpha(100);
        selectView_re = (LinearLayout)findViewById(R.id.selectView_gg);
        gg= LayoutInflater.from(This_Context).inflate(R.layout.guanggao, null);
        // Height is 0.35 of the screen width; for example, a 720 px wide screen gives 252 px.
        gg.setLayoutParams(new LayoutParams (LayoutParams.MATCH_PARENT,(int)(0.35*screenWidth)));
        mImageLoader = new ImageLoader(Volley.newRequestQueue(this), VolleyImageCache.getInstance(this));
        getGGList();
	}

	/**
	 * Rebuilds the dot indicator from scratch: one 22×22 dot per banner, with only the dot at
	 * select highlighted. With 3 banners and select 1, the dots read normal, selected, normal;
	 * with no banners, nothing is added.
	 */
	private void getSelectShuJiaView(int select){
		if(selectView_re.getChildCount()>0)selectView_re.removeAllViews();
		for (int index = 0; index <Recommend_Num; index++) {
		      ImageView imageview = new ImageView(this);
		      imageview.setPadding(3,3,3,3);
		      imageview.setLayoutParams(new LayoutParams(22,22));
		      if(index==select)imageview.setImageResource(R.drawable.ad_dot_selected);
		      else imageview.setImageResource(R.drawable.ad_dot_normal);
		      selectView_re.addView(imageview, index);
		}
		}
	
	/**
	 * Passing 0 for both the default and the error image leaves the view showing its current
	 * drawable (re_defult from getGGView) until the bitmap arrives, and keeps it if the load
	 * fails.
	 */
	private void loadBitmap(ImageView icon, String url) {
        mImageLoader.get(url,
				ImageLoader.getImageListener(icon, 0, 0));
	}
	
   
    /**
     * Builds a full-size clickable page for every entry in gg_infos, then refreshes the pager,
     * resets the dots to the first banner and dismisses the loading dialog.
     */
    private void getGGView(){
    	Recommend_Num=gg_infos.size();
        for (int i = 0; i <Recommend_Num; i++) {
			final ImageView imageview = new ImageView(this);
			imageview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			imageview.setScaleType(ScaleType.FIT_XY);
			final GGInfo info =	gg_infos.get(i);
				imageview.setImageResource(R.drawable.re_defult);
			// instantiateItem later overwrites this tag with the image URL.
			imageview.setTag(info);
			imageview.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
				// Opens gourl with ACTION_VIEW; a URL containing ".apk" anywhere produces no
				// action in this listener.
				if(info.getGourl().indexOf(".apk") == -1){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);     
			    	intent.setData(Uri.parse(info.getGourl()));
					startActivity(intent);
				}
				}
			});
			
			pageViews.add(imageview);
		}
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
        // re-instantiate every page from pageViews.
        pageAdapter.notifyDataSetChanged();
        getSelectShuJiaView(0);
        dialog.dismiss();
   }
    /**
     * The timer is stopped before the lists are cleared, so no tick indexes a half-rebuilt list.
     * On a database miss, Recommend_Num goes to 0, so ticks are ignored until GET_GG_LIST delivers
     * the entries.
     */
    private void getGGList(){
    	gg_infos.clear();
    	pageViews.clear();
    	gg_infos.addAll(gg_db.getDiresList());
    	if(gg_infos.size()!=0){
    	   stopTimer();
    	   getGGView();
    	   startTimer();
    	}else{
    		//异步获取推荐区域信息
    		stopTimer();
    		Recommend_Num=0;
    		ThreadPoolUtil.executor(new GGThread(TuijianActivity.this,GET_GG_LIST, hand));
    	}
    	
    }
    /**
     * Creates the timer and task only when they are null. A Timer rejects a task that is already
     * scheduled, so every call here must follow stopTimer, which nulls both.
     */
    private void startTimer(){
       if(mTimer==null) mTimer=new Timer();
       if(mTimerTask==null){
    		  mTimerTask = new TimerTask() {
    			  @Override
    			public void run() {
    						// Runs on the Timer's own thread and posts the tick before
    						// incrementing the counters; the handler reads currentPage whenever it
    						// gets to the message.
    						hand.sendEmptyMessage(TIME_OUT);
    						circle++;
    						currentPage++;
    			}
    		};
    	}
      scrollTo=false;
    	  //立即开始，每5秒重复一次
    	  if(mTimer!=null && mTimerTask!=null)
    		mTimer.schedule(mTimerTask, 0, 5000);
    }
    /**
     * Both are cancelled and nulled because a cancelled Timer or TimerTask cannot be scheduled
     * again; the next startTimer builds new ones.
     */
    private void stopTimer(){
    	  if(mTimer!=null){
    		mTimer.cancel();
    		mTimer.purge();
    		mTimer=null;
    	  }
    	  if(mTimerTask!=null){
    		mTimerTask.cancel();
    		mTimerTask=null;
    	  }
    	  System.gc();
    }
    
   private boolean scrollTo=true;
   /**
    * Increases by one per tick and is never reset here. Starting at -1, the handler clamps its
    * negative modulo to 0.
    */
   private int currentPage=-1;
 //Handler处理子线程发来的消息
	Handler hand = new Handler() {
		// Runs on the main thread. Each branch matches a single code, so one message triggers
		// exactly one branch.
		public void handleMessage(Message msg) {
		if (msg.what == TUIJIAN) {
			Mylist = (List<Dish5>) msg.obj;
			gridBianji.setAdapter(new MyAdapt());
		}
		if (msg.what == XINSHU) {
			Mylistnew = (List<Dish5>) msg.obj;
			gridXinshu.setAdapter(new MyAdapt1());
		}
		if (msg.what == GET_GG_LIST) {
			// Both lists are cleared together so that pageViews indices keep lining up with
			// gg_infos once getGGView refills them.
			gg_infos.clear();
			pageViews.clear();
			gg_infos.addAll((List<GGInfo>) msg.obj);
			getGGView();
			startTimer();
		}
		if (msg.what == TIME_OUT) {
			if(Recommend_Num!=0 && gg_infos.size()>0){
				// Maps the ever-growing counter onto a page; for example, with 3 banners,
				// currentPage 7 gives 7 % 3 = 1, the second banner.
				int position=currentPage%Recommend_Num<0?0:currentPage%Recommend_Num;
				vp.setCurrentItem(position);
				GGInfo info =gg_infos.get(position);
				gg_title.setText(info.getName());
			}
		}
		if (msg.what == GIF) {
			// The two grids load one after the other; only the first request affects the dialog.
			getDirecList("1");
			getDirecList1("5");
		}
		} 
	};

	// 编辑推荐
	class MyAdapt extends BaseAdapter {

		/**
		 * Reads Mylist at call time, so the list must not be replaced without setting a new
		 * adapter.
		 */
		@Override
		public int getCount() {
			return Mylist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Dish5; the rows read Mylist directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored in the view's tag when the grid recycles a row, so
			// findViewById runs only on inflate.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(TuijianActivity.this).inflate(R.layout.shangye1, parent, false);
				holder = new ViewHolder();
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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imgurl = Mylist.get(position).getLogo().toString();
			holder.bookstore_tv_price
					.setText(Mylist.get(position).getTitle().toString());
			// Shows the issue count from getNum inside the "(共…期)" label.
			holder.bookstore_tv_state.setText("(共"+Mylist.get(position).getNum().toString()+"期)");
			holder.icon.setImageUrl(imgurl, null, null,
					1);
			// Styling is applied on every bind here, whereas MyAdapt1 applies it only when a row
			// is inflated.
			SetStyle1(holder.bookstore_tv_price,holder.bookstore_tv_state,holder.book_price,holder.images);
			SetStyle1(holder.icon);
			// DOWN dims the cover with changeLight(-80) and CANCEL restores it. UP restores it and
			// opens ZhazhiliebiaoAct1 with the book's qkid, title, bid and num. Returning true
			// consumes every event, so no click listener on the cover ever fires.
			OnTouchListener onTouchListener = new OnTouchListener() {  
			    @Override  
			    public boolean onTouch(View v, MotionEvent event) {  
			    	switch (event.getAction()) {  
		            case MotionEvent.ACTION_DOWN:  
		                {
		                	changeLight((ImageView) v, -80);
		                }  
		                break;  
		  
		            case MotionEvent.ACTION_CANCEL: 
		            {   changeLight((ImageView) v, 0);
		                 }  
		                 break;
		                 
		            case MotionEvent.ACTION_UP:  
		            {  
						changeLight((ImageView) v, 0);
						Intent intent = new Intent(TuijianActivity.this, ZhazhiliebiaoAct1.class);
						//书籍ID   书籍名称  number  用于加载列表   title
						intent.putExtra("qkid", Mylist.get(position).getQkid());
						intent.putExtra("title", Mylist.get(position).getTitle());
						intent.putExtra("bid", Mylist.get(position).getBid());
						intent.putExtra("num", Mylist.get(position).getNum());
						// NEW_TASK is set on this intent before the list screen starts.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
		            } 
			    	
			    	}
			    	
			        
			        return true;  
			    }  
			};  
		    // A new listener is attached on every bind, capturing the current position, so a
		    // recycled row opens the book it now shows.
		    holder.icon.setOnTouchListener(onTouchListener);  
			
			return convertView;
		}

	}
	// 最新上架列表
		class MyAdapt1 extends BaseAdapter {

			/**
			 * Mirrors MyAdapt over Mylistnew, with the same row layout, holder and touch handling.
			 */
			@Override
			public int getCount() {
				return Mylistnew.size();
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
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(TuijianActivity.this).inflate(R.layout.shangye1, parent, false);
					holder = new ViewHolder();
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
					// Styling is applied only when a row is first inflated; recycled rows keep the
					// style they already have.
					SetStyle1(holder.bookstore_tv_price,holder.bookstore_tv_state,holder.book_price,holder.images);
					SetStyle1(holder.icon);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Row fields are rebound on every call, because a recycled row may have shown
				// another book.
				String imgurl = Mylistnew.get(position).getLogo().toString();
				holder.bookstore_tv_price
						.setText(Mylistnew.get(position).getTitle().toString());
				holder.bookstore_tv_state.setText("(共"+Mylistnew.get(position).getNum().toString()+"期)");
				holder.icon.setImageUrl(imgurl, null, null,
						1);
				OnTouchListener onTouchListener = new OnTouchListener() {  
				    @Override  
				    public boolean onTouch(View v, MotionEvent event) {  
				    	switch (event.getAction()) {  
			            case MotionEvent.ACTION_DOWN:  
			                {
			                	changeLight((ImageView) v, -80);
			                }  
			                break;  
			  
			            case MotionEvent.ACTION_CANCEL: 
			            {   changeLight((ImageView) v, 0);
			                 }  
			                 break;
			                 
			            case MotionEvent.ACTION_UP:  
			            {  
							changeLight((ImageView) v, 0);
							Intent intent = new Intent(TuijianActivity.this, ZhazhiliebiaoAct1.class);
							//书籍ID   书籍名称  number  用于加载列表   title
							intent.putExtra("qkid", Mylistnew.get(position).getQkid());
							intent.putExtra("title", Mylistnew.get(position).getTitle());
							intent.putExtra("bid", Mylistnew.get(position).getBid());
							intent.putExtra("num", Mylistnew.get(position).getNum());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
			            } 
				    	
				    	}
				    	
				        
				        return true;  
				    }  
				};  
				
			    holder.icon.setOnTouchListener(onTouchListener);  
				
				return convertView;
			}

		}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView bookstore_tv_price;
		TextView bookstore_tv_state;
		TextView book_price;
		SmartImageView icon;
		ImageView   images;
	}
	
    /**
     * Pages come from the activity's pageViews, indexed like infos, which is the gg_infos list
     * itself.
     */
    class ViewPageAdapter1 extends PagerAdapter {
    	private List<GGInfo> infos;
    	
        public ViewPageAdapter1(List<GGInfo> gg_infos){
        	this.infos=gg_infos;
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
			// POSITION_NONE tells the pager that every page is stale, so notifyDataSetChanged
			// rebuilds them all after a reload.
			return POSITION_NONE;
		}
		
		/**
		 * Only detaches the view; it stays in pageViews and is added back when that position is
		 * instantiated again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public void startUpdate(View container) {
		}

		/**
		 * Adds the prebuilt view for this position, tags it with its image URL and starts the
		 * Volley load. pageViews must have at least as many entries as infos, or the lookup fails.
		 */
		@Override 
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			GGInfo info =	infos.get(position);
			String url = info.getImgurl();
			pageViews.get(position).setTag(url);
            loadBitmap((ImageView)pageViews.get(position), url);  
			return pageViews.get(position);
		}

		@Override
		public void finishUpdate(View container) {
		}
		
		@Override
		public Parcelable saveState() {
			// Nothing is saved, because the pages are always rebuilt from gg_infos and pageViews.
			return null;
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
    }
    
    
    
	class ViewPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Moves the dot highlight and clears MyViewPage.touch. With 3 banners, the reload runs
         * whenever circle is 0, 12, 24 and so on; a reload also calls stopTimer and startTimer.
         */
        @Override
        public void onPageSelected(int position) {
        	getSelectShuJiaView(position);
        	MyViewPage.touch=false;
        	// 传递过来的position是当前的页卡号

			if(Recommend_Num!=0){
			GGInfo info =gg_infos.get(position);
			if(circle%(Recommend_Num*4)==0){
				getGGList();
			}
			}
        }
    }
    
	/**
	 * 初始化 dialog
	 */
	public void openLoadingDialog() {
		// The dialog is attached to the grandparent activity, so this screen must be hosted two
		// levels deep inside activity groups. It cannot be cancelled by the user and is dismissed
		// only by the loading paths.
		dialog = new Dialog(this.getParent().getParent(), R.style.dialog);
		LayoutInflater inflaterDl = LayoutInflater.from(this);
		// 得到加载view
		View layout = inflaterDl.inflate(R.layout.loading, null);
		// 设置加载view 为对话框的内容
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// 得到对话框窗口
		Window window = dialog.getWindow();
		// 设置窗口居中显示
		window.setGravity(Gravity.CENTER);

		// 加载
		dialog.show();
	}
	/**
	 * Both "view all" areas open QuanbuTuijAct inside FirstGroupTab.group, passing types "1" or
	 * "5" to match the grid. Both use the same id "QuanbuTuijAct" in the group's
	 * LocalActivityManager, and the started window's decor view replaces the group's current view.
	 */
	public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.rebianall:
			Intent intent = new Intent(this, QuanbuTuijAct.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("types", "1");
			Window w = FirstGroupTab.group.getLocalActivityManager()
					.startActivity("QuanbuTuijAct", intent);
			View view = w.getDecorView();
			FirstGroupTab.group.replaceView(view);
			break;
		case R.id.realnewall:
			Intent intents = new Intent(this, QuanbuTuijAct.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intents.putExtra("types", "5");
			Window ws = FirstGroupTab.group.getLocalActivityManager()
					.startActivity("QuanbuTuijAct", intents);
			View views = ws.getDecorView();
			FirstGroupTab.group.replaceView(views);
			break;
		default:
			break;
		}
	}
	/**
	 * @Name: RegisterUrl
	 * @Description: 生成加密后的请求参数
	 *
	 */
	private Map<String, String> RegisterUrl(String type,String seq, String num,String uid) {
		// Every value except devtype is passed through Des.encryptDES with the same key; devtype
		// goes out as plain "1".
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("type", Des.encryptDES(type,  "CHANGEME"));
			params.put("num", Des.encryptDES(num, "CHANGEME"));
			params.put("seq", Des.encryptDES(seq, "CHANGEME"));
			params.put("uid", Des.encryptDES(uid, "CHANGEME"));
			//设备id
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), "CHANGEME"));
			//设备类型
			params.put("devtype", "1");
		} catch (Exception e) {
			// Any exception is only printed, so the returned map may lack every parameter from the
			// one that failed onward.
			e.printStackTrace();
		}
		return params;
	}
}
