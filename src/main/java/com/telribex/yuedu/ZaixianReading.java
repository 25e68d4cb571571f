/*
 * Shows a book as a swipeable ViewPager of WebViews, one page for each second-level catalogue
 * entry passed in through the Intent. Each page's HTML lives in a cache folder named by the MD5 of
 * its zip URL. When that file is missing, a background thread downloads and unzips the zip, and a
 * main-thread Handler then loads the page. Once a page finishes loading, injected JavaScript
 * applies the saved colours or night mode, padding, ad collapsing and an image width limit. A
 * bottom menu, toggled by a single tap or the menu key, changes font size, day/night mode,
 * background, brightness, bookmarks and sharing; these settings are saved with mf.write and
 * reapplied to every WebView.
 */
package com.telribex.yuedu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareUtil;

import com.allen.View.ArrowHorizontalScrollView;
import com.allen.View.MulGestureViewGroup;
import com.allen.View.MyRadioGroup;
import com.allen.View.RefreshWebView;
import com.allen.others.BrightnessListener;
import com.allen.others.MenuPop;
import com.telribex.Magazine.R;
import com.telribex.dish.BookInfo;
import com.telribex.dish.Dishmulu1;
import com.telribex.dish.Dishmulu2;
import com.telribex.dish.FavoriteBean;
import com.telribex.dish.GGInfo;
import com.telribex.images.MD5Encoder;
import com.telribex.json.HttpConnect;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.Des;
import com.telribex.utils.MyApp;
import com.telribex.utils.MyLogUtil;
import com.telribex.utils.MyToast;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.SDCardUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.utils.ZipUtil;
import com.lorribex.dazhuzai.Thread.ShareThread;
import com.teltetra.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

