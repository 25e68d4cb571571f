/*
 * Shows a magazine's books as swipeable tabbed pages, each holding a three-column grid of books.
 * onCreate reads the issue ids from the launching Intent and runs a LiebiaoThread on the pool,
 * with DES-encrypted parameters. The handler gets the ZAZHILBIAO reply, parses it into Mylist and
 * calls createActionBar. That method builds one title view and one GridView per category, then
 * wires the ViewPager. Tab taps and page swipes both go through moveImageBg, which moves the
 * indicator and recolors titles; a grid tap opens ZhazhiXQingAct. Every handler message also
 * checks the picture cache size and may offer to clear it.
 */
package com.telribex.zaixianshuc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.dish.AllBookTabBean;
import com.telribex.dish.Dish2;
import com.telribex.horizontal.ZhazhiXQingAct;
import com.telribex.images.SmartImageView;
import com.telribex.images.WebImageCache;
import com.telribex.json.Jsons;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.Des;
import com.telribex.utils.MoveBgUtil;
import com.telribex.utils.MyApp;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.LiebiaoThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhazhiliebiaoAct1 extends BaseActivity implements
		View.OnClickListener {
	LinearLayout linback;
	/**
	 * Stays null until the handler parses a successful reply, so nothing that reads it may run
	 * before createActionBar.
	 */
	List<AllBookTabBean> Mylist;
	public static final int DELETE_CACHE_BOOK = 768;
	public static final int GET_SHUJIA_LIST = 769;
	/**
	 * Value of msg.what for the list reply that LiebiaoThread sends to hand.
	 */
	public static final int ZAZHILBIAO = 770;
	private Context This_Context = this;
	private ImageView img1;
	private HorizontalScrollView hscroll;
	private LinearLayout hscroll_linear;
	private LayoutInflater inflater;
	private int avg_width;
	private int startX = 0;
	String qkid;
	String bid;
	String num;
	String uid;
	private List<TextView> top_texts;
	private ViewPager vp;
	private int currentPage = 0;
	private ArrayList<GridView> pageViews;
	private ImageView line;
	WebImageCache webimage;
	long size;
	String diskCachePath;
	File cachedFileDir;
	String title;
	String result;
	String results;
	/**
	 * Holds the last state from onPageScrollStateChanged; -100 means no state has been reported
	 * yet.
	 */
	private int scrollState = -100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent intent = getIntent();
		qkid = intent.getStringExtra("qkid");
		title = intent.getStringExtra("title");
		bid = intent.getStringExtra("bid");
		num = intent.getStringExtra("num");
		// Three tabs fill one screen width; integer division, e.g. 1080 px gives avg_width 360.
		avg_width = screenWidth / 3;
		uid = mf.readString("uid", "");
		mf.write("newnum", 0);
		findViews();
		// Hidden again either by createActionBar after the pages are built or by the handler on an
		// "error" reply.
		showLoadingDialog();
		ThreadPoolUtil.executor(new LiebiaoThread(this, ZAZHILBIAO, hand,
				"http://www.bookserver.example/ebookreader/dzzqk/qkbook",
				RegisterUrl(qkid, bid, uid)));

	}

	/**
	 * Each value is encrypted separately with Des.encryptDES, except devtype, which is sent plain.
	 * If any encryption throws, the map returned holds only the entries put before the failure.
	 */
	private Map<String, String> RegisterUrl(String qkid, String bid, String uid) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("qkid", Des.encryptDES(qkid, "YOUR_KEY"));
			params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));
			params.put("bid", Des.encryptDES(bid, "YOUR_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
			params.put("devid",
					Des.encryptDES(PhoneUtil.getPhoneId(context), "YOUR_KEY"));
			params.put("devtype", "1");

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return params;
	}

	/**
	 * Must run before createActionBar, which clears and fills pageViews and top_texts created
	 * here.
	 */
	private void findViews() {
		linback = (LinearLayout) findViewById(R.id.linback);
		hscroll_linear = (LinearLayout) findViewById(R.id.hscroll_linear);
		hscroll = (HorizontalScrollView) findViewById(R.id.hscroll);

		pageViews = new ArrayList<GridView>();
		top_texts = new ArrayList<TextView>();
		webimage = new WebImageCache(this);
		linback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void createActionBar() {
		hscroll_linear.removeAllViews();
		inflater = LayoutInflater.from(this);

		/*
		 * 添加底部图层
		 */
		img1 = (ImageView) findViewById(R.id.img1);
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				avg_width, 6);
		param1.addRule(RelativeLayout.BELOW, R.id.hscroll_linear);
		img1.setLayoutParams(param1);

		line = (ImageView) findViewById(R.id.line);

		pageViews.clear();
		top_texts.clear();
		int i = 0;
		// Tab index i is shared by the title tag, the GridView tag and the page position, so all
		// three stay aligned with Mylist order.
		for (AllBookTabBean categoryInfo : Mylist) {
			createActionTitle(categoryInfo.getTabName(), i);
			// create page view

			List<Dish2> infos = categoryInfo.getAll();
			RelativeLayout view1 = (RelativeLayout) inflater.inflate(
					R.layout.list_shujia, null);
			GridView lv = (GridView) view1.findViewById(R.id.shujia_list);
			lv.setNumColumns(3);
			// Detaches the GridView from its inflated parent so the pager adapter can add it to
			// the ViewPager later; a view that still has a parent cannot be added elsewhere.
			view1.removeAllViews();
			lv.setTag(i);
			MyAdapt ad = new MyAdapt(infos);
			lv.setAdapter(ad);

			pageViews.add(lv);
			i++;
		}
		hideLoadingDialog();
		// create scroll line
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				avg_width * i, 1);
		param.addRule(RelativeLayout.BELOW, R.id.img1);
		line.setLayoutParams(param);

		// add page change listener
		initViewPage();
	}

	/**
	 * 创建滚动条文字
	 * 
	 * @param text
	 * @param position
	 */
	private void createActionTitle(String text, int position) {
		View view = inflater.inflate(R.layout.hscroll_text_item, null);
		TextView text_tv = (TextView) view.findViewById(R.id.hscroll_text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				avg_width, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		text_tv.setLayoutParams(params);
		// A tab named "-1" is shown as "免费" in the mianfei color; clearTextColor later finds such
		// tabs by that displayed text.
		if (text.equals("-1")) {
			text_tv.setText("免费");
			text_tv.setTextColor(getResources().getColor(R.color.mianfei));
		} else {
			text_tv.setText(text);
			// 初始化颜色
			if (position == currentPage)
				text_tv.setTextColor(getResources().getColor(R.color.RED));
			else
				text_tv.setTextColor(getResources().getColor(
						R.color.shujia_list_item_tile));
		}
		hscroll_linear.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		top_texts.add(text_tv);
		view.setTag(position);
		view.setOnClickListener(this);
	}

	private void initViewPage() {
		vp = (ViewPager) findViewById(R.id.viewpager_shujia);
		vp.setAdapter(new ViewPageAdapter());
		vp.setOnPageChangeListener(new ViewPageChangeListener());
		// When MyApp.MIANLIE is 1, Mylist.size() is one past the last page, and ViewPager clamps
		// it to the last page. The flag is then reset so later openings use currentPage.
		if (MyApp.MIANLIE == 0) {
			vp.setCurrentItem(currentPage);
		} else if (MyApp.MIANLIE == 1) {
			vp.setCurrentItem(Mylist.size());
			MyApp.MIANLIE = 0;
		}
	}

	/**
	 * 移动滚动条
	 * 
	 * @param offset
	 */
	private void moveImageBg(final int offset) {
		hscroll.post(new Runnable() {
			@Override
			public void run() {
				// Scrolls so the tab before the selected one stays in view, e.g. page 2 at 360 px
				// gives offset 720 and a scroll to 360.
				hscroll.scrollTo(offset - avg_width, 0);
			}
		});
		// Animates from the previous offset; startX is updated below so the next move starts where
		// this one ended.
		MoveBgUtil.moveFrontBg(img1, startX, offset, 0, 0);
		// 重置颜色
		clearTextColor();
		// Relies on currentPage, which onPageSelected keeps in step with the pager.
		if (top_texts.get(currentPage).getText().equals("免费")) {
			top_texts.get(currentPage).setTextColor(
					getResources().getColor(R.color.qian_lan));
		} else
			top_texts.get(currentPage).setTextColor(
					getResources().getColor(R.color.qian_lan));

		startX = offset;
	}

	private void clearTextColor() {
		for (TextView tv : top_texts) {
			if (tv.getText().equals("免费")) {
				tv.setTextColor(getResources().getColor(R.color.mianfei));
			} else {
				tv.setTextColor(getResources().getColor(
						R.color.shujia_list_item_tile));
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View view) {

		// The tag is the tab index set in createActionTitle; the offset is that index times the
		// tab width.
		int pos = (Integer) view.getTag();
		vp.setCurrentItem(pos);
		int offset = (pos) * avg_width;
		moveImageBg(offset);

	}

	/**
	 * Pages are the prebuilt GridViews in pageViews. Pages are removed when destroyed but kept in
	 * the list, so they can be added again.
	 */
	class ViewPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the page view itself as the key.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			// The listener is given the page index so a click can find its category in Mylist.
			pageViews.get(position)
					.setOnItemClickListener(new ShuJiaItemListener(position));
			return pageViews.get(position);
		}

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

	/**
	 * Reads Mylist at click time and passes the clicked book's ids to ZhazhiXQingAct. It also
	 * forwards this screen's num as "nums" and its title as "title".
	 */
	class ShuJiaItemListener implements AdapterView.OnItemClickListener {
		private int page;

		public ShuJiaItemListener(int page) {
			this.page = page;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			List<Dish2> infos = Mylist.get(page).getAll();
			Intent intent = new Intent();
			intent.setClass(ZhazhiliebiaoAct1.this, ZhazhiXQingAct.class);
			// The grid position maps straight to the category's list index because MyAdapt uses
			// the same list in the same order.
			intent.putExtra("id", infos.get(position).getId());
			intent.putExtra("bookno", infos.get(position).getBookno());
			intent.putExtra("qkid", infos.get(position).getQkid());
			intent.putExtra("bid", infos.get(position).getBid());
			intent.putExtra("num", infos.get(position).getNum());
			intent.putExtra("nums", num);
			intent.putExtra("title", title);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}

	}

	class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			int pos = position * avg_width;
			moveImageBg(pos);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if ((int) positionOffset + positionOffsetPixels == 0) {
				if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
				}
			}

		}
	}

	class ViewHolder {
		SmartImageView icon;
		TextView bookstore_tv_price, bookstore_tv_state, book_price;
		ImageView images;

	}

	/**
	 * Uses the view-holder pattern: views are looked up and styled once per inflated row, then
	 * reused through the tag.
	 */
	class MyAdapt extends BaseAdapter {
		List<Dish2> infos;

		public MyAdapt(List<Dish2> list) {
			infos = list;
		}

		public int getCount() {
			return infos.size();
		}

		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ZhazhiliebiaoAct1.this)
						.inflate(R.layout.shangye1, parent, false);
				holder = new ViewHolder();
				holder.icon = (SmartImageView) convertView
						.findViewById(R.id.bookstore_iv);
				holder.bookstore_tv_price = (TextView) convertView
						.findViewById(R.id.bookstore_tv_price);
				holder.bookstore_tv_state = (TextView) convertView
						.findViewById(R.id.bookstore_tv_state);
				holder.book_price = (TextView) convertView
						.findViewById(R.id.book_price);
				holder.images = (ImageView) convertView
						.findViewById(R.id.images);
				holder.bookstore_tv_state.setTextColor(getResources().getColor(R.color.radiobg_normal));
				SetStyle1(holder.bookstore_tv_price, holder.bookstore_tv_state,
						holder.book_price, holder.images);
				SetStyle1(holder.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imgurl = infos.get(position).getLogo().toString();
			holder.icon.setImageUrl(imgurl, null, null, 1);

			// Every cell shows this screen's title rather than a per-book value.
			holder.bookstore_tv_price.setText(title);
			holder.bookstore_tv_state.setText(infos.get(position).getBtitle()
					.toString());
			String price = infos.get(position).getPrice().toString();
			// Price codes: "#" shows purchased, "+" shows subscribed, "0" shows free in the
			// mianfei color. Any other value is shown as yuan, e.g. "5" becomes "¥5.00".
			if (price.equals("#")) {
				holder.book_price.setText("已购买");
			} else if (price.equals("+")) {
				holder.book_price.setText("已订阅");
			} else if (price.equals("0")) {
				holder.book_price.setText("免费");
				holder.book_price.setTextColor(getResources().getColor(
						R.color.mianfei));
			} else {
				holder.book_price.setText("¥"
						+ infos.get(position).getPrice().toString() + ".00");
			}
			return convertView;
		}

	}

	@SuppressLint("HandlerLeak")
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// The reply is the string "error" on failure; any other string is handed to
			// Jsons.getjsonlibiao.
			if (msg.what == ZAZHILBIAO) {
				results = msg.obj.toString();
				if (results.equals("error")) {
					Toast.makeText(context, "网络不稳定,请稍候再试!", Toast.LENGTH_SHORT)
							.show();
					hideLoadingDialog();
				} else {
					Mylist = Jsons.getjsonlibiao(results);

					createActionBar();

				}
			}
			// Message 1 comes only from the cache dialog's confirm button. cachedFileDir is
			// therefore already set by an earlier pass through this handler.
			if (msg.what == 1) {
				showLoadingDialog();

				webimage.clear();
				try {
					size = webimage.getFileSize(cachedFileDir);

					// The loading dialog is hidden only when the cache measures below 1,000,000
					// after clearing.
					if (size < 1000000) {
						hideLoadingDialog();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Runs for every message, so the cache size is re-measured after both the list reply
			// and a clear request.
			diskCachePath = MyApp.CACHE_PICTURE.getPath();
			cachedFileDir = new File(diskCachePath);

			try {
				size = webimage.getFileSize(cachedFileDir);
				// Above 25,000,000 a dialog offers to clear the cache, with confirm, cancel and
				// "don't remind" choices.
				if (size > 25000000) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ZhazhiliebiaoAct1.this);
					builder.setTitle("提示");
					builder.setMessage("缓存过多,请及时清理！！");
					builder.setPositiveButton(
							getString(R.string.Ensure),
							new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The handler was created on the main thread, so message 1
									// posted from this thread is still handled there.
									new Thread() {
										public void run() {
											hand.sendEmptyMessage(1);

										}
									}.start();

								}
							});
					builder.setNeutralButton(
							getString(R.string.Cancel),
							new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("不在提醒",
							new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Storing tixing as 1 makes the check below skip the dialog
									// from then on.
									mf.write("tixing", 1);

								}
							});
					if (mf.readInt("tixing", 0) == 0) {
						builder.create().show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};
}
