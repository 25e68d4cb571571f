/*
 * Shows a book's pages in a horizontally paged reader, one WebView per second-level entry of the
 * "info" list passed in the intent, and styles each page by injecting JavaScript after it loads.
 * Pages are built in init, but the adapter loads their content only when it instantiates them:
 * loadView downloads and unzips an archive per page when bookno starts with "GK", and loadViewtw
 * otherwise opens a shared read.html from copied assets. Brightness, background, font size and
 * day/night controls apply to every page in pageViews and write their choice through mf, which the
 * load callback reads back for pages loaded later. Sharing goes through ShareThread and the hand
 * handler, whose SHARE case builds the text and whose CUTBITMAP_SUCCESS case opens ShareUtil.
 */
package com.telribex.zaixianshuc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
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
import com.telribex.dish.Dishmulu1;
import com.telribex.dish.Dishmulu2;
import com.telribex.dish.FavoriteBean;
import com.telribex.images.MD5Encoder;
import com.telribex.json.HttpConnect;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.MyApp;
import com.telribex.utils.MyLogUtil;
import com.telribex.utils.MyToast;
import com.telribex.utils.SDCardUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.utils.ZipUtil;
import com.lorribex.dazhuzai.Thread.ShareThread;
import com.teltetra.view.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

/**
 * Implements both gesture listener interfaces so the GestureDetector built in init also reports
 * confirmed single taps, which toggle the menus through onFingerUp.
 */