public class ZaixianReading extends BaseActivity implements
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	/**
	 * Font sizes chosen by index; pos and the "font_size" value must stay within 0..5, and the
	 * default index 2 gives 18.
	 */
	public static final int[] FONT_SIZE = { 14, 16, 18, 20, 24, 26 };

	private static final String TAG = "ReadingActivity";

	public static final int READ = 1;
	/**
	 * Message codes for hand: SHARE arrives first with the share URL and builds the text, then
	 * CUTBITMAP_SUCCESS opens the share.
	 */
	public static final int CUTBITMAP_SUCCESS = 512;
	public static final int POPUPWINDOW_SHOW = 513;
	public static final int SHARE = 514;

	View menu_font_set;

	private List<Dishmulu1> infos;
	private GestureDetector detector;
	private List<Dishmulu2> ininfos;

	BrightnessListener brightlistener;

	View menu;
	View menu_setting;

	View read_menu_bookmark;

	View set_day;

	View set_night;

	SeekBar seekbar;

	MulGestureViewGroup frame;

	private ArrowHorizontalScrollView scrollview;

	MyRadioGroup radioGroup;

	private ImageView iv_arrow;
	MenuPop bookmarkPop;
	private CheckBox checkbox_light;
	private Bitmap screenCut = null;

	private String shareContent = "";

	private boolean htmlClick = false;

	/**
	 * Index of the page currently selected in viewPager; it starts from the "id" extra and is
	 * updated in onPageSelected.
	 */
	private int currentPage = 0;
	private boolean night_mode = false;
	private ViewPager viewPager; // viewPager控件
	private ArrayList<WebView> pageViews;
	String id;

	/**
	 * Total count of second-level entries, which always equals pageViews.size(). The adapter
	 * reports it as the page count, so page index i maps to both pageViews.get(i) and
	 * ininfos.get(i).
	 */
	private int pagenum = 0;

	File dir;

	String zip, zippath, bookno, bookname, color, wzid, bookdir;
	String htmlpath;

	File htmlfile;

	String httpurl;

	String uid;

	TextView tv_top, tv_title, tv_bookmark;
	/**
	 * Page background colours, paired by index with fontColor; the value stored under "reading_bg"
	 * selects one pair.
	 */
	String[] colors = { "#fdfdfd", "#dcc59d", "#cce9d0", "#f4e3e8", "#d7c7af",
			"#f3efe6", "#3a3436", "#061d2d", };

	String[] fontColor = { "#090909", "#090909", "#090909", "#090909",
			"#202321", "#202321", "#e9e9e9", "#e9e9e9", };

	/**
	 * Radio buttons for background indexes 0..4; setReadingBg receives the matching index.
	 */
	int[] rbId = { R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5 };

	/**
	 * Current index into FONT_SIZE. getSetting seeds it from "font_size", and setting_item_click
	 * pre-increments or pre-decrements it before setFontSize checks the bounds.
	 */
	private int pos = -1;
	/**
	 * Header colours loaded from R.array.item_colors, indexed by the first-level entry that owns
	 * the page.
	 */
	private int[] topColors;

	/**
	 * Colours the header by the position of the page's parent entry in infos, wrapping with
	 * modulo. For example, with 6 colours, parent 7 uses colour 1; the branch below 6 gives the
	 * same result as the modulo.
	 */
	private void setTop(int pos) {
		Dishmulu1 parentDir = ininfos.get(pos).getParentDir();
		int ppos = infos.indexOf(parentDir);
		if (ppos < topColors.length) {
			tv_top.setBackgroundColor(topColors[ppos]);
			tv_title.setBackgroundColor(topColors[ppos]);
		} else {
			tv_top.setBackgroundColor(topColors[ppos % topColors.length]);
			tv_title.setBackgroundColor(topColors[ppos % topColors.length]);
		}
		tv_title.setText(parentDir.getTitle());
	}

	/**
	 * Created on the main thread, so share callbacks posted from pool threads touch views and
	 * start sharing on the UI thread.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == READ) {
				hideLoadingDialog();
			} else if (msg.what == CUTBITMAP_SUCCESS) {
				if (shareContent != null && httpurl != null) {
					ShareUtil share = new ShareUtil(ZaixianReading.this);
					share.getShare(httpurl, shareContent, null);
				}
			} else if (msg.what == SHARE) {
				// ShareThread supplies the URL as msg.obj. It is stored in httpurl so that the
				// CUTBITMAP_SUCCESS branch can use it.
				httpurl = (String) msg.obj;

				shareContent = titles + "《" + titlemulu + "》" + "------"
						+ "来自:" + getResources().getString(R.string.app_name)
						+ "Android客户端" + httpurl;
				// Queues cutBitmapThread, which only posts CUTBITMAP_SUCCESS back. Because of
				// that, sharing always runs after httpurl and shareContent are set.
				shareStrToLocal();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen flags are set before setContentView so the reading layout fills the whole
		// screen from the start.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.read);
		// The loading dialog is hidden again when any page finishes loading in getSetting's
		// WebViewClient.
		showLoadingDialog();
		
		
		// uid has to be read before init(), because init calls setFavorite, which copies uid into
		// the bookmark object.
		uid = mf.readString("uid", "");

		init();
		// initMenu reads viewPager, so it must run after init() has looked it up.
		initMenu();

	}

	/**
	 * 初始化 菜单 一进入最初都是不可见的，需要手动调出
	 */
	void initMenu() {
		menu = findViewById(R.id.read_menu_main);
		menu_setting = findViewById(R.id.menu_setting);
		menu_font_set = findViewById(R.id.read_menu_font);
		read_menu_bookmark = findViewById(R.id.read_menu_bookmark);

		menu_setting.setVisibility(View.INVISIBLE);

		menu.setVisibility(View.GONE);

		set_day = findViewById(R.id.set_day);
		set_night = findViewById(R.id.set_night);
		checkbox_light = (CheckBox) findViewById(R.id.checkbox_brightness);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		brightlistener = new BrightnessListener(this, checkbox_light);
		int value = mf.readInt("bright", -1);

		// -1 means no brightness was ever saved: the seekbar shows the current brightness and the
		// checkbox selects the default mode.
		if (value == -1) {

			seekbar.setProgress(brightlistener.getNowBrightnessValue());
			checkbox_light.setChecked(true);
		} else {
			seekbar.setProgress(value);
			brightlistener.setScreenBrightness(value);
		}
		seekbar.setOnSeekBarChangeListener(brightlistener);
		checkbox_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked, BrightnessListener's default brightness is used; when unchecked,
				// the seekbar value is applied again.
				if (isChecked) {
					brightlistener.setScreenBrightnessDefault();
				} else {
					brightlistener.setScreenBrightness(seekbar.getProgress());
				}
			}
		});
		night_mode = mf.readBoolean("night_mode", false);
		// Only the day/night icons are set here; the night colours reach each page later, in
		// onPageFinished.
		if (night_mode) {
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon_pre);

		} else {
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun_pre);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon);

		}

		// The saved background index selects both the pager colour and the checked radio button,
		// so it must be 0..4 to match rbId.
		int index = mf.readInt("reading_bg", 0);
		viewPager.setBackgroundColor(Color.parseColor(colors[index]));
		((RadioButton) findViewById(rbId[index])).setChecked(true);

		radioGroup = (MyRadioGroup) findViewById(R.id.radiogroup);
		radioGroup
				.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(MyRadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.rb1:
							setReadingBg(0);
							break;
						case R.id.rb2:
							setReadingBg(1);
							break;
						case R.id.rb3:
							setReadingBg(2);
							break;
						case R.id.rb4:
							setReadingBg(3);
							break;
						case R.id.rb5:
							setReadingBg(4);
							break;

						default:
							break;
						}
					}
				});

		// Bookmark popup; add and cancel show or hide the bookmark marker in the header, and show
		// and hide swap the tab's drawable.
		bookmarkPop = new MenuPop(this, db);
		bookmarkPop
				.setBookMarkListener(new MenuPop.BookMarkListener() {

					@Override
					public void onCancel() {
						tv_bookmark.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAdd() {
						tv_bookmark.setVisibility(View.VISIBLE);
					}
				});
		bookmarkPop.setMenuPopListener(new MenuPop.MenuPopListener() {

			@Override
			public void onShow() {
				read_menu_bookmark
						.setBackgroundResource(R.drawable.rdif_tab_02_pre);
			}

			@Override
			public void onHide() {
				read_menu_bookmark
						.setBackgroundResource(R.drawable.menu_bookmark_selector);
			}
		});

		scrollview = (ArrowHorizontalScrollView) findViewById(R.id.scroll);
		iv_arrow = (ImageView) findViewById(R.id.arrow);
		// Flips the arrow image depending on which edge of the horizontal settings strip is
		// reached.
		scrollview
				.setOnScrollStopListener(new ArrowHorizontalScrollView.OnScrollStopListener() {
					@Override
					public void onScrollToRightEdge() {
						iv_arrow.setImageResource(R.drawable.main_item_arrow_left);
					}

					@Override
					public void onScrollToMiddle() {
					}

					@Override
					public void onScrollToLeftEdge() {
						iv_arrow.setImageResource(R.drawable.main_item_arrow);

					}

					@Override
					public void onScrollStopped() {
					}

				});
	}

	@SuppressWarnings("unchecked")
	private void init() {
		// The list is replaced right away by the "info" extra, which must be a serializable
		// ArrayList of Dishmulu1.
		infos = new ArrayList<Dishmulu1>();
		LayoutInflater inflater = LayoutInflater.from(this);
		detector = new GestureDetector(this, this);
		favorite = new FavoriteBean();
		Intent intent = getIntent();
		this.id = intent.getStringExtra("id");
		this.infos = (ArrayList<Dishmulu1>) intent.getSerializableExtra("info");
		ininfos = new ArrayList<Dishmulu2>();
		this.zip = intent.getStringExtra("zip");
		selectBook = (BookInfo) intent.getSerializableExtra("select_book");
		titles = intent.getStringExtra("titles");
		titlemulu = intent.getStringExtra("titlemulu");
		bookno = intent.getStringExtra("bookno");
		color = intent.getStringExtra("color");
		wzid = intent.getStringExtra("ids");
		bookdir = intent.getStringExtra("bookdir");
		bookname = intent.getStringExtra("bookname");

		viewPager = (ViewPager) findViewById(R.id.viewpager_reading);

		pageViews = new ArrayList<WebView>();
		// Flattens every first-level entry's Mulu2 list into ininfos and creates one configured
		// WebView for each entry, keeping the page index aligned with ininfos.
		for (Dishmulu1 info : infos) {

			// 第二层阅读列表
			ininfos.addAll(info.getMulu2());
			int size = info.getMulu2().size();
			for (int i = 0; i < size; i++) {
				LinearLayout view = (LinearLayout) inflater.inflate(
						R.layout.webview_style, null);
				RefreshWebView webview = (RefreshWebView) view
						.findViewById(R.id.webview);
				// Detaches the WebView from its inflated parent so that the ViewPager can add it
				// directly as a page.
				view.removeAllViews();
				getSetting(webview);
				pageViews.add(webview);
				pagenum++;
			}
		}

		// The "id" extra must be a numeric page index within 0..pagenum-1; setFavorite and
		// setCurrentItem both depend on it.
		currentPage = Integer.valueOf(id);

		// 数据适配器
		viewPager.setAdapter(new ViewPageAdapter());

		viewPager.setCurrentItem(currentPage);

		viewPager.setOnPageChangeListener(new ViewPageChangeListener());

		setFavorite(currentPage);

		// 点击屏幕滑动实现亮度调节
		frame = (MulGestureViewGroup) findViewById(R.id.main_frame);
		// Vertical gestures on the frame change brightness in steps of 4, capped at 0 and 255. For
		// example, 253 goes up to 255, and 2 goes down to 0.
		frame.setGestureHandler(new MulGestureViewGroup.MulGestureHandler() {

			@Override
			public void onActionUp() {
				int v = seekbar.getProgress();

				v += 4;
				if (v >= 255) {
					v = 255;
				}
				MyLogUtil.e(TAG, "up--->" + "value" + v);
				seekbar.setProgress(v);
			}

			@Override
			public void onActionRight() {
			}

			@Override
			public void onActionLeft() {
			}

			@Override
			public void onActionDown() {
				int v = seekbar.getProgress();
				v -= 4;
				if (v <= 0) {
					v = 0;
				}
				MyLogUtil.e(TAG, "down--->" + "value" + v);
				seekbar.setProgress(v);
			}
		});

		// 上方颜色和导航头部填充
		topColors = getResources().getIntArray(R.array.item_colors);
		tv_top = (TextView) findViewById(R.id.top_tv);
		tv_title = (TextView) findViewById(R.id.top_tv_title);
		tv_bookmark = (TextView) findViewById(R.id.top_tv_bookmark);
		// The header starts with the parent of page 0; instantiateItem updates it later as pages
		// are created.
		setTop(0);

		// First-run guide: shows two help images once, then stores 1 so that it does not appear
		// again.
		int reading = mf.readInt("reading", 0);
		if (reading == 0) {
			new CustomDialog(this, new int[] { R.drawable.read1,
					R.drawable.read2 }, 1).show();
			mf.write("reading", 1);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector before normal dispatch. This lets
		// onSingleTapConfirmed toggle the menu even though the WebViews receive the events as
		// well.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@SuppressLint({ "JavascriptInterface", "NewApi" })
	private void getSetting(WebView webview) {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setAppCacheEnabled(true);
		// Also stores the saved font index in pos, so the first + or - tap steps from it; without
		// a saved value, FONT_SIZE[2] = 18 is used.
		webview.getSettings().setDefaultFontSize(FONT_SIZE[pos = mf.readInt("font_size", 2)]);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Makes the WebView transparent so the colour set on viewPager shows while the
				// page loads.
				view.setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				int index = mf.readInt("reading_bg", 0);
				if (!night_mode)
					setJavaScriptbgColor(view, colors[index], fontColor[index]);

				else
					setNightMode(view);

				hideLoadingDialog();

				setAdHeight(view);

				// Padding in CSS pixels: 20 or 35 device pixels divided by density and rounded.
				// For example, 35 / 2.0 + 0.5 = 18.
				int padd = 0;
				if (screenWidth == 480) {

					padd = (int) (20 / getResources().getDisplayMetrics().density + 0.5f);
				} else {
					padd = (int) (35 / getResources().getDisplayMetrics().density + 0.5f);
				}
				setHtmlPadding(view, padd);

				// Maximum image width: screen width less 50 or 80 pixels, converted to CSS pixels.
				// For example, (720 - 80) / 2.0 + 0.5 gives 320.
				int sw = 0;
				if (screenWidth == 480) {

					sw = (int) ((screenWidth - 50) / getResources()
							.getDisplayMetrics().density + 0.5f);
				} else {

					sw = (int) ((screenWidth - 80) / getResources()
							.getDisplayMetrics().density + 0.5f);
				}
				int sh = (int) (screenHeight / getResources().getDisplayMetrics().density + 0.5f);

				setJavaScriptImageDimen(view, sw, sh);

			}

		});
	}

	/**
	 * 设置javascript循环改变宽和高比例的图片大小
	 * 
	 * @param view
	 * @param w
	 * @param h
	 */
	private void setJavaScriptImageDimen(WebView view, int w, int h) {
		// Shrinks only images wider than w, keeping their aspect ratio; h is declared but never
		// used. For example, an 800x600 image with w = 320 becomes 320x240.
		String javascript = "javascript:var images = document.getElementsByTagName(\"img\");"
				+ " var w ="
				+ w
				+ ";"
				+ " var h = "
				+ h
				+ ";"
				+ " for (var i = 0; i < images.length; i++) {"
				+ "var temp =images[i].width / images[i].height;"
				+ " if(images[i].width > w){"
				+ "images[i].width = w ; "
				+ "images[i].height = images[i].width / temp ;"
				+ " } " + " }";

		view.loadUrl(javascript);
	}

	/**
	 * Loads page id into webView. It uses the cached index.html when one exists; otherwise it
	 * downloads and unzips the page on a new thread, and the handler loads it when the result is
	 * 1.
	 */
	public void loadView(final WebView webView, int id) {

		final String url = ininfos.get(id).getZip();
		final String md5Url = MD5Encoder.EncoderByMd5(url);

		String pathDir = "";
		// With QIKANID "0", the cache folder is CACHE_BOOKSHARE/md5/; otherwise it is
		// CACHE_BOOKSHARE/QIKANID/md5/. The zip is saved inside that same folder.
		if (MyApp.QIKANID.equals("0")) {
			pathDir = MyApp.CACHE_BOOKSHARE.getPath() + File.separator
					+ md5Url + File.separator;
		} else {
			pathDir = MyApp.CACHE_BOOKSHARE.getPath() + File.separator
					+ MyApp.QIKANID + File.separator + md5Url + File.separator;
		}

		final File dir = SDCardUtil.createFolder(pathDir);
		final String htmlpath = pathDir + "index.html";
		final String zippath = pathDir + md5Url + ".zip";
		final File htmlfile = new File(htmlpath);
		// Built on the calling thread, which is the adapter's UI thread, so loadUrl runs there.
		// The value returned by download is the message code: 1 loads the page, -1 is silent, and
		// any other value shows the network toast.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					if (htmlfile.exists()) {
						webView.loadUrl("file:///" + htmlpath);
					}
				} else if (msg.what != -1) {
					tu.showDefultToast(getString(R.string.network_yic));
				}
				super.handleMessage(msg);
			}
		};
		if (htmlfile.exists()) {
			webView.loadUrl("file:///" + htmlpath);
			ininfos.get(id).setCacheDownUrl(htmlpath);
		} else {
			viewPager.getCurrentItem();

			new Thread(new Runnable() {
				@Override
				public void run() {
					File zipfile = new File(zippath);
					int value = HttpConnect.download(url, zipfile);
					if (value == 1) {
						try {
							// Unzip failures are only printed; the download result is still sent,
							// and the handler then checks again whether index.html exists.
							ZipUtil.upZipFile(zipfile, dir.getPath());
						} catch (ZipException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					handler.sendEmptyMessage(value);
				}
			}).start();

		}
	}

	/**
	 * A variant of loadView: the page still unzips into its md5 folder, but the content is shown
	 * through a shared androidread/read.html, which receives the page through the pagedir and
	 * bookdir query parameters.
	 */
	public void loadViewtw(final WebView webView, int id) {
		final String url = ininfos.get(id).getZip();
		final String md5Url = MD5Encoder.EncoderByMd5(url);

		String pathDir = "";
		if (MyApp.QIKANID.equals("0")) {

			pathDir = MyApp.CACHE_BOOKSHARE.getPath() + File.separator
					+ md5Url + File.separator;

		} else {

			pathDir = MyApp.CACHE_BOOKSHARE.getPath() + File.separator
					+ MyApp.QIKANID + File.separator + md5Url + File.separator;

		}

		final File dir = SDCardUtil.createFolder(pathDir);
		// pathDir is reassigned to the shared androidread folder, so the zip below is downloaded
		// there while unzipping still targets dir.
		pathDir = MyApp.CACHE_BOOKSHARE.getPath() + File.separator
				+ "androidread" + File.separator;
		final String htmlpath = pathDir + "read.html";
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		// zip文件路径
		final String zippath = pathDir + md5Url + ".zip";
		final File htmlfile = new File(htmlpath);

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					if (htmlfile.exists()) {

						String htmlp = htmlpath + "?" + "pagedir=" + md5Url
								+ "&" + "bookdir=" + "../" + MyApp.QIKANID;
						webView.loadUrl("file:///" + htmlp);
						webView.getSettings().setDefaultTextEncodingName(
								"utf-8");
					}
				} else if (msg.what != -1) {
					tu.showDefultToast(getString(R.string.network_yic));
				}
				super.handleMessage(msg);
			}
		};
		// The cache check only looks at the shared read.html. Once it exists, the page loads
		// straight away with its query string and nothing is downloaded.
		if (htmlfile.exists()) {
			String htmlp = htmlpath + "?" + "pagedir=" + md5Url + "&"
					+ "bookdir=" + "../" + MyApp.QIKANID;
			webView.loadUrl("file:///" + htmlp);
			webView.getSettings().setDefaultTextEncodingName("utf-8");

			ininfos.get(id).setCacheDownUrl(htmlpath);

		} else {
			viewPager.getCurrentItem();

			new Thread(new Runnable() {
				@Override
				public void run() {
					File zipfile = new File(zippath);
					int value = HttpConnect.download(url, zipfile);
					if (value == 1) {
						try {
							ZipUtil.upZipFile(zipfile, dir.getPath());
						} catch (ZipException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					handler.sendEmptyMessage(value);
				}
			}).start();

		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Confirmed single taps, not the first tap of a double tap, are the only gesture used;
		// they toggle the menu.
		onFingerUp(e);
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;

	}

	// 单击屏幕时显示或隐藏菜单
	void onFingerUp(MotionEvent e) {

		// With only the main menu open, a tap above the menu closes it; taps on the menu itself
		// are ignored.
		if (menu.getVisibility() == View.VISIBLE
				&& menu_setting.getVisibility() == View.INVISIBLE) {
			if (e.getY() < (screenHeight - menu.getMeasuredHeight())) {
				menu.setVisibility(View.GONE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);

			}

		} else if (menu.getVisibility() == View.VISIBLE
				&& menu_setting.getVisibility() == View.VISIBLE) {
			// With the settings panel open too, a tap has to land above both panels plus 30px. For
			// example, with a height of 1280, a settings panel of 300 and a menu of 120, taps with
			// y < 830 close both.
			if (e.getY() < (screenHeight
					- menu_setting.getMeasuredHeight() - menu.getMeasuredHeight() - 30)) {
				menu.setVisibility(View.GONE);
				menu_setting.setVisibility(View.INVISIBLE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);

			}
		} else if (menu.getVisibility() == View.GONE) {
			menu.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open menu first, and the activity's default back handling only runs
			// when the menu is hidden; result stays false whenever the menu is handled here.
			if (menu.getVisibility() == View.VISIBLE) {
				menu.setVisibility(View.GONE);
				menu_setting.setVisibility(View.INVISIBLE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menu.getVisibility() == View.VISIBLE) {
				menu.setVisibility(View.GONE);
				menu_setting.setVisibility(View.INVISIBLE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);
			} else {
				menu.setVisibility(View.VISIBLE);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * In day mode, the colours are applied to every WebView and saved. In night mode, only the
	 * index is saved, and setDayNight applies it when day mode returns.
	 */
	void setReadingBg(int index) {
		if (!night_mode) {
			for (WebView view : pageViews) {
				setJavaScriptbgColor(view, colors[index], fontColor[index]);
				viewPager.setBackgroundColor(Color.parseColor(colors[index]));
			}
			mf.write("reading_bg", index);
			Toast.makeText(this, "设置成功！", Toast.LENGTH_SHORT).show();
		} else {
			mf.write("reading_bg", index);
		}

	}

	/**
	 * The view's tag selects the action: 1 means smaller font, 2 larger font, 3 day mode and 4
	 * night mode. Tags 0 and 5 do nothing, and the tag must parse as an int.
	 */
	public void setting_item_click(View view) {
		Object tag = view.getTag();
		int pos1 = Integer.parseInt(tag.toString());
		switch (pos1) {
		case 0:
			break;
		case 1:
			setFontSize(--pos);
			break;
		case 2:
			setFontSize(++pos);
			break;
		case 3:
			setDayNight(true);
			break;
		case 4:
			setDayNight(false);
			break;
		case 5:
			break;

		default:
			break;
		}
	}

	public void readClick(View view) {
		switch (view.getId()) {
		case R.id.read_menu_category:
			finish();
			break;
		case R.id.read_menu_bookmark:
			if (menu_setting.getVisibility() == View.VISIBLE) {
				menu_setting.setVisibility(View.INVISIBLE);
				findViewById(R.id.read_menu_font).setBackgroundResource(R.drawable.rdif_tab_04);
			}
			// Passes the shared favorite object, which setFavorite keeps pointing at the current
			// page.
			bookmarkPop.show(menu, favorite, "1");

			break;
		case R.id.read_menu_font:
			if (menu_setting.getVisibility() == View.INVISIBLE) {
				menu_setting.setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.drawable.rdif_tab_04);
				menu.setVisibility(View.VISIBLE);
			} else {
				menu_setting.setVisibility(View.INVISIBLE);

				view.setBackgroundResource(R.drawable.rdif_tab_04);
			}
			break;
		case R.id.read_menu_share:

			// Runs ShareThread on the pool; it reports back to hand with the SHARE code.
			ThreadPoolUtil.executor(new ShareThread(this, SHARE, hand, bookno,
					wzid, color));
			break;
		default:
			break;
		}
	}

	String titlemulu, titles;
	String md5Url;
	String reslt;
	String urls;
	private List<GGInfo> ggInfo;

	public void shareStrToLocal() {

		ThreadPoolUtil.executor(new cutBitmapThread());
	}

	class cutBitmapThread implements Runnable {
		@Override
		public void run() {
			hand.sendEmptyMessage(CUTBITMAP_SUCCESS);
		}
	}

	/**
	 * The flag is inverted: setDayNight(true) switches to day mode and setDayNight(false) to night
	 * mode. The result is saved under "night_mode" for later sessions.
	 */
	void setDayNight(boolean night) {
		night_mode = !night;
		if (night_mode) {
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon_pre);
			for (WebView view : pageViews) {
				setNightMode(view);
			}
		} else {
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun_pre);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon);

			for (WebView view : pageViews) {
				int index = mf.readInt("reading_bg", 0);
				setJavaScriptbgColor(view, colors[index], fontColor[index]);
			}

		}
		mf.write("night_mode", night_mode);

	}

	/**
	 * size has already been moved by ±1 via pos. Values outside 0..5 pull pos back to the bound
	 * and show a toast instead. For example, pos 5 followed by + gives 6, which resets pos to 5.
	 */
	private void setFontSize(int size) {
		if (size > FONT_SIZE.length - 1) {
			MyToast.show(this, "已经是最大字体", MyToast.TOAST_SUCCESS);
			pos = FONT_SIZE.length - 1;
		} else if (size < 0) {
			MyToast.show(this, "已经是最小字体", MyToast.TOAST_SUCCESS);
			pos = 0;
		} else {
			size = size < 0 ? 0 : size;
			size = size >= FONT_SIZE.length ? FONT_SIZE.length - 1 : size;
			// Applies the new default font size to every page, loaded or not, and saves it for the
			// WebViews that getSetting creates later.
			for (WebView view : pageViews) {
				view.getSettings().setDefaultFontSize(FONT_SIZE[size]);
			}

			mf.write("font_size", size);

			Toast.makeText(this, "字体：" + FONT_SIZE[size], Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Writes the bitmap as a full-quality PNG to screenshot/readerImage.png under the cache path,
	 * replacing any earlier file. It then recycles the bitmap, so the caller must not use it
	 * afterwards.
	 */
	private String saveMyBitmap(Bitmap mBitmap) throws IOException {
		String path = MyApp.getCachePath(this) + "/" + "screenshot";
		SDCardUtil.createFolder(path);

		File f = new File(path + "/" + "readerImage" + ".png");

		if (!f.exists())
			f.createNewFile();
		FileOutputStream fOut = new FileOutputStream(f, false);
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

		if (!mBitmap.isRecycled())
			mBitmap.recycle();

		return f.getAbsolutePath();
	}

	class ViewPageAdapter extends PagerAdapter {
		// 获取数量
		@Override
		public int getCount() {

			// The page count comes from pagenum, which init fixes once.
			return pagenum;
		}

		// 判断是由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			// Books whose number starts with "GK" use per-page index.html files, and the rest use
			// the shared read.html; bookno must have at least two characters.
			if (bookno.substring(0, 2).equals("GK"))
				loadView(pageViews.get(arg1), arg1);
			else
				loadViewtw(pageViews.get(arg1), arg1);
			// The header follows the page before the one created, clamped at 0. For example,
			// creating page 0 or page 1 both show page 0's parent.
			int pos = arg1 - 1 >= 0 ? arg1 - 1 : 0;
			setTop(pos);
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to rebuild.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 新页面选中
		@Override
		public void onPageSelected(int position) {
			// Points the bookmark object at the newly visible page before the index is recorded.
			setFavorite(position);
			currentPage = position;

		}

	}

	/**
	 * 设置夜间模式
	 * 
	 * @param view
	 */
	private void setNightMode(WebView view) {
		// Night mode also darkens the pager behind the transparent WebViews, and it replaces the
		// body's whole inline cssText.
		viewPager.setBackgroundColor(Color.parseColor("#282828"));

		String js = "javascript:document.getElementsByTagName(\"body\")[0].style.cssText ='background-color:%1$s;color:%2$s;margin:2px 2px;line-height:1.5'";
		js = String.format(js, "#282828", "#ffffff");
		view.loadUrl(js);
	}

	/**
	 * 设置颜色
	 * 
	 * @param view
	 * @param bg
	 * @param fontColor
	 */
	private void setJavaScriptbgColor(WebView view, String bg, String fontColor) {

		// Replaces the body's whole inline cssText with the given background and text colours,
		// plus fixed margin and line height.
		String js = "javascript:document.getElementsByTagName(\"body\")[0].style.cssText ='background-color:%1$s;color:%2$s;margin:2px 2px;line-height:1.5'";
		js = String.format(js, bg, fontColor);
		view.loadUrl(js);

	}

	/**
	 * 设置广告区域高度为0
	 * 
	 * @param view
	 */
	private void setAdHeight(WebView view) {
		// Collapses the page elements with ids "ad" and "adDiv" to zero height.
		String js = "javascript:document.getElementById(\"ad\").style.height ='0px';document.getElementById(\"adDiv\").style.height ='0px';";
		view.loadUrl(js);
	}

	/**
	 * 设置阅读页的左右padding
	 * 
	 * @param view
	 * @param padding
	 */
	private void setHtmlPadding(WebView view, int padding) {
		// Sets the body's style attribute to left and right padding only, clears the inline styles
		// of every "bor-bar" element, and pads "time-zone" by 10 and 15 device pixels converted by
		// density.
		String js = "javascript:var toFrontImg = document.getElementsByTagName('body')[0];toFrontImg.setAttribute('style','padding: 0px "
				+ padding
				+ "px 0px "
				+ padding
				+ "px;');for(i=0;i<document.getElementsByClassName('bor-bar').length;i++){document.getElementsByClassName('bor-bar')[i].style.cssText='';}"
				+ "document.getElementById('time-zone').style.paddingTop='"
				+ (int) (10 / getResources().getDisplayMetrics().density + 0.5f)
				+ "px';"
				+ "document.getElementById('time-zone').style.paddingBottom='"
				+ (int) (15 / getResources().getDisplayMetrics().density + 0.5f)
				+ "px';";
		view.loadUrl(js);

	}

	/**
	 * Builds a script that defines loadImg, which evaluates the JSON array and appends one
	 * full-width image per entry to #content, reusing an element when the id lookup finds one. The
	 * script then calls loadImg with json, loads it into the view, and returns the script text.
	 */
	private String getJavascript(String json, WebView view) {
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:");
		sb.append("var jsonobjs;");
		sb.append("var num=0;");
		sb.append("var adArry=new Array();");
		sb.append("var jsonobjs;")
				.append("var num = 0;")
				.append("var adArry = new Array();")
				.append("function loadImg(jsondata) {")
				.append("jsonobjs = eval(jsondata);")
				.append("for (var i = 0; i < jsonobjs.length; i++) {")
				.append("var img1=document.getElementById(\"telribex\"+i);")
				.append("if(img1==null){")
				.append("img1 = document.createElement(\"img\");")
				.append("img1.id=\"epubchina\"+i;")
				.append("document.getElementById(\"content\").appendChild(img1);")
				.append("adArry[i] = img1;};")

				.append("var link = jsonobjs[i].link;")
				.append("img1.src = jsonobjs[i].img;")
				.append("img1.style.width = document.body.clientWidth + \"px\";")
				.append("img1.onclick = function() {")
				.append("window.brige.click(0);").append("};").append("};").append(
						"};");

		sb.append("loadImg(");
		sb.append(json);
		sb.append(");");
		view.loadUrl(sb.toString());
		return sb.toString();
	}

	/**
	 * One shared bookmark object, rewritten in place by setFavorite for every page change.
	 */
	private FavoriteBean favorite;// 书签对象

	private BookInfo selectBook; // 选择的书目
	/**
	 * 设置阅读标签参数
	 * 
	 * @param position
	 */
	private void setFavorite(int position) {
		// Fills the bookmark with the user, the book identity from the Intent, and the id and zip
		// of the page at position, which must be a valid ininfos index.
		Dishmulu2 info = ininfos.get(position);
		favorite.setUid(uid);
		favorite.setBook_no(bookno);
		favorite.setBooktitle(bookname);
		favorite.setBookdir(bookdir);
		favorite.setId(info.getId());
		favorite.setZip(info.getZip());
	}

	/**
	 * 构造请求参数
	 * 
	 * @param id
	 * @param bookdir
	 * @param bookno
	 * @param zip
	 * @return 参数表
	 */
	private Map<String, String> RegisterUrl(String id, String bookdir,
			String bookno, String zip) {
		// bookdir and zip are sent as they are, while book_no, id and the device id are
		// DES-encrypted with a fixed key; devtype is always "1". If encryption throws, the map is
		// returned with only the entries put before the failure.
		Map<String, String> params = new HashMap<String, String>();

		try {
			params.put("bookdir", bookdir);
			params.put("book_no", Des.encryptDES(bookno, "DES_KEY_PLACEHOLDER"));
			params.put("id", Des.encryptDES(id, "DES_KEY_PLACEHOLDER"));
			params.put("zip", zip);
			params.put("devid",
					Des.encryptDES(PhoneUtil.getPhoneId(this), "DES_KEY_PLACEHOLDER"));
			params.put("devtype", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return params;
	}

}
