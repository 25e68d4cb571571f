/*
 * Shows one saved article in a single-page ViewPager whose only page is a WebView. The page's
 * content comes from the zip URL in the Intent, which is downloaded and unzipped into a cache
 * folder named by the MD5 of that URL before being loaded from disk. Once the page finishes
 * loading, injected JavaScript sets its colors, padding, ad heights and image widths. Single taps
 * and the back and menu keys toggle a bottom menu with brightness, background, font size,
 * day/night, bookmark and share controls. Sharing goes through the hand handler: ShareThread posts
 * SHARE, which builds the text and posts CUTBITMAP_SUCCESS, which takes a screenshot and opens the
 * share chooser. onCreate must call init before initMenu, because initMenu colors the viewPager
 * that init looks up.
 */
package com.telribex.zaixianshuc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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

import com.allen.View.ArrowHorizontalScrollView;
import com.allen.View.MulGestureViewGroup;
import com.allen.View.MyRadioGroup;
import com.allen.View.RefreshWebView;
import com.allen.others.BrightnessListener;
import com.allen.others.MenuPop;
import com.telribex.Magazine.R;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipException;

/**
 * 收藏的阅读页面
 */
 public class ShouCReading extends BaseActivity implements GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener{
	private static final String TAG="ReadingActivity";
	public static final int READ=1;
	/**
	 * Message codes for the hand handler; SHARE and CUTBITMAP_SUCCESS chain together when sharing.
	 */
	public static final int CUTBITMAP_SUCCESS=512;  // 截屏成功
	public static final int POPUPWINDOW_SHOW=513;
	public static final int SHARE=514;
	public static final int SHOUCHANG=515;

	/**
	 * Page count returned by ViewPageAdapter.getCount; init raises it to 1 after adding its single
	 * WebView.
	 */
	private int pagenum = 0;
	private Context thisContext = this;
	private Bitmap screenCut = null;
	private String shareContent = "";
	private ViewPager viewPager;
	/**
	 * Holds every page's WebView, so background, night mode and font size changes are applied by
	 * looping over this list.
	 */
	private ArrayList<WebView> pageViews;
	/**
	 * Default WebView font sizes, indexed by pos; the index is stored under "font_size" and must
	 * stay within 0..5.
	 */
	public static final int[] FONT_SIZE={14,16,18,20,24,26};
	private ArrowHorizontalScrollView scrollview;
	private ImageView iv_arrow;
	private CheckBox checkbox_light;
	MulGestureViewGroup frame;
	/**
	 * Index of the selected pager page, updated in onPageSelected.
	 */
	private int currentPage=0;

	/**
	 * Mirrors the value stored under "night_mode"; onPageFinished checks it to choose between the
	 * night colors and the saved background.
	 */
	private boolean night_mode=false;
	View menu;
	View menu_setting;
	View menu_font_set;
	View read_menu_bookmark;
	View  set_day;
	View set_night;
	MyRadioGroup radioGroup;
	MenuPop bookmarkPop;
	

	String bookno;
	private String bookname; //杂志名称
	private String bookdir;
	String titlemulu;
	String color;
	String wzid;
	String uid;
	String zip;
	String titles;
	String reslt;
	private FavoriteBean favorite;


	SeekBar seekbar;
	BrightnessListener brightlistener;


	/**
	 * colors and fontColor are parallel arrays: the same index, stored under "reading_bg", picks a
	 * page background and the text color that goes with it.
	 */
	String[] colors={"#fdfdfd","#cce9d0","#f4e3e8","#dcc59d","#d7c7af","#f3efe6","#3a3436","#061d2d"};
	String[] fontColor={"#090909","#090909","#090909","#090909","#202321","#202321","#e9e9e9","#e9e9e9"};
	/**
	 * Radio button ids for background choices 0..4, so the stored "reading_bg" index must be below
	 * 5 to find a button here.
	 */
	int[] rbId={R.id.rb1,R.id.rb2,R.id.rb3,R.id.rb4,R.id.rb5};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read);
		showLoadingDialog();
		// The uid is read before init so setFavorite, which init calls, can put it into the
		// favorite.
		uid=mf.readString("uid", "");
		init();
		initMenu();
	}

	void initMenu(){
		menu=findViewById(R.id.read_menu_main);
		menu_setting=findViewById(R.id.menu_setting);
		menu_font_set=findViewById(R.id.read_menu_font);
		read_menu_bookmark=findViewById(R.id.read_menu_bookmark);
		menu_setting.setVisibility(View.INVISIBLE);
		menu.setVisibility(View.GONE);
		
		set_day=findViewById(R.id.set_day);
		set_night=findViewById(R.id.set_night);
		checkbox_light= (CheckBox) findViewById(R.id.checkbox_brightness);
		seekbar=(SeekBar) findViewById(R.id.seekbar);
       
		brightlistener=new BrightnessListener(this, checkbox_light);
		int value=mf.readInt("bright", -1);
		// A result of -1, the fallback passed to readInt, means no brightness was stored: the seek
		// bar starts from the current screen brightness and the auto box is checked. The checkbox
		// listener below isn't attached yet, so this setChecked doesn't call it.
		if(value==-1){
			/* screenBrightness 的范围是 0 ~ 255 */
			int val=brightlistener.getNowBrightnessValue();
			seekbar.setProgress(val);
			checkbox_light.setChecked(true);
		}else{
			// With a stored value, the seek bar and the screen brightness both take that value.
			seekbar.setProgress(value);
			brightlistener.setScreenBrightness(value);
		}
		seekbar.setOnSeekBarChangeListener(brightlistener);
		
		//checkbox监听
				checkbox_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Checked means automatic brightness; unchecking reapplies whatever level
						// the seek bar currently shows.
						if(isChecked){    //	自动
							brightlistener.setScreenBrightnessDefault();
						}else{
							brightlistener.setScreenBrightness(seekbar.getProgress());
						}
					}
				});
		
		// Only the day and night icons are set here; the page colors themselves are applied in
		// onPageFinished once a page has loaded.
		night_mode = mf.readBoolean("night_mode", false);
		if(night_mode){
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon_pre);
		}else{
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun_pre);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon);
		}
		
		
		// The stored background index colors the pager behind the page and checks the matching
		// radio button.
		int index=mf.readInt("reading_bg", 0);
		viewPager.setBackgroundColor(Color.parseColor(colors[index]));
		RadioButton rb=(RadioButton) findViewById(rbId[index]);
		rb.setChecked(true);
		
		radioGroup=(MyRadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				// Each radio button maps to one index into colors and fontColor, so the buttons
				// must stay in the same order as rbId.
				switch(checkedId){
				case R.id.rb1:setReadingBg(0);break;
				case R.id.rb2:setReadingBg(1);break;
				case R.id.rb3:setReadingBg(2);break;
				case R.id.rb4:setReadingBg(3);break;
				case R.id.rb5:setReadingBg(4);break;
				}
			}
		});
		
		/* 书签 */
		bookmarkPop=new MenuPop(this, db);
		// The bookmark popup reports adds and cancels, and the top bookmark label is shown or
		// hidden to match.
		bookmarkPop.setBookMarkListener(new MenuPop.BookMarkListener() {
			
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
				read_menu_bookmark.setBackgroundResource(R.drawable.rdif_tab_02_pre);
			}
			
			@Override
			public void onHide() {
				read_menu_bookmark.setBackgroundResource(R.drawable.menu_bookmark_selector);
			}
		});
		
		//菜单栏
	     scrollview =(ArrowHorizontalScrollView) findViewById(R.id.scroll);
		iv_arrow=(ImageView) findViewById(R.id.arrow);
		// Swaps the arrow image so it points away from whichever edge the menu bar has been
		// scrolled to.
		scrollview.setOnScrollStopListener(new ArrowHorizontalScrollView.OnScrollStopListener() {
			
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
	
	/* 标题 */
	private int[] topColors;
	private TextView tv_top;
	private TextView tv_title; // bookname
	private TextView tv_bookmark; //书签
	
	private void init(){
		LayoutInflater inflater=LayoutInflater.from(this);
		// The activity itself is the gesture listener; dispatchTouchEvent feeds it every touch.
		detector=new GestureDetector(this,this);
		// All extras are read up front; setFavorite, setTop and the load methods use these fields
		// later.
		Intent intent=getIntent();
			zip=intent.getStringExtra("zip");
			titles=intent.getStringExtra("titles");
			bookno=intent.getStringExtra("bookno");
			bookname=intent.getStringExtra("bookname");
			bookdir=intent.getStringExtra("bookdir");
		color=intent.getStringExtra("color");
		wzid=intent.getStringExtra("wzid");

		viewPager=(ViewPager) findViewById(R.id.viewpager_reading);
		pageViews=new ArrayList<WebView>();
		LinearLayout  view = (LinearLayout) inflater.inflate(R.layout.webview_style, null);
		RefreshWebView webview=(RefreshWebView) view.findViewById(R.id.webview);
		// The WebView is taken out of its inflated LinearLayout so it has no parent and the
		// adapter can add it to the pager directly.
		view.removeAllViews();  
		
		// getSetting runs before the page is added and loaded, so the WebViewClient and font size
		// are in place for the first load.
		getSetting(webview);
		pageViews.add(webview);
		pagenum++;
		
		favorite=new FavoriteBean();
		currentPage=0;
		 	 
		// Setting the adapter makes the pager call instantiateItem, which starts loading the
		// article.
		viewPager.setAdapter(new ViewPageAdapter());
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new ViewPageChangeListener());
		setFavorite(currentPage);
		
		frame=(MulGestureViewGroup) findViewById(R.id.main_frame);
		frame.setGestureHandler(new MulGestureViewGroup.MulGestureHandler() {
			
			@Override
			public void onActionUp() {
				// A swipe up raises the seek bar by 4, capped at 255; from 253 it goes to 257 and
				// is clamped to 255. setProgress reports the change to the seek bar's listener,
				// BrightnessListener, set in initMenu.
				int v=seekbar.getProgress();
				v += 4;
				if(v >= 255){
					v=255;
				}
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
				// A swipe down lowers the seek bar by 4 with a floor of 0, so 2 becomes 0.
				int v=seekbar.getProgress();
				v-=4;
				if(v <=0){
					v=0;
				}
				MyLogUtil.e(TAG, "down--->value" + v);
				seekbar.setProgress(v);
			}
		});
		
		// topColors must be loaded before setTop, which indexes into it.
		topColors=getResources().getIntArray(R.array.item_colors);
		tv_top=(TextView) findViewById(R.id.top_tv);
		tv_title=(TextView) findViewById(R.id.top_tv_title);
		tv_bookmark=(TextView) findViewById(R.id.top_tv_bookmark);
		setTop(0);
	}
	
	private void setTop(int index){
		// Indices past the end wrap around; with five colors, index 7 uses color 2.
		if(index<topColors.length){
			tv_top.setBackgroundColor(topColors[index]);
			tv_title.setBackgroundColor(topColors[index]);
		}else{
			tv_top.setBackgroundColor(topColors[index%topColors.length]);
			tv_title.setBackgroundColor(topColors[index%topColors.length]);
		}
		tv_title.setText(titles);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent env) {
		// Every touch goes to the gesture detector first so single taps are seen even when the
		// WebView handles them; the detector's return value is ignored and normal dispatch always
		// follows.
		detector.onTouchEvent(env);
		return super.dispatchTouchEvent(env);
	}
	
	
	/**
	 * 设置webview的网页加载属性
	 * @param webview
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	private void getSetting(WebView webview) {
		WebSettings mSettings=webview.getSettings();
		mSettings.setJavaScriptEnabled(true);
		// Puts the WebView on a software layer instead of a hardware one.
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mSettings.setAppCacheEnabled(true);
		// The font size index is read into pos here, so setting_item_click later steps up or down
		// from it; 2 is used when nothing is stored, giving 18.
		webview.getSettings().setDefaultFontSize(FONT_SIZE[pos = mf.readInt("font_size", 2)]);
		
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A transparent page lets the pager's background color show through while the page
				// loads.
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				//加载背景颜色
				int index=mf.readInt("reading_bg", 0);
				if(!night_mode){
					setJavaScriptbgColor(view, colors[index], fontColor[index]);
				}else{
					setNightMode(view);
				}
				hideLoadingDialog();		
				// Ad elements are collapsed, then padding and image widths are set, all through
				// injected JavaScript.
				setAdHeight(view);
				
				int padd=0;
								
				// Padding is 20 on a 480 pixel wide screen and 35 otherwise, divided by density
				// and rounded; at density 1.5, 20 gives 13.
				if(screenWidth==480){
					padd = (int) (20 / getResources().getDisplayMetrics().density + 0.5f);
				}else{
					padd = (int) (35 / getResources().getDisplayMetrics().density + 0.5f);
				}
				setHtmlPadding(view, padd);
				
				
				// Maximum image width is the screen width less a margin of 50 or 80, converted the
				// same way; a 480 screen at density 1.5 gives (430 / 1.5) + 0.5 = 287.
				int sw=0;
				if(screenWidth==480){
					sw = (int) ((screenWidth - 50)
								/ getResources().getDisplayMetrics().density + 0.5f);
				}else{
					
					sw = (int) ((screenWidth - 80)
							/ getResources().getDisplayMetrics().density + 0.5f);
				}
						
				int sh = (int) (screenHeight
							/ getResources().getDisplayMetrics().density + 0.5f);
				setJavaScriptImageDimen(view, sw, sh);
			}
		});
	}

	/**
	 * 加载html到webview
	 * @param webView
	 * @param id
	 */
	public void loadView(final WebView webView,int id) {
		// The article's zip URL doubles as its cache key: its MD5 names both the folder and the
		// zip inside it.
		final String url=zip; 
		String md5Url=MD5Encoder.EncoderByMd5(url);
		String bookPath="";
		// When QIKANID is "0" the folder sits directly under CACHE_BOOKSHARE; otherwise it sits
		// under a subfolder named by QIKANID written twice.
		if (MyApp.QIKANID.equals("0")) {
			bookPath = MyApp.CACHE_BOOKSHARE.getPath()+File.separator+md5Url+File.separator;
		} else {
			bookPath = MyApp.CACHE_BOOKSHARE.getPath()+File.separator+MyApp.QIKANID+MyApp.QIKANID+File.separator+md5Url+File.separator;
		}
		final File dir=SDCardUtil.createFolder(bookPath);
		final String htmlpath = bookPath+"index.html";
		final String  zippath = bookPath+md5Url+".zip" ;
		final File htmlfile=new File(htmlpath);
		// Created on the thread that calls loadView, so the download result is handled there. 1
		// means success, -1 shows the SD card message and any other value shows the network error.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){ // 下载成功
					// A failed unzip still arrives here as 1, so the file is checked again and
					// nothing loads if index.html is missing.
					if(htmlfile.exists()){
						webView.loadUrl("file:///" + htmlpath);
					}
				}else if(msg.what == -1){
					tu.showDefultToast(getString(R.string.sdcard_no_spec));
				}else{
					tu.showDefultToast(getString(R.string.network_yic));
				}
				
				super.handleMessage(msg);
			}
		};
		// A cached index.html is loaded straight away; otherwise the zip is downloaded and
		// unpacked on a new thread.
		if(htmlfile.exists()){
			webView.loadUrl("file:///" + htmlpath);
		}else{
			viewPager.getCurrentItem();
			new Thread(new Runnable() {
				@Override
				public void run() {
					File zipfile=new File(zippath);
					// The result of download is passed unchanged to the handler; only 1 leads to
					// an unzip.
					int value = HttpConnect.download(url, zipfile);
					if(value==1){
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
	
	/**
	 * Variant used when bookno doesn't start with "GK": the article zip is unpacked into its MD5
	 * folder, but the page shown is a shared read.html copied from the app's assets into an
	 * androidread folder.
	 */
	public void loadViewtw(final WebView webView,int id) {
		final String url=zip; 
		final String md5Url=MD5Encoder.EncoderByMd5(url);
		String bookPath="";
		
		if (MyApp.QIKANID.equals("0")) {
			 bookPath = MyApp.CACHE_BOOKSHARE.getPath()+File.separator+md5Url+File.separator;
		} else {
			bookPath = MyApp.CACHE_BOOKSHARE.getPath()+File.separator+File.separator+md5Url+File.separator;
		}
		final File dir=SDCardUtil.createFolder(bookPath);
		// bookPath is reassigned after dir is created, so the zip and read.html live in
		// androidread while the unpacked files go to the MD5 folder.
		bookPath=MyApp.CACHE_BOOKSHARE.getPath()+File.separator+"androidread"+File.separator;
		final String htmlpath = bookPath+"read.html";
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		final String  zippath = bookPath+md5Url+".zip" ;
		final File htmlfile=new File(htmlpath);
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){ // 下载成功
					if(htmlfile.exists()){
						// The query string passes the article's MD5 folder name and "../" as a
						// parent path to read.html.
						String htmlp=htmlpath+"?pagedir="+md5Url+"&bookdir="+"../";
						webView.loadUrl("file:///" + htmlp);
						webView.getSettings().setDefaultTextEncodingName("utf-8");
					}
				}else if(msg.what != -1){
					tu.showDefultToast(getString(R.string.network_yic));
				}
				
				super.handleMessage(msg);
			}
		};
		// Downloading only happens when read.html is absent from the androidread folder.
		if(htmlfile.exists()){
			String htmlp=htmlpath+"?pagedir="+md5Url+"&bookdir="+"../";
			webView.loadUrl("file:///" + htmlp);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
		}else{
			viewPager.getCurrentItem();
			new Thread(new Runnable() {
				@Override
				public void run() {
					File zipfile=new File(zippath);
					int value = HttpConnect.download(url, zipfile);
					if(value==1){
						try {
							ZipUtil.upZipFile(zipfile, dir.getPath());
						
						} catch (ZipException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The androidread assets are copied after every download attempt, whatever its
					// result.
					CopyAssets("androidread", htmlfile.getParent() + File.separator);
					handler.sendEmptyMessage(value);
				}
			}).start();
		}
	}
	//拷贝assets文件到指定目录
	private void CopyAssets(String assetDir, String dir) 
	{ 
		
		String[] files; 
    	try { 
    		// If the asset folder can't be listed, nothing is copied.
    		files = context.getResources().getAssets().list(assetDir); 
    	} catch (IOException e1) { 
    		return; 
    	} 
    	File mWorkingPath = new File(dir); 
    	// if this directory does not exists, make one. 
    	if (!mWorkingPath.exists()) 
    	{ 
    		mWorkingPath.mkdirs(); 
    	} 
		// Names without a dot are treated as folders and copied recursively; everything else is
		// copied as a file, replacing any existing copy.
		for (int i = 0; i < files.length; i++) { 
			try { 
				String fileName = files[i]; 
				// we make sure file name not contains '.' to be a folder.	
				if (!fileName.contains(".")) 
				{ 
					// An empty assetDir means the asset root, so no prefix is added to the child's
					// path.
					if (0 == assetDir.length()) { 
						CopyAssets(fileName, dir + fileName + File.separator); 
					} else { 
						CopyAssets(assetDir + File.separator + fileName, dir + fileName + File.separator); 
					} 
					continue; 
				} 
				File outFile = new File(mWorkingPath, fileName); 
				if (outFile.exists()) outFile.delete(); 
				InputStream in = null; 
				// Asset paths always use "/" while output paths use the platform separator.
				if (0 != assetDir.length()) in = context.getAssets().open(assetDir + "/" + fileName); 
				else in = context.getAssets().open(fileName); 
				OutputStream out = new FileOutputStream(outFile); 
				// Transfer bytes from in to out and close the streams. 
				byte[] buf = new byte[1024]; 
				int len; 
				// Copies in 1 KB chunks until read reports the end of the stream.
				while ((len = in.read(buf)) > 0) 
				{ 
					out.write(buf, 0, len); 
				} 
				in.close(); 
				out.close();
				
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
	
	/* 手势拦截 */
	private GestureDetector detector;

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
		// A confirmed single tap (one that isn't part of a double tap) toggles the menu; returning
		// false leaves the event unconsumed.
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

	void onFingerUp(MotionEvent e){
		// The menu has three states. Menu only: a tap above the menu hides it, so with a screen
		// height of 800 and a menu 100 high, taps at y below 700 close it. Menu and settings: a
		// tap must be above both panels plus 30. Menu gone: any tap shows it. Taps inside the
		// panels do nothing. These checks require the menu to be hidden with GONE and the settings
		// panel with INVISIBLE.
		if(menu.getVisibility()==View.VISIBLE&&menu_setting.getVisibility()==View.INVISIBLE){
			if(e.getY()<screenHeight-menu.getMeasuredHeight()){
				menu.setVisibility(View.GONE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);
			}
		}else if(menu.getVisibility()==View.VISIBLE&&menu_setting.getVisibility()==View.VISIBLE){
			// The extra 30 keeps taps just above the settings panel from closing the menu.
			if(e.getY()<screenHeight-menu_setting.getMeasuredHeight()-menu.getMeasuredHeight()-30){
				menu.setVisibility(View.GONE);
				menu_setting.setVisibility(View.INVISIBLE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);
			}
		}else if(menu.getVisibility()==View.GONE){
			menu.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open menu instead of leaving the activity; only with the menu closed does
		// it go to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(menu.getVisibility()==View.VISIBLE){
				menu.setVisibility(View.GONE);
				menu_setting.setVisibility(View.INVISIBLE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);
			}else{
			return super.onKeyDown(keyCode, event);
			}
		}else if (keyCode==KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the menu, and closing it also hides the settings panel and
			// resets the font tab.
			if(menu.getVisibility()==View.VISIBLE){
				menu.setVisibility(View.GONE);
				menu_setting.setVisibility(View.INVISIBLE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);
			}else{
				menu.setVisibility(View.VISIBLE);
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
		// Back and menu presses handled above end here without calling super.
		return false;
	}
	
	void setReadingBg(int index){
		// In day mode the choice is applied to every page and to the pager at once. In night mode
		// it is only stored, and setDayNight applies it when day mode returns.
		if(!night_mode){
			for(WebView v:pageViews){
				setJavaScriptbgColor(v, colors[index], fontColor[index]);
				viewPager.setBackgroundColor(Color.parseColor(colors[index]));
			}
			mf.write("reading_bg", index);
			Toast.makeText(this, "设置成功！", Toast.LENGTH_SHORT).show();
			
		}else{
			mf.write("reading_bg", index);
		}
	}
	
	/**
	 * 菜单设置
	 * @param view
	 */
	public void setting_item_click(View view){
		// Tags come from the layout. 1 means smaller font and 2 means larger. 3 gives day and 4
		// gives night.
		int tag=Integer.parseInt(view.getTag().toString());
		// pos is changed before setFontSize is called; setFontSize puts it back in range when it
		// overflows, so at pos 5, tag 2 makes it 6 and then back to 5 with a toast.
		switch (tag) {
		case 1:setFontSize(--pos);break;
		case 2:setFontSize(++pos);break;
		case 3:setDayNight(true);break;
		case 4:setDayNight(false);break;
		
		default:
			break;
		}
	}
	
	/**
	 * 底部菜单
	 */
	public void readClick(View view){
		switch (view.getId()) {
		// Category closes the reader; bookmark hides the settings panel first so the popup doesn't
		// open over it.
		case R.id.read_menu_category:finish();break;
		case R.id.read_menu_bookmark:
			if(menu_setting.getVisibility()==View.VISIBLE){
				menu_setting.setVisibility(View.INVISIBLE);
				findViewById(R.id.read_menu_font).setBackgroundResource(R.drawable.rdif_tab_04);
			}
			// The popup is anchored to the menu and given the favorite that setFavorite filled in.
			bookmarkPop.show(menu, favorite,"2");break; 
		case R.id.read_menu_font:
			// The font tab toggles the settings panel and also makes sure the main menu is
			// visible.
			if(menu_setting.getVisibility()==View.INVISIBLE){
				menu_setting.setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.drawable.rdif_tab_04_pre);
				menu.setVisibility(View.VISIBLE);
			}else{
				menu_setting.setVisibility(View.INVISIBLE);
				view.setBackgroundResource(R.drawable.rdif_tab_04);
			}
			break;
		case R.id.read_menu_share:
			// ShareThread is given SHARE and this handler. The SHARE case below expects the share
			// URL in msg.obj.
			ThreadPoolUtil.executor(new ShareThread(ShouCReading.this,SHARE,hand,bookno,wzid,color));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 创建favorite
	 * @param position
	 */
	private void setFavorite(int position){
		// Fills the shared favorite from the Intent extras read in init; the position argument
		// isn't used, so every page gives the same favorite.
		favorite.setUid(uid);
		favorite.setBook_no(bookno);
		favorite.setBooktitle(bookname);
		favorite.setBookdir(bookdir);
		favorite.setId(wzid);
		favorite.setZip(zip);
		
	}
	/**
	 * 手机分享
	 */
	class cutBitmapThread implements Runnable {
		/**
		 * Only posts CUTBITMAP_SUCCESS, so the screenshot itself is taken on the thread that
		 * handles hand.
		 */
		@Override
		public void run() {
			hand.sendEmptyMessage(CUTBITMAP_SUCCESS);
		}
	}
	/**
	 * Created when the activity is constructed, so its messages are handled on the main thread,
	 * where screenshots and startActivity can run.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// READ only hides the loading dialog.
			case READ:
				hideLoadingDialog();
				break;
			case CUTBITMAP_SUCCESS:// 截屏操作
				// A null path means saving failed; the share then carries only text.
				String path = shot(); // 文件存放路径
                hideProgressDialog();
				Intent intent = new Intent(Intent.ACTION_SEND);
				// The type starts as text/plain and becomes image/png only when a screenshot file
				// exists.
				intent.setType("text/plain");
				if(path != null){ // 分享的是图片和文字
					intent.setType("image/png");
					File f = new File(path);
					Uri u = Uri.fromFile(f);
					intent.putExtra(Intent.EXTRA_STREAM, u);
				}
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT,shareContent);
				startActivity(Intent.createChooser(intent, "分享到"));
				break;
				case SHARE:
				// The share text repeats titles twice around the 《》 marks, then adds the app name
				// and the URL from msg.obj.
				String httpurl=(String) msg.obj;
				shareContent =titles + "《" + titles
				+ "》------来自:"+getResources().getString(R.string.app_name)+"Android客户端"+httpurl;
				// Building shareContent first matters because the CUTBITMAP_SUCCESS case puts it into
				// the share intent.
				shareStrToLocal();
				break;
			}
		}
	};
	
	/**
	 * 分享
	 */
	public void shareStrToLocal(){
		// The progress dialog shown here is hidden in the CUTBITMAP_SUCCESS case.
		showProgressDialog("请稍候...");
		ThreadPoolUtil.executor(new cutBitmapThread());
	}
	
	void setDayNight(boolean night){
		// The argument is negated: setting_item_click passes true for day, which sets night_mode
		// to false.
		night_mode=!night;
		if(night_mode){
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon_pre);
			for(WebView v:pageViews){
				setNightMode(v);
			}
		}else{
			
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun_pre);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon);
			for(WebView v:pageViews){
				// Returning to day mode reads the stored background, including one chosen while
				// night mode was on.
				int index=mf.readInt("reading_bg", 0);
				setJavaScriptbgColor(v, colors[index], fontColor[index]);
			}
		}
		// The mode is stored so initMenu and onPageFinished pick it up on the next visit and the
		// next load.
		mf.write("night_mode", night_mode);
		
	}
	
	/**
	 * Index into FONT_SIZE; -1 until getSetting reads the stored value.
	 */
	private int pos=-1;   // 字体大小位置position
	private void setFontSize(int size){
		// Requests beyond either end only reset pos to the end and show a toast; nothing is
		// applied or stored.
		if(size>FONT_SIZE.length-1){
			MyToast.show(this,"已经是最大字体",MyToast.TOAST_SUCCESS);
			pos=FONT_SIZE.length-1;
			return;
		}
		if(size<0){
			MyToast.show(this,"已经是最小字体",MyToast.TOAST_SUCCESS);
			pos=0;
			return;
		}
		if(size<0) size=0;
		if(size>=FONT_SIZE.length) size=FONT_SIZE.length-1;
		
		// Font size is applied to every page's WebView settings and stored, so getSetting uses it
		// for the next page.
		for(WebView v:pageViews){
			v.getSettings().setDefaultFontSize(FONT_SIZE[size]);
		}
		
		mf.write("font_size", size);
		Toast.makeText(this, "字体："+FONT_SIZE[size], Toast.LENGTH_SHORT).show();
	}
	
	
 

	/**
	 * 截屏
	 * 
	 * @return
	 */
	private String shot() {
		View view = this.getWindow().getDecorView();// 先获取当前屏幕的view视图
		Display display = getWindowManager().getDefaultDisplay();// 使用标准的android方法获取屏幕
		// Lays out the decor view at the display size so its drawing cache has that size.
		view.layout(0, 0, display.getWidth(), display.getHeight()); // 调用layout方法布局后，可以得到view的尺寸大小
		view.setDrawingCacheEnabled(true);
		// The cache is copied into a new Bitmap because saveMyBitmap recycles the bitmap it gets;
		// screenCut can't be drawn after that.
		screenCut = Bitmap.createBitmap(view.getDrawingCache());
		String path = null;
		try {
			path = saveMyBitmap(screenCut);

		} catch (IOException e) {

			e.printStackTrace();
			tu.showDefultToast("截屏失败");
			return null;
		}
		System.runFinalization(); // 强制调用已经失去引用对象的finalize方法
		System.gc();
		return path;
	}

	/**
	 * 储存Bitmap到文件中
	 * 
	 * @param mBitmap
	 * @throws IOException
	 */
	private String saveMyBitmap(Bitmap mBitmap) throws IOException {
		// Each screenshot overwrites the same readerImage.png in the app's screenshot cache
		// folder.
		String screenPath = MyApp.getCachePath(this) + "/screenshot";
		SDCardUtil.createFolder(screenPath);
		File file = new File(screenPath + "/" + "readerImage" + ".png");
		if (!file.exists()) {
			file.createNewFile();
		}
		FileOutputStream fos = null;
		fos = new FileOutputStream(file, false);
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		// The bitmap is recycled right after compressing, so the caller must not use it again.
		if (!mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		return file.getAbsolutePath();
	}
	
	
	/**
	 * 设置广告高度
	 */
	private void setAdHeight(WebView view){
		// Sets the heights of the elements with ids ad and adDiv to 0. If "ad" is missing, the
		// first statement throws in JavaScript and the second doesn't run.
		String str="javascript:"+"document.getElementById(\"ad\").style.height ='0px';"
		+"document.getElementById(\"adDiv\").style.height ='0px';";
		view.loadUrl(str);
	}
	
	private void setNightMode(WebView view){
		// Night mode uses fixed colors: a #282828 background for both the pager and the page, with
		// white text.
		viewPager.setBackgroundColor(Color.parseColor("#282828"));
		String str=String.format("javascript:document.getElementsByTagName(\"body\")[0].style.cssText ='background-color:%1$s;color:%2$s;margin:2px 2px;line-height:1.5'",
				"#282828","#ffffff");
		view.loadUrl(str);
	}
	/**
	 * 设置页面背景色和字体色
	 * @param bg
	 * @param color
	 */
	private void setJavaScriptbgColor(WebView view,String bg,String color){
		// Replaces the body's whole inline cssText, so margin and line-height are written again
		// each time along with the colors.
		String str=String.format("javascript:document.getElementsByTagName(\"body\")[0].style.cssText ='background-color:%1$s;color:%2$s;margin:2px 2px;line-height:1.5'",
				bg,color);
		view.loadUrl(str);
	}
	
	/**
	 * 设置页面的偏心量
	 * @param view
	 * @param padding
	 */
	private void setHtmlPadding(WebView view,int padding){
		// Top and bottom padding for the time-zone element are 10 and 15 divided by density and
		// rounded; at density 2 they are 5 and 8.
		int margin=(int) (10 / this.getResources().getDisplayMetrics().density + 0.5f);
		int marginbu=(int) (15 / this.getResources().getDisplayMetrics().density + 0.5f);
		// Sets side padding on the body, clears the inline styles of every bor-bar element and
		// pads the time-zone element.
		String str=String.format("javascript:var toFrontImg = document.getElementsByTagName('body')[0];" +
				"toFrontImg.setAttribute('style','padding: 0px " +padding+"px 0px "+padding+"px;');"+
				"for(i=0;i<document.getElementsByClassName('bor-bar').length;i++){"+
					"document.getElementsByClassName('bor-bar')[i].style.cssText='';"+
				"}"+
				"document.getElementById('time-zone').style.paddingTop='"+margin+"px';"+
				"document.getElementById('time-zone').style.paddingBottom='"+marginbu+"px';"
				);
		view.loadUrl(str);
	}
	
	/**
	 * 设置imagewidth
	 * @param view
	 * @param w
	 * @param h
	 */
	private void setJavaScriptImageDimen(WebView view,int w,int h){
		// Images wider than w are shrunk to w and keep their aspect ratio: a 600 by 400 image with
		// w 287 gets a height of about 191.
		String str=String.format("javascript:var images = document.getElementsByTagName(\"img\"); var w =" +
				w+"; var h = "+h+"; for (var i = 0; i < images.length; i++) {var temp =images[i].width / " +
						"images[i].height; if(images[i].width > w){images[i].width = w ; " +
						"images[i].height = images[i].width / temp ; }  }",h,w);
		view.loadUrl(str);
	}
	
	
	/**
	 * 获取javascript函数
	 * @param json
	 * @param view
	 * @return
	 */
	private String getJavascript(String json,WebView view ){
		StringBuffer sb=new StringBuffer();
		sb.append("javascript:");
		sb.append("var jsonobjs;");
		sb.append("var num=0;");
		sb.append("var adArry=new Array();");
		sb.append("var jsonobjs;var num = 0;var adArry = new Array();function loadImg(jsondata) {jsonobjs = eval(jsondata);for (var i = 0; i < jsonobjs.length; i++) {var img1=document.getElementById(\"telribex\"+i);if(img1==null){img1 = document.createElement(\"img\");img1.id=\"telribex\"+i;document.getElementById(\"content\").appendChild(img1);adArry[i] = img1;};var link = jsonobjs[i].link;img1.src = jsonobjs[i].img;img1.style.width = document.body.clientWidth + \"px\";img1.onclick = function() {window.brige.click(0);};};};");
		sb.append("loadImg(");
		sb.append(json);
		sb.append(");");
		view.loadUrl(sb.toString());
		return sb.toString();
	}



	/**
	 * viewpage 适配器
	 * 
	 */
	 class ViewPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// pagenum is 1, so the pager only ever shows the single WebView from init.
			return pagenum;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so a plain identity check matches
			// pages to views.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removing the view leaves it in pageViews so the same WebView can be added again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			// The first two characters of bookno choose the loader, so bookno must have at least
			// two characters; "GK" uses loadView and anything else uses loadViewtw. The article
			// loads again each time the page is instantiated.
			String bn=bookno.substring(0, 2);
			if (bn.equals("GK")) {
			loadView(pageViews.get(position),position);
			} else {
				loadViewtw(pageViews.get(position),position);
			}
			// The top bar color uses position minus one with a floor of 0, so page 0 and page 1
			// both use color 0.
			int i=position-1>=0?position-1:0;
			setTop(i);
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state, so nothing is restored after recreation.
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
	  * viewpage 的改变监听事件
	  */
	 class ViewPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the favorite and currentPage in step with the page the user selects.
			setFavorite(position);
			currentPage=position;
		}
		 
	 }
}