public class ReadingsActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	private static final String TAG = "ReadingActivity";
	private ViewPager viewPager;
	private ArrowHorizontalScrollView scrollview;
	private ArrayList<Dishmulu1> infos;
	/**
	 * Number of pages created in init; it equals the size of pageViews and ininfos and is what the
	 * adapter reports as its count.
	 */
	private int pagenum = 0;
	private Context This_Context = this;
	public static final int READ = 1;
	private Bitmap screenCut = null;
	private String shareContent = "";// 要分享的内容
	private String httpurl;
	private GestureDetector detector;
	private FavoriteBean favorite;// 收藏
	/**
	 * Flat list of every Dishmulu2 across all entries of infos, in order; index i here is page i
	 * of the pager and pageViews.get(i).
	 */
	private List<Dishmulu2> ininfos;
	private ImageView iv_arrow;
	/**
	 * Loaded from R.array.item_colors; setTop picks one by the parent's position in infos,
	 * wrapping with a modulo.
	 */
	private int[] topColors;// 顶部颜色
	TextView tv_top, tv_title;
	TextView tv_bookmark;
	private String bookdir;
	private CheckBox checkbox_light;

	/**
	 * Colours the top bar by the parent entry of page i. With three colours and a parent at index
	 * 4 in infos, the else branch uses topColors[4 % 3], which is topColors[1].
	 */
	private void setTop(int i) {
		Dishmulu1 dir = ininfos.get(i).getParentDir();
		int indexOf = infos.indexOf(dir);
		if (indexOf < topColors.length) {
			tv_top.setBackgroundColor(topColors[indexOf]);
			tv_title.setBackgroundColor(topColors[indexOf]);
		} else {
			tv_top.setBackgroundColor(topColors[indexOf % topColors.length]);
			tv_title.setBackgroundColor(topColors[indexOf % topColors.length]);
		}
		tv_title.setText(dir.getTitle());
	}

	private int currentPage = 0;
	private boolean night_mode = false;
	/**
	 * colors and fontColor are parallel, indexed by the reading_bg value; the radio buttons in
	 * initMenu only pick indices 0 to 4.
	 */
	String colors[] = { "#fdfdfd", "#dcc59d", "#cce9d0", "#f4e3e8", "#d7c7af",
			"#f3efe6", "#3a3436", "#061d2d" };
	String fontColor[] = { "#090909", "#090909", "#090909", "#090909",
			"#202321", "#202321", "#e9e9e9", "#e9e9e9" };
	MyRadioGroup radioGroup;
	/**
	 * Position i of rbId must match index i of colors, since initMenu checks rbId[reading_bg] and
	 * the radio listener maps rb1..rb5 back to 0..4.
	 */
	int rbId[] = { R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5 };
	MenuPop bookmarkPop;
	View menu_setting, menu, menu_font_set, set_day, set_night,
			read_menu_bookmark;
	MulGestureViewGroup frame;
	SeekBar seekbar;
	BrightnessListener brightlistener;

	/**
	 * fontSize
	 */
	public static final int[] FONT_SIZE = { 14, 16, 18, 20, 24, 26 };
	/**
	 * Current index into FONT_SIZE (default 2, which is 18); getSetting resets it from font_size,
	 * setting_item_click steps it and setFontSize pulls it back into 0..5.
	 */
	private int pos = -1;

	String titles, titlemulu, bookno, id, zip, reslt, wzid, color, uid;
	private String bookname;

	/**
	 * Order matters: the layout must be set before any findViewById, uid must be read before init
	 * calls setFavorite, and init must run before initMenu, which colours viewPager. The loading
	 * dialog shown here is hidden by onPageFinished or a READ message.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read);
		super.showLoadingDialog();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		uid = mf.readString("uid", "");
		init();
		initMenu();
	}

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
		// A value of -1 means no brightness was saved yet: the seek bar then shows the current
		// brightness and the checkbox is checked so the default brightness is followed.
		int value = mf.readInt("bright", -1);
		// -1不存在本地
		if (value == -1) {
			int val = brightlistener.getNowBrightnessValue();
			seekbar.setProgress(val);
			checkbox_light.setChecked(true);
		} else {
			seekbar.setProgress(value);
			brightlistener.setScreenBrightness(value);
		}

		// Attached only after the initial setProgress, so restoring the saved value does not reach
		// the listener.
		seekbar.setOnSeekBarChangeListener(brightlistener);
		// Checked hands brightness back to the default; unchecked applies the seek bar's value.
		checkbox_light
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							brightlistener.setScreenBrightnessDefault();
						else
							brightlistener.setScreenBrightness(seekbar
									.getProgress());

					}

				});
		night_mode = mf.readBoolean("night_mode", false);
		if (night_mode) {
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon_pre);
		} else {
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun_pre);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon);
		}
		// reading_bg must be 0 to 4 here, since it indexes rbId as well as colors.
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

		// menu popmenu
		bookmarkPop = new MenuPop(this, db);
		// MenuPop reports bookmark add and cancel, which show or hide the bookmark marker in the
		// top bar, and its own show and hide, which swap the bookmark tab's background.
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
		bookmarkPop
				.setMenuPopListener(new MenuPop.MenuPopListener() {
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
		// The arrow image turns to point left at the right edge and back at the left edge; middle
		// and stop events do nothing.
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

	/**
	 * Intent extras are preconditions: "id" must parse as an integer (Integer.valueOf throws
	 * otherwise) and bookno must have at least two characters for the adapter's prefix check.
	 */
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(this);
		detector = new GestureDetector(this, this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		infos = (ArrayList<Dishmulu1>) intent.getSerializableExtra("info");
		ininfos = new ArrayList<Dishmulu2>();

		zip = intent.getStringExtra("zip");
		titles = intent.getStringExtra("titles");
		titlemulu = intent.getStringExtra("titlemulu");
		bookno = intent.getStringExtra("bookno");
		bookdir = intent.getStringExtra("bookdir");
		bookname = intent.getStringExtra("bookname");
		bookdir = intent.getStringExtra("bookdir");
		color = intent.getStringExtra("color");

		wzid = intent.getStringExtra("ids");
		viewPager = (ViewPager) findViewById(R.id.viewpager_reading);
		pageViews = new ArrayList<WebView>();
		// Builds one page per child. Two parents with 3 and 2 children give 5 pages: ininfos 0 to
		// 2 belong to the first parent and 3 to 4 to the second.
		for (Dishmulu1 info : infos) {
			ininfos.addAll(info.getMulu2());
			int size = info.getMulu2().size();
			for (int i = 0; i < size; i++) {
				LinearLayout view = (LinearLayout) inflater.inflate(
						R.layout.webview_style, null);
				RefreshWebView webview = (RefreshWebView) view
						.findViewById(R.id.webview);
				// Detaching the WebView from its inflated LinearLayout lets the adapter add it to
				// the ViewPager, since a view can have only one parent.
				view.removeAllViews();
				getSetting(webview);
				pageViews.add(webview);
				pagenum++;
			}
		}
		favorite = new FavoriteBean();
		// The start page is the "id" extra, taken as an index into the flattened page list.
		currentPage = Integer.valueOf(id);
		viewPager.setAdapter(new ViewPageAdapter());
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new ViewPageChangeListener());
		setFavorite(currentPage);

		// vertical gestures adjust the brightness
		frame = (MulGestureViewGroup) findViewById(R.id.main_frame);
		// Vertical swipes step the seek bar by 4 within 0 to 255; for example 253 plus 4 is
		// clamped to 255. setProgress then reaches brightlistener through the seek bar's listener.
		frame.setGestureHandler(new MulGestureViewGroup.MulGestureHandler() {

			@Override
			public void onActionUp() {
				int v = seekbar.getProgress();
				v += 4;
				if (v >= 255)
					v = 255;
				MyLogUtil.e(TAG, "up--->value" + v);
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
				if (v <= 0)
					v = 0;
				MyLogUtil.e(TAG, "down--->value" + v);
				seekbar.setProgress(v);
			}
		});

		// topColors must be loaded before setTop(0) below, because setTop indexes it.
		topColors = getResources().getIntArray(R.array.item_colors);
		tv_top = (TextView) findViewById(R.id.top_tv);
		tv_title = (TextView) findViewById(R.id.top_tv_title);
		tv_bookmark = (TextView) findViewById(R.id.top_tv_bookmark);
		setTop(0);

		// The two-image guide dialog appears while "reading" is 0; writing 1 afterwards makes the
		// next check skip it.
		if (mf.readInt("reading", 0) == 0) {
			new CustomDialog(this, new int[] { R.drawable.read1,
					R.drawable.read2 }, 1).show();
			mf.write("reading", 1);
			
		}

	}

	/**
	 * Every touch is fed to the detector before normal dispatch, so taps are seen even when the
	 * WebView or pager consumes them; the detector's result is ignored.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * JavaScript must be on because all page styling is applied through javascript: URLs. Reading
	 * font_size also overwrites pos, so each call resets the current font index.
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	private void getSetting(WebView webview) {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setDefaultFontSize(FONT_SIZE[pos = mf.readInt("font_size", 2)]);
		webview.setWebViewClient(new WebViewClient() {
			// A transparent page lets the pager's background colour show until the load finishes
			// and the page's own colours are injected.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				view.setBackgroundColor(Color.TRANSPARENT);
			}

			// The colour step runs first because it replaces the body's whole inline style through
			// cssText; setHtmlPadding then sets the body style attribute and must follow it.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				int index = mf.readInt("reading_bg", 0);
				if (!night_mode) {
					setJavaScriptbgColor(view, colors[index],
							fontColor[index]);
				} else
					setNightMode(view);
				hideLoadingDialog();
				setAdHeight(view);
				// Padding is 20 or 35 divided by density, rounded; at density 1.5 and a
				// screenWidth of 720 that is 35 / 1.5 + 0.5, which truncates to 23.
				int padd;
				if (screenWidth == 480)
					padd = (int) (20 / getResources().getDisplayMetrics().density + 0.5f);
				else
					padd = (int) (35 / getResources().getDisplayMetrics().density + 0.5f);
				setHtmlPadding(view, padd);
				// Maximum image width in CSS pixels: with screenWidth 720 and density 1.5, (720 -
				// 80) / 1.5 + 0.5 gives 427.
				int sw, sh;
				if (screenWidth == 480) {
					sw = (int) ((screenWidth - 50) / getResources()
							.getDisplayMetrics().density + 0.5f);
				} else {
					sw = (int) ((screenWidth - 80) / getResources()
							.getDisplayMetrics().density + 0.5f);
				}
				sh = (int) (screenHeight / getResources().getDisplayMetrics().density + 0.5f);
				setJavaScriptImageDimen(view, sw, sh);

			}
		});
	}

	/**
	 * Cache folder is CACHE_BOOK/<md5 of page zip URL>/ when QIKANID is "0", otherwise
	 * CACHE_BOOK/<QIKANID>/<md5>/. A present index.html is loaded at once; otherwise the zip is
	 * downloaded there on a new thread.
	 */
	public void loadView(final WebView webView, int id) {

		final String url = ininfos.get(id).getZip();		
		final String md5Url = MD5Encoder.EncoderByMd5(url);
		String bookPath="";
	
		if(MyApp.QIKANID.equals("0"))
			bookPath =MyApp.CACHE_BOOK.getPath() + File.separator + md5Url + File.separator;
		else
			bookPath =MyApp.CACHE_BOOK.getPath() + File.separator +MyApp.QIKANID + File.separator + md5Url + File.separator;
		
		final File dir = SDCardUtil.createFolder(bookPath);
		final String htmlpath = bookPath + "index.html";
		final String zippath = bookPath + md5Url + ".zip";
		final File htmlfile = new File(htmlpath);
		// Created on the UI thread, so the load result is handled where the WebView may be
		// touched. Result 1 loads index.html if unzipping produced it, -1 is silent, and any other
		// value shows the network toast.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (htmlfile.exists()) {
						String htmlp = "file:///" + htmlpath;
						webView.loadUrl(htmlp);
					}
				} else if (msg.what != -1) {
					tu.showDefultToast(getString(R.string.network_yic));
				}
				super.handleMessage(msg);
			}
		};
		// Only this cached path records the file through setCacheDownUrl.
		if (htmlfile.exists()) {
			String htmlp = "file:///" + htmlpath;
			webView.loadUrl(htmlp);
			ininfos.get(id).setCacheDownUrl(htmlpath);
		} else {
			viewPager.getCurrentItem();
			new Thread(new Runnable() {
				@Override
				public void run() {
					File zipfile = new File(zippath);
					int value = HttpConnect.download(url, zipfile);
					// Unzipping runs only on result 1; if it fails the error is printed and 1 is
					// still sent, and the handler then loads nothing because index.html is
					// missing.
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

	public void loadViewtw(final WebView webView, int id) {

		webView.getSettings().setDefaultTextEncodingName("utf-8");// 设置默认为utf-8
		final String url = ininfos.get(id).getZip();
		final String md5Url = MD5Encoder.EncoderByMd5(url);
		String path = MyApp.CACHE_BOOK.getPath() + File.separator
				+ "androidread" + File.separator;
		SDCardUtil.createFolder(path);
		final String htmlpath = path + "read.html";
		final String readpath=path;
		final File htmlfile = new File(htmlpath);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (htmlfile.exists()) {

						String htmlp = htmlpath + "?pagedir=" + md5Url
								+ "&bookdir=" + "../" +
								MyApp.QIKANID;
						htmlp = "file:///" + htmlp;
						webView.loadUrl(htmlp);
					}
				} else if (msg.what != -1) {
					tu.showDefultToast(getString(R.string.network_yic));
				}
				super.handleMessage(msg);
			}
		};
		if (htmlfile.exists()) {
			String htmlp = htmlpath + "?pagedir=" + md5Url + "&bookdir=" + "../" +
					MyApp.QIKANID;
			htmlp = "file:///" + htmlp;
			webView.loadUrl(htmlp);
			ininfos.get(id).setCacheDownUrl(htmlpath);
		} else {
			// When read.html is missing, the assets are copied on a new thread and 1 is always
			// sent; the handler then loads only if read.html now exists.
			new Thread(new Runnable() {
				@Override
				public void run() {
					CopyAssets("androidread", readpath);
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
	}

	/**
	 * Recursively copies an asset folder into dir. If listing fails it returns without copying; a
	 * failure on one entry is printed and the loop moves on to the next.
	 */
	private void CopyAssets(String assetDir, String dir) {
		String[] files;
		try {
			files = this.context.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return;
		}
		File mWorkingPath = new File(dir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists()) {
			mWorkingPath.mkdirs();
		}

		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// a name containing '.' is a file, anything else a folder
				if (fileName.contains(".")) {
					// An existing file is deleted first, so each copy replaces the earlier one.
					File outFile = new File(mWorkingPath, fileName);
					if (outFile.exists())
						outFile.delete();
					InputStream in = null;
					// An empty assetDir means the asset root, which is opened without a path
					// prefix.
					if (assetDir.length() != 0)
						in = this.context.getAssets().open(
								assetDir + "/" + fileName);
					else
						in = this.context.getAssets().open(fileName);
					OutputStream out = new FileOutputStream(outFile);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					// read returns -1 at the end of the stream, which ends the loop; each chunk is
					// up to 1024 bytes.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				} else {

					// Recursing for entry "js" under "androidread" copies "androidread/js" into
					// dir + "js/".
					if (assetDir.length() == 0)
						CopyAssets(fileName, dir + fileName + File.separator);
					else
						CopyAssets(assetDir + File.separator + fileName, dir
								+ fileName + File.separator);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void setview() {
		setContentView(R.layout.jinhua);

	}

	@Override
	public void pre(View view) {

	}

	@Override
	public void next(View view) {

	}

	/**
	 * Returning false leaves double taps unhandled; because this activity is also the detector's
	 * double-tap listener, single taps arrive only after the double-tap timeout, in
	 * onSingleTapConfirmed.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * The only gesture callback with an effect: a confirmed single tap drives the menu toggling in
	 * onFingerUp.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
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

	/**
	 * With only the bottom menu open, a tap above it closes it; for screenHeight 1280 and a 200 px
	 * menu, taps with y under 1080 close it. With the settings panel also open, the tap must be
	 * above both panels plus 30 px, and with nothing open any tap shows the menu.
	 */
	void onFingerUp(MotionEvent e) {

		if (menu.getVisibility() == View.VISIBLE && menu_setting.getVisibility() == View.INVISIBLE) {
			// setting menu is invisible
			// then hide menu when in those area
			if ((e.getY()) < screenHeight - menu.getMeasuredHeight()) {
				menu.setVisibility(View.GONE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);
			}
		} else if (menu.getVisibility() == View.VISIBLE && menu_setting.getVisibility() == View.VISIBLE) {
			// setting menu is  visible
			// then hide menu when in those area
			if ((e.getY()) < (screenHeight - menu_setting.getMeasuredHeight() - menu
					.getMeasuredHeight() - 30)) {
				menu.setVisibility(View.GONE);
				menu_setting.setVisibility(View.INVISIBLE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);
			}
		} else if (menu.getVisibility() == View.GONE) {
			// both menu is invisible, 
			// so show up it 
			menu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open menu and returns false without calling super, so the default back
		// action runs only when the menu is already gone. The menu key toggles the menu.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menu.getVisibility() == View.VISIBLE) {
				menu.setVisibility(View.GONE);
				menu_setting.setVisibility(View.INVISIBLE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);
			} else
				return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menu.getVisibility() == View.VISIBLE) {
				menu.setVisibility(View.GONE);
				menu_setting.setVisibility(View.INVISIBLE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);
			} else
				menu.setVisibility(View.VISIBLE);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;

	}

	/**
	 * In night mode the choice is only written; it is applied when setDayNight switches to day,
	 * since that and onPageFinished read reading_bg back.
	 */
	void setReadingBg(int index) {
		if (!night_mode) {
			for (WebView v : pageViews) {
				setJavaScriptbgColor(v, colors[index],
						fontColor[index]);
				viewPager.setBackgroundColor(Color.parseColor(colors[index]));
			}
			mf.write("reading_bg", index);
			Toast.makeText(this, "设置成功！", Toast.LENGTH_SHORT).show();
		} else
			mf.write("reading_bg", index);
	}

	
	/**
	 * The view's tag picks the action: 1 and 2 move pos down or up before setFontSize checks the
	 * range, 3 selects day and 4 selects night through setDayNight.
	 */
	public void setting_item_click(View view) {
		int tag = Integer.parseInt(view.getTag().toString());
		switch (tag) {
		case 1:
			--pos;
			setFontSize(pos);
			break;

		case 2:
			++pos;
			setFontSize(pos);
			break;

		case 3:
			this.setDayNight(true);
			break;
		case 4:
			this.setDayNight(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Category closes the reader; bookmark closes the settings panel and shows the bookmark pop
	 * for the current favorite; font toggles the settings panel; share queues a ShareThread that
	 * gets SHARE and hand.
	 */
	public void readClick(View view) {
		switch (view.getId()) {
		case R.id.read_menu_category:
			finish();
			break;
		case R.id.read_menu_bookmark:
			if (menu_setting.getVisibility() == View.VISIBLE) {
				menu_setting.setVisibility(View.INVISIBLE);
				findViewById(R.id.read_menu_font).setBackgroundResource(
						R.drawable.rdif_tab_04);
			}
			bookmarkPop.show(menu, favorite, "1");
			break;
		case R.id.read_menu_font:
			if (menu_setting.getVisibility() == View.INVISIBLE) {
				menu_setting.setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.drawable.rdif_tab_04_pre);
				menu.setVisibility(View.VISIBLE);

			} else {
				menu_setting.setVisibility(View.INVISIBLE);
				view.setBackgroundResource(R.drawable.rdif_tab_04);
			}
			break;
		case R.id.read_menu_share:
			// 分享逻辑
			ThreadPoolUtil.executor(new ShareThread(this, SHARE, hand, bookno,
					wzid, color));
			break;
		default:
			break;
		}
	}

	/**
	 * Refills the single favorite object from page position; init and onPageSelected both call it,
	 * so the bookmark pop refers to the page last selected.
	 */
	private void setFavorite(int position) {
		Dishmulu2 info = ininfos.get(position);
		
		favorite.setUid(uid);
		favorite.setBook_no(bookno);
		favorite.setBooktitle(bookname);
		favorite.setBookdir(bookdir);
		favorite.setId(info.getId());// page
		favorite.setZip(info.getZip());
	}

	/**
	 * 分享存储
	 */
	public void shareStrToLocal() {
		// cutBitmapThread only posts CUTBITMAP_SUCCESS to hand, so the share dialog opens on the
		// UI thread.
		ThreadPoolUtil.executor(new cutBitmapThread());
	}

	/**
	 * 黑夜模式
	 * 
	 * @param night
	 */
	void setDayNight(boolean night) {
		// The argument is inverted: true sets night_mode false and applies the reading_bg colours,
		// false turns night mode on and darkens every page.
		night_mode = !night;
		if (night_mode) {

			set_day.setBackgroundResource(R.drawable.rdif_icon_sun);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon_pre);
			for (WebView v : pageViews) {
				setNightMode(v);
			}
		} else {

			set_day.setBackgroundResource(R.drawable.rdif_icon_sun_pre);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon);
			for (WebView v : pageViews) {
				int index =  mf.readInt("reading_bg", 0);
				setJavaScriptbgColor(v, colors[index],
						fontColor[index]);
			}
		}
		mf.write("night_mode", night_mode);
	}

	/**
	 * 设置字体
	 * 
	 * @param size
	 */
	private void setFontSize(int size) {

		// Out of range, the value is not applied: at index 5, tapping larger gives 6, the maximum
		// toast shows and pos goes back to 5; below 0 pos becomes 0. A valid index is applied to
		// every page and written to font_size.
		if (size > FONT_SIZE.length - 1) {
			MyToast.show(this, "已经是最大字体", MyToast.TOAST_SUCCESS);
			pos = FONT_SIZE.length - 1;
		} else if (size >= 0) {
			if (size < 0)
				size = 0;
			if (size >= FONT_SIZE.length)
				size = FONT_SIZE.length - 1;

			for (WebView v : pageViews) {
				v.getSettings().setDefaultFontSize(FONT_SIZE[size]);
			}
			mf.write("font_size", size);
			Toast.makeText(this, "字体：" + FONT_SIZE[size], Toast.LENGTH_SHORT)
					.show();
		} else {
			MyToast.show(this, "已经是最小字体", MyToast.TOAST_SUCCESS);
			pos = 0;
		}

	}

	/**
	 * 截图
	 */
	private String shot() {
		// Forces the window's root view to the display size, copies its drawing cache into
		// screenCut and saves it. An IOException shows a toast and returns null.
		View view = this.getWindow().getDecorView();
		Display display = this.getWindowManager().getDefaultDisplay();
		view.layout(0, 0, display.getWidth(), display.getHeight());
		view.setDrawingCacheEnabled(true);
		screenCut = Bitmap.createBitmap(view.getDrawingCache());

		String path = null;
		try {
			path = saveMyBitmap(screenCut);
		} catch (IOException e) {
			e.printStackTrace();
			tu.showDefultToast("截屏失败");
			return null;
		}
		System.runFinalization();
		System.gc();

		return path;
	}

	/**
	 * Writes to the fixed name readerImage.png under the cache screenshot folder and overwrites it
	 * each time. PNG is lossless, so the quality of 100 has no effect, and the bitmap is recycled
	 * after compressing, which leaves screenCut unusable after shot returns.
	 */
	private String saveMyBitmap(Bitmap mBitmap) throws IOException {
		String screenPath = MyApp.getCachePath(this) + "/screenshot";

		SDCardUtil.createFolder(screenPath);
		File f = new File(screenPath + "/" + "readerImage" + ".png");
		if (!f.exists()) {
			f.createNewFile();
		}
		FileOutputStream fOut = null;

		fOut = new FileOutputStream(f, false);

		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		if (!mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		return f.getAbsolutePath();
	}

	private void setAdHeight(WebView view) {
		// Collapses the elements with ids ad and adDiv; if the first is absent, getElementById
		// returns null and the script stops before the second.
		String str = "javascript:document.getElementById(\"ad\").style.height ='0px';"
				+ "document.getElementById(\"adDiv\").style.height ='0px';";
		view.loadUrl(str);
	}

	private void setNightMode(WebView view) {
		viewPager.setBackgroundColor(Color.parseColor("#282828"));
		// Uses the same CSS template as setJavaScriptbgColor with a fixed dark background and
		// white text, and gives the pager the same dark colour.
		String str = String
				.format("javascript:document.getElementsByTagName(\"body\")[0].style.cssText ='background-color:%1$s;color:%2$s;margin:2px 2px;line-height:1.5'",
						"#282828", "#ffffff");
		view.loadUrl(str);
	}

	/**
	 * 设置页面背景与文本字体颜色
	 * 
	 * @param bg
	 *            背景#ffffff
	 * @param color
	 *            字体#000000
	 */
	private void setJavaScriptbgColor(WebView view, String bg, String color) {
		// Replacing cssText drops any other inline style the body had, which is why onPageFinished
		// applies colours before padding.
		String str = String
				.format("javascript:document.getElementsByTagName(\"body\")[0].style.cssText ='background-color:%1$s;color:%2$s;margin:2px 2px;line-height:1.5'",
						bg, color);
		view.loadUrl(str);
	}

	private void setHtmlPadding(WebView view, int padding) {
		// Sets left and right body padding, clears the inline style of every bor-bar element and
		// pads time-zone by 10 and 15 divided by density; at density 2 these become 5 and 8 px.
		String str = String.format("javascript:"
				+ "var toFrontImg = document.getElementsByTagName('body')[0];"
				+ "toFrontImg.setAttribute('style','padding: 0px " + padding
				+ "px 0px " + padding + "px;');"
				+ "for(i=0;i<document.getElementsByClassName('bor-bar').length;i++){"
				+ "document.getElementsByClassName('bor-bar')[i].style.cssText='';"
				+ "}"
				+ "document.getElementById('time-zone').style.paddingTop='"
				+ (int) (10 / getResources().getDisplayMetrics().density + 0.5f)
				+ "px'" + ";"
				+ "document.getElementById('time-zone').style.paddingBottom='"
				+ (int) (15 / getResources().getDisplayMetrics().density + 0.5f)
				+ "px';");
		view.loadUrl(str);
	}

	private void setJavaScriptImageDimen(WebView view, int w, int h) {
		// Images wider than w are shrunk to w while keeping their ratio: an 800x600 image with w
		// 427 has ratio 1.333 and gets height 320. Narrower images are left unchanged.
		String str = String
				.format("javascript:var images = document.getElementsByTagName(\"img\"); var w ="
						+ w
						+ "; var h = "
						+ h
						+ "; for (var i = 0; i < images.length; i++) {"
						+ "var temp =images[i].width / images[i].height; if(images[i].width > w){"
						+ "images[i].width = w ; " + "images[i].height = images[i].width / temp ; " + "} " + " }", h,
						w);
		view.loadUrl(str);
	}

	/**
	 * Adds one image per JSON entry to #content under ids telribex0, telribex1, and so on,
	 * reusing existing ones. Each click calls the page's brige object.
	 */
	private String getJavascript(String json, WebView view) {
		// json is spliced as it stands into loadImg(...) and evaluated with eval, so it must be a
		// JavaScript array of objects with img and link fields; the same script is loaded into
		// view and returned.
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:");
		sb.append("var jsonobjs;");
		sb.append("var num=0;");
		sb.append("var adArry=new Array();");
		sb.append("var jsonobjs;var num = 0;var adArry = new Array();function loadImg(jsondata) {"
				+ "jsonobjs = eval(jsondata);"
				+ "for (var i = 0; i < jsonobjs.length; i++) {" + ""
				+ "var img1=document.getElementById(\"telribex\"+i);"
				+ "if(img1==null){img1 = document.createElement(\"img\");"
				+ "img1.id=\"epubchina\"+i;"
				+ "document.getElementById(\"content\").appendChild(img1);"
				+ "adArry[i] = img1;};" + "var link = jsonobjs[i].link;"
				+ "img1.src = jsonobjs[i].img;"
				+ "img1.style.width = document.body.clientWidth + \"px\";"
				+

				"img1.onclick = function() {" + "window.brige.click(0);" +

				"};" + "};" + "};");
		sb.append("loadImg(");
		sb.append(json);
		sb.append(");");

		view.loadUrl(sb.toString());
		return sb.toString();
	}

	

	/**
	 * Pages are the prebuilt WebViews, so isViewFromObject compares identity. Returning null from
	 * saveState keeps no adapter state across restores.
	 */
	class ViewPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pagenum;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * The WebView stays in pageViews after removal, so revisiting the page re-adds it and
		 * instantiateItem loads it again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(pageViews.get(position));
			// Settings are reapplied on every instantiation, which also re-reads font_size into
			// pos; the loader then depends on the bookno prefix "GK".
			getSetting(pageViews.get(position));
			if (bookno.substring(0, 2).equals("GK")) {
				loadView(pageViews.get(position), position);
			} else {
				loadViewtw(pageViews.get(position), position);
			}
			// The header is coloured for the page before position, clamped at 0: position 0 uses 0
			// and position 5 uses 4.
			int i = position - 1 >= 0 ? position - 1 : 0;

			setTop(i);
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

	class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Keeps favorite and currentPage on the page the user lands on, not on pages the pager
		 * preloads.
		 */
		@Override
		public void onPageSelected(int position) {
			setFavorite(position);
			currentPage = position;

		}
	}

	// 截图完成
	public static final int CUTBITMAP_SUCCESS = 0x200;
	/**
	 * Message codes in hand's switch must stay distinct from each other and from READ (1); 0x200
	 * and 0x202 are 512 and 514.
	 */
	public static final int POPUPWINDOW_SHOW = 513;
	public static final int SHARE = 0x202;
	public static final int SHOUCHANG = 515;
	/**
	 * Created in init with one WebView per ininfos entry; the adapter reuses these instances
	 * rather than creating views.
	 */
	private ArrayList<WebView> pageViews;

	/**
	 * Built during activity construction on the main thread, so its messages run there. SHARE
	 * takes the URL from msg.obj, builds the share text and goes on through cutBitmapThread to
	 * CUTBITMAP_SUCCESS, which opens ShareUtil.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case READ:
				hideLoadingDialog();
				break;
			case CUTBITMAP_SUCCESS:
				// If CUTBITMAP_SUCCESS arrives before any SHARE message, httpurl is still null and
				// nothing is shared.
				if (null == shareContent || null == httpurl) {
					return;
				}
				ShareUtil share = new ShareUtil(ReadingsActivity.this);
				share.getShare(httpurl, shareContent, null);
				break;
			case SHARE:
				httpurl = (String) msg.obj;
				shareContent = titles
						+ "《"
						+ titlemulu
						+ "》"
						+ "------"
						+ "来自:"
						+ getResources().getString(R.string.app_name)
						+ "Android客户端" + httpurl;
				shareStrToLocal();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does no drawing: run only posts CUTBITMAP_SUCCESS so that hand continues the share on the
	 * main thread.
	 */
	class cutBitmapThread implements Runnable {

		@Override
		public void run() {
			hand.sendEmptyMessage(CUTBITMAP_SUCCESS);
		}
	}
}
