/*
 * Shows a book's pages in a swipeable reader: every second-level catalogue entry from the intent
 * gets its own pre-built WebView in a ViewPager. A page's content is loaded only when the adapter
 * instantiates it: a book number starting with "GK" unzips into a per-page folder and loads its
 * index.html, and any other book loads a shared read.html with query parameters. When a page
 * finishes loading, injected JavaScript applies the stored colours, padding and image sizes.
 * Single taps, fed through dispatchTouchEvent into a GestureDetector, toggle a bottom menu for
 * brightness, background, font size, night mode, bookmarks and sharing, and these settings are
 * saved through mf. init must run before initMenu, because initMenu paints the ViewPager that init
 * creates.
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaixiReadActivity extends BaseActivity implements GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener{
	
	private static final String TAG="ReadingActivity";
	public static final int READ = 1;
	/**
	 * Font sizes are picked by an index from 0 to 5 that is stored under "font_size"; the default
	 * index 2 gives 18.
	 */
	public static final int[] FONT_SIZE = {14,16,18,20,24,26};
	/**
	 * colors and fontColor are parallel arrays indexed by the stored "reading_bg" value, so index
	 * 1 pairs the background "#dcc59d" with the text colour "#090909".
	 */
	String[] colors = {"#fdfdfd","#dcc59d","#cce9d0","#f4e3e8","#d7c7af","#f3efe6","#3a3436","#061d2d"};
	String[] fontColor = {"#090909","#090909","#090909","#090909","#202321","#202321","#e9e9e9","#e9e9e9",};
	
	/**
	 * The order matches setReadingBg's cases, so rbId[i] is the radio button for background index
	 * i.
	 */
	int[] rbId = new int[]{R.id.rb1,R.id.rb2,R.id.rb3,R.id.rb4,R.id.rb5};
	
	private List<Dishmulu1> infos;
	/**
	 * The flattened list of every page entry; a ViewPager position is an index into this list and
	 * into pageViews.
	 */
	private List<Dishmulu2> ininfos;
	/**
	 * Incremented once per WebView in init, so it equals ininfos.size() and is what the adapter
	 * reports as its count.
	 */
	private int pagenum =0;
	private ViewPager viewPager;
	/**
	 * Holds one WebView per page, all created up front; the adapter only attaches and detaches
	 * them, so each keeps its settings between visits.
	 */
	private ArrayList<WebView> pageViews;
	String zip,id;
	private FavoriteBean favorite;
	MulGestureViewGroup frame;
	private List<GGInfo> ggInfo;
	MenuPop bookmarkPop;
	private GestureDetector detector; 
	BrightnessListener brightlistener;
	private CheckBox checkbox_light;
	SeekBar seekbar;
	MyRadioGroup radioGroup;
	
	private Context This_Context = this;
	private ArrowHorizontalScrollView scrollview;
	private ImageView iv_arrow;
	
	/*******************************书的路径，解压的路径  还有分享用的***************************************/
	String urls,htmlpath,md5Ur,wzid,zippath,bookdir,bookno,bookname,titlemulu,titles,reslt,num,color,uid,bid,bookid,btitle,httpurl;
	File dir,htmlfile;
	
	/*****************************购买需要用的东东*************************************/
	String price,jifen,qkid;
	
	/**
	 * Message codes handled by hand, alongside READ.
	 */
	public static final int CUTBITMAP_SUCCESS = 0x0200;
	public static final int POPUPWINDOW_SHOW = 0x0201;
	public static final int SHARE = 0x0202;

	
	private Bitmap screenCut = null;
	private String shareContent="";
	private boolean htmlClick = false;
	
	private int currentPage = 0;
	 /**
	  * Loaded from the item_colors resource array and indexed by the position of a page's parent
	  * directory in infos.
	  */
	 private int[] topColors;
	 TextView tv_top;
	 TextView tv_title,tv_bookmark;
	 
	 View read_menu_bookmark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.read);
		// Dismissed by the first page whose onPageFinished runs, or by a READ message to hand.
		showLoadingDialog();
		uid = mf.readString("uid", "");
		init();
		initMenu();
	}

	View menu,menu_setting,menu_font_set;
	View set_day,set_night;
	
	/**
	 * Needs viewPager, so it runs after init. The stored brightness, day/night icons and
	 * background are restored before any listener is attached.
	 */
	void initMenu(){
		menu = findViewById(R.id.read_menu_main);
		menu_setting = findViewById(R.id.menu_setting);
		menu_font_set = findViewById(R.id.read_menu_font);
		read_menu_bookmark = findViewById(R.id.read_menu_bookmark);
		// menu_setting is hidden with INVISIBLE rather than GONE, so it still has a measured
		// height; onFingerUp uses that height, and it and onKeyDown tell menu states apart by
		// these exact visibility values.
		menu_setting.setVisibility(View.INVISIBLE);
		menu.setVisibility(View.GONE);
		set_day = findViewById(R.id.set_day);
		set_night = findViewById(R.id.set_night);
		
		checkbox_light = (CheckBox) findViewById(R.id.checkbox_brightness);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		brightlistener = new BrightnessListener(ZhaixiReadActivity.this,checkbox_light);
		// -1 means no brightness has been stored yet: the seekbar then shows the current
		// brightness and the "follow system" box is checked. Otherwise the stored value is applied
		// to the window.
		int value = mf.readInt("bright", -1);
		if(value==-1){
			int val = brightlistener.getNowBrightnessValue();
			seekbar.setProgress(val);
			checkbox_light.setChecked(true);
		}else{
			seekbar.setProgress(value);
			brightlistener.setScreenBrightness(value);
		}
		
		seekbar.setOnSeekBarChangeListener(brightlistener);
		// Checked hands brightness back to the default, and unchecked reapplies the seekbar's
		// current level.
		checkbox_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					brightlistener.setScreenBrightnessDefault();
				}else{
					brightlistener.setScreenBrightness(seekbar.getProgress());
				}
				
			}
		});
		// Only the icons are set here; each WebView applies night mode itself in onPageFinished.
		night_mode = mf.readBoolean("night_mode", false);
		if(night_mode){
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon_pre);
		}else{
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun_pre);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon);
		}
		
		int index = mf.readInt("reading_bg", 0);
		viewPager.setBackgroundColor(Color.parseColor(colors[index]));
		
		((RadioButton)findViewById(rbId[index])).setChecked(true);
		radioGroup = (MyRadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				switch(checkedId){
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
				}
			}
		});
		bookmarkPop = new MenuPop(This_Context, db);
		// The bookmark marker in the top bar follows the popup's add and cancel results.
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
		
		
		scrollview = (ArrowHorizontalScrollView) findViewById(R.id.scroll);
		iv_arrow = (ImageView) findViewById(R.id.arrow);
		// Flips the arrow to point back when the tab strip reaches either edge.
		scrollview.setOnScrollStopListener(new ArrowHorizontalScrollView.OnScrollStopListener(){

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
		infos = new ArrayList<Dishmulu1>();
		final LayoutInflater inflater = LayoutInflater.from(this);
		detector = new GestureDetector(this, this);
		Intent intent = getIntent();
		
		 id = intent.getStringExtra("id");	
		 // The list allocated above is replaced by the intent's list, which must not be null
		 // because the loop below iterates it.
		 infos = (ArrayList<Dishmulu1>) intent.getSerializableExtra("info");
		 ininfos = new ArrayList<Dishmulu2>();	
		 zip =intent.getStringExtra("zip");	
		 selectBook = (BookInfo) intent.getSerializableExtra("select_book");
		
		 titlemulu=intent.getStringExtra("titlemulu");
		 titles=intent.getStringExtra("titles");
		 bookno = intent.getStringExtra("bookno");
		 color = intent.getStringExtra("color");
		 wzid = intent.getStringExtra("ids");
		 bookdir = intent.getStringExtra("bookdir");
		 bookname = intent.getStringExtra("bookname");
		 price = intent.getStringExtra("price");
		 jifen =intent.getStringExtra("jifen");
		 qkid =intent.getStringExtra("qkid");
		 bid = intent.getStringExtra("bid");
		 num = intent.getStringExtra("num");
		 uid = intent.getStringExtra("uid");
		 btitle = intent.getStringExtra("btitle");
		 bookid = intent.getStringExtra("bookid");
		favorite = new FavoriteBean();	
			
		viewPager = (ViewPager)findViewById(R.id.viewpager_reading);
		pageViews = new ArrayList<WebView>();
		
		for(Dishmulu1 info : infos){			
			ininfos.addAll(info.getMulu2());
			int size = info.getMulu2().size();			
			for(int i=0;i<size;i++){
				LinearLayout view = (LinearLayout) inflater.inflate(R.layout.webview_style, null);
				RefreshWebView webview = (RefreshWebView) view.findViewById(R.id.webview);
				// Detaches the WebView from its inflated LinearLayout, because a view with a
				// parent cannot be added to the ViewPager.
				view.removeAllViews();
				// Besides configuring the WebView, getSetting also sets pos from the stored font
				// size.
				getSetting(webview);				
				pageViews.add(webview);
				pagenum++;
			}
		}
		
		// "id" must be a numeric string from 0 to pagenum-1; otherwise Integer.valueOf throws or
		// the later ininfos lookup fails.
		currentPage = Integer.valueOf(id);
		viewPager.setAdapter(new ViewPageAdapter());
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new ViewPageChangeListener());
		// The change listener is attached after setCurrentItem, so onPageSelected does not fire
		// for the first page and its favorite is filled here instead.
		setFavorite(currentPage);
		frame = (MulGestureViewGroup) findViewById(R.id.main_frame);
		frame.setGestureHandler(new MulGestureViewGroup.MulGestureHandler() {
			
			// A vertical swipe moves brightness by 4 steps, clamped to 0..255; for example,
			// progress 253 plus 4 gives 257, which is stored as 255.
			@Override
			public void onActionUp() {
				int v = seekbar.getProgress();
				v+=4;
				if(v>=255) v=255;
				MyLogUtil.e(TAG, "up--->value"+v);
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
				v-=4;
				if(v<=0) v=0;
				MyLogUtil.e(TAG, "down--->value"+v);
				seekbar.setProgress(v);
				
			}
		});
		topColors = getResources().getIntArray(R.array.item_colors);
		tv_top = (TextView) findViewById(R.id.top_tv);
		tv_title = (TextView) findViewById(R.id.top_tv_title);
		tv_bookmark = (TextView) findViewById(R.id.top_tv_bookmark);
		setTop(0);
		
		// A first-run guide: it is shown while the "reading" flag is 0, and the flag is then
		// written as 1 so it shows only once.
		if(mf.readInt("reading", 0)==0){
			new CustomDialog(ZhaixiReadActivity.this, new int[]{R.drawable.read1,R.drawable.read2}, 1).show();
			mf.write("reading", 1);
		}
	}
	
	/**
	 * Colours the top bar by the page's parent directory. Both branches give the same colour for
	 * an index below the array length; the modulo wraps larger ones, so with 10 colours, directory
	 * 12 uses colour 2.
	 */
	private void setTop(int index){
		Dishmulu1 dir = ininfos.get(index).getParentDir();
		int indexOf = infos.indexOf(dir);
		if(indexOf<topColors.length){
			tv_top.setBackgroundColor(topColors[indexOf]);
			tv_title.setBackgroundColor(topColors[indexOf]);
		}else{
			tv_top.setBackgroundColor(topColors[indexOf % topColors.length]);
			tv_title.setBackgroundColor(topColors[indexOf % topColors.length]);
		}
		tv_title.setText(dir.getTitle());
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {	
		// Every touch reaches the detector before the children see it, so a single tap over a
		// WebView still toggles the menu; the detector's result is ignored, and normal dispatch
		// still happens.
		detector.onTouchEvent(event);  
		return super.dispatchTouchEvent(event);
	}
	

	/********网页一些属性的设置*********/
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	private void getSetting(WebView webview) {		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		webview.getSettings().setAppCacheEnabled(true);
		// Also stores the chosen index in pos, so font-size steps start from the saved size; the
		// default index 2 gives 18.
		webview.getSettings().setDefaultFontSize(FONT_SIZE[pos = mf.readInt("font_size", 2)]);
		webview.setWebViewClient(new WebViewClient(){
					
					@Override
					public void onPageStarted(WebView view, String url,Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						// A transparent WebView lets the ViewPager's background colour show while
						// the page loads.
						view.setBackgroundColor(Color.TRANSPARENT);	
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						int index = mf.readInt("reading_bg", 0);
						if(!night_mode){
							setJavaScriptbgColor(view, colors[index], fontColor[index]);	//设置背景色和字体颜色
						}else{
							setNightMode(view);
						}
						
						hideLoadingDialog();
						
						setAdHeight(view); //设置广告为0像素
						// Screen pixels are turned into CSS pixels by dividing by density; with a
						// width of 480 and density 1.5, padd = (int)(20/1.5+0.5) = 13.
						int padd=0;
						if(screenWidth==480){
							final float scale = getResources().getDisplayMetrics().density;
							padd = (int) (20/scale + 0.5f);
						}else{
							final float scale = getResources().getDisplayMetrics().density;
							padd = (int) (35/scale + 0.5f);
						}
						
						setHtmlPadding(view,padd);  	//设置  全局padding
						// This is the maximum image width in CSS pixels after the side margins;
						// with a width of 480 and density 1.5, sw = (int)(430/1.5+0.5) = 287.
						int sw= 0;
						if(screenWidth==480){
							float scale = getResources().getDisplayMetrics().density;
							 sw = (int) ((screenWidth-50)/scale + 0.5f);  		
						}else{
							float scale = getResources().getDisplayMetrics().density;
							 sw = (int) ((screenWidth-80)/scale + 0.5f);  		
						}
						float scale = getResources().getDisplayMetrics().density;
						int sh = (int) (screenHeight/scale + 0.5f); 
						setJavaScriptImageDimen(view,sw,sh);	
					}
				});
									
	}
	
		/**
		 * Content for a page is cached in a folder named by the MD5 of its zip URL, nested under
		 * QIKANID unless that is "0". If index.html is already there it loads at once; otherwise
		 * the zip is downloaded and unzipped off the main thread, and the result code is posted
		 * back to the handler.
		 */
		public void loadView(final WebView webView, final int id) {		
			final String url = ininfos.get(id).getZip();
			String md5Url = MD5Encoder.EncoderByMd5(url);
							
			String dirPath;
			if(MyApp.QIKANID.equals("0")){
				dirPath = MyApp.CACHE_BOOKSHARE.getPath()+File.separator+md5Url+File.separator;
			}else{
				dirPath = MyApp.CACHE_BOOKSHARE.getPath()+File.separator+MyApp.QIKANID+File.separator+md5Url+File.separator;
			}
			final File dir = SDCardUtil.createFolder(dirPath);		
			final String htmlpath = dirPath+"index.html";		
			final String zippath = dirPath+md5Url+".zip";
			final File htmlfile = new File(htmlpath);
			// This handler is created on the caller's thread, the UI thread when called from
			// instantiateItem, so loadUrl runs there. Code 1 loads the page if unzipping produced
			// index.html, -1 stays silent, and any other code shows a network toast.
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what==1){
						if(htmlfile.exists()){
							webView.loadUrl("file:///"+htmlpath);
						}						
					}else{
						if(msg.what!=-1){
							tu.showDefultToast(getString(R.string.network_yic));
						}
					}
					super.handleMessage(msg);
				}
			};
			
			if(htmlfile.exists()){			
				webView.loadUrl("file:///"+htmlpath);
				// The cache URL is recorded only on this already-cached path.
				ininfos.get(id).setCacheDownUrl(htmlpath);		
			}else{
					viewPager.getCurrentItem();
					new Thread(new Runnable() {		
						@Override
						public void run() {	
							File zipfile = new File(zippath);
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
							// The download's result is posted even after an unzip exception, so a
							// failed unzip shows as a missing index.html.
							handler.sendEmptyMessage(value);
						}
					}).start();			
			}
	}
	 /** 
     * 复制assets中assetDir目录里的所有文件（含子目录）到dir目录 
     */  
    private void CopyAssets(String assetDir, String dir) {  
        // Copies assetDir into dir recursively; dir must end with a separator, because child paths
        // are built by string concatenation.
        String[] files;  
        try {  
            files = context.getResources().getAssets().list(assetDir);  
        } catch (IOException e1) {  
            // If the asset folder cannot be listed, nothing is copied and no error is reported.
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
                // we make sure file name not contains '.' to be a folder.  
                if (!fileName.contains(".")) {  
                    // At the asset root, child paths get no leading slash.
                    if (0 == assetDir.length()) {  
                        CopyAssets(fileName, dir + fileName + "/");  
                    } else {  
                        CopyAssets(assetDir + "/" + fileName, dir + fileName  
                                + "/");  
                    }  
                    continue;  
                }  
                File outFile = new File(mWorkingPath, fileName);  
                // Existing files are deleted first, so every call overwrites the previous copy.
                if (outFile.exists())  
                    outFile.delete();  
                InputStream in = null;  
                if (0 != assetDir.length())  
                    in = context.getAssets().open(assetDir + "/" + fileName);  
                else  
                    in = context.getAssets().open(fileName);  
                OutputStream out = new FileOutputStream(outFile);  
  
                // Transfer bytes from in to out  
                byte[] buf = new byte[1024];  
                int len;  
                while ((len = in.read(buf)) > 0) {  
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
        return;  
    }  

	/**
	 * 图文加载
	 */

		public void loadViewtw(final WebView webView,final int id) {
				final String url = ininfos.get(id).getZip();
				String md5Url = MD5Encoder.EncoderByMd5(url);
								
				String dirPath;
				if(MyApp.QIKANID.equals("0")){
					dirPath = MyApp.CACHE_BOOKSHARE.getPath()+File.separator+md5Url+File.separator;
				}else{
					dirPath = MyApp.CACHE_BOOKSHARE.getPath()+File.separator+MyApp.QIKANID+File.separator+md5Url+File.separator;
				}
				/*获取图文缓存目录*/
				final File dir = SDCardUtil.createFolder(dirPath);		
			 	/*阅读页面所在目录*/
				String dirp = MyApp.CACHE_BOOKSHARE.getPath()+File.separator+"androidread"+File.separator;
				
				final String htmlpath =dirp+ "read.html";
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				/*本地缓存zip包的路径*/
				final String zippath =dirp+md5Url+".zip"; 
				/*阅读页面文件*/
				final File htmlfile = new File(htmlpath);
				/*动态加载的路径*/
				final String url2 = "?pagedir="+md5Url+"&bookdir="+"../"+MyApp.QIKANID;

				final Handler handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if(msg.what==1){
							if(htmlfile.exists()){
								String htmlp = htmlpath+url2;
								webView.loadUrl("file:///"+htmlp);
								webView.getSettings().setDefaultTextEncodingName("utf-8");

							}						
						}else{
							if(msg.what!=-1){
								tu.showDefultToast(getString(R.string.network_yic));
							}
						}
						super.handleMessage(msg);
					}
				};
				
				// This checks for the shared read.html, not for this page's unzipped folder; once
				// any page has copied the assets, later pages take this path straight away.
				if(htmlfile.exists()){		
					String htmlp = htmlpath+url2;
					webView.loadUrl("file:///"+htmlp);
					webView.getSettings().setDefaultTextEncodingName("utf-8");
					ininfos.get(id).setCacheDownUrl(htmlpath);		
				}else{
						viewPager.getCurrentItem();
						new Thread(new Runnable() {		
							@Override
							public void run() {	
								File zipfile = new File(zippath);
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
								// The viewer assets are copied whatever the download result, but
								// the handler loads the page only when the code is 1.
								CopyAssets("androidread", htmlfile.getParent() + File.separator);
								handler.sendEmptyMessage(value);
							}
						}).start();			
				}
		}
		
	private BookInfo selectBook;

		
	/**
	 * Builds the request fields, with book_no, id and the device id DES-encrypted and devtype
	 * fixed at "1", and posts them. It returns the response body, or null when the post throws; if
	 * encryption fails, the later fields are left out but the post is still sent.
	 */
	public static String RegisterUrls(String bookdir ,String bookno ,String id ,String zip ,Context mContext){
		String res = null;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("bookdir", bookdir);
			params.put("book_no", Des.encryptDES(bookno, "YOUR_DES_KEY"));
			params.put("id", Des.encryptDES(id, "YOUR_DES_KEY"));
			params.put("zip",zip);
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(mContext), "YOUR_DES_KEY"));
			params.put("devtype", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			res = HttpConnect.post("http://www.reader.example/tuwen/apizipurl", params, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Returns the "url" field of the JSON response, or null if it cannot be parsed or the field is
	 * missing.
	 */
	public static String getjson(String result) {
		String results = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			results = jsonObject.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
		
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
		// This is the only gesture the activity reacts to. Using the confirmed single tap, rather
		// than onSingleTapUp, keeps the first tap of a double tap from toggling the menu.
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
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
	 * Closes the open menus only when the tap lands above them, and opens the main menu when it is
	 * hidden. For example, with screenHeight 800, menu 100 and settings 200, a tap with y below
	 * 470 closes both menus, while with only the menu open a tap with y below 700 closes it.
	 */
	void onFingerUp(MotionEvent e){
		if(menu.getVisibility()==View.VISIBLE&&menu_setting.getVisibility() == View.INVISIBLE){
			if(e.getY()<screenHeight - menu.getMeasuredHeight()){
				menu.setVisibility(View.GONE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);
			}			
		}else if(menu.getVisibility()==View.VISIBLE&&menu_setting.getVisibility() == View.VISIBLE){
			if(e.getY()<screenHeight - (menu_setting.getMeasuredHeight()+menu.getMeasuredHeight())-30){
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
		// Back first closes an open menu and only otherwise falls through to the default
		// behaviour, which finishes the activity; the menu key toggles the menu.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(menu.getVisibility()==View.VISIBLE){
				menu.setVisibility(View.GONE);
				menu_setting.setVisibility(View.INVISIBLE);
				menu_font_set.setBackgroundResource(R.drawable.menu_font_selector);
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}else if(keyCode==KeyEvent.KEYCODE_MENU){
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
		return false;
	}
	
	
	/**
	 * In night mode the choice is only saved; setDayNight reads it back when day mode is restored.
	 */
	void setReadingBg(int index){
		if(!night_mode){
			for( WebView v : pageViews){
				setJavaScriptbgColor(v, colors[index], fontColor[index]);			
				viewPager.setBackgroundColor(Color.parseColor(colors[index]));
			}
			mf.write("reading_bg", index);
			Toast.makeText(ZhaixiReadActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
		}else{
			mf.write("reading_bg", index);
		}

	}
	
	/**
	 * The current FONT_SIZE index; it stays -1 until getSetting has run for the first page.
	 */
	private int pos = -1;
	public void setting_item_click(View view){
		// Buttons carry their action in the view tag: 1 makes the font smaller, 2 larger, 3 picks
		// day and 4 picks night.
		int tag = Integer.parseInt(view.getTag().toString());
		switch(tag){
		case 1:
			// The pre-decrement moves pos before the range check, and setFontSize then clamps it:
			// from pos 0 it becomes -1, the "smallest" toast shows, and pos returns to 0.
			setFontSize(--pos);
			break;
		case 2:
			setFontSize(++pos);
			break;
		case 3:	//白昼		
			// setDayNight takes true for day, because it stores the negation of its argument as
			// night_mode.
			setDayNight(true);
			break;
		case 4: //夜间
			setDayNight(false);
			break;
		}
	}
	
	public void readClick(View view){
		switch(view.getId()){
		case R.id.read_menu_category: //返回
			finish();
			break;
		case R.id.read_menu_bookmark: //收藏
			if(menu_setting.getVisibility()==View.VISIBLE){
				menu_setting.setVisibility(View.INVISIBLE);
				findViewById(R.id.read_menu_font).setBackgroundResource(R.drawable.rdif_tab_04);
			}
			// Shows the bookmark popup with the favorite that setFavorite keeps in step with the
			// current page.
			bookmarkPop.show(menu, favorite,"1");
			break;
		case R.id.read_menu_font: //显示或隐藏设置菜单
			if(menu_setting.getVisibility()==View.INVISIBLE){
				menu_setting.setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.drawable.rdif_tab_04_pre);
				menu.setVisibility(View.VISIBLE);
			}else{
				menu_setting.setVisibility(View.INVISIBLE);
				view.setBackgroundResource(R.drawable.rdif_tab_04);
			}
			break;
		case R.id.read_menu_share:  //分享
			// hand's SHARE branch reads msg.obj as the share URL string.
			ThreadPoolUtil.executor(new ShareThread(This_Context,SHARE,hand,bookno,wzid,color));		
			break;
		}
	}
	
	public void shareStrToLocal() {
		// cutBitmapThread only posts CUTBITMAP_SUCCESS, so sharing continues in hand on the UI
		// thread.
		ThreadPoolUtil.executor(new cutBitmapThread());
	}
	
	class cutBitmapThread implements Runnable {
		@Override
		public void run() {
			hand.sendEmptyMessage(CUTBITMAP_SUCCESS);
		}
	}
	
	/**
	 * Reuses a single FavoriteBean and overwrites it with the selected page's id and zip plus the
	 * book's fixed fields.
	 */
	private void setFavorite(int position){
		Dishmulu2 info = ininfos.get(position);
		favorite.setUid(uid);
		favorite.setBook_no(bookno);
		favorite.setBooktitle(bookname);
		favorite.setBookdir(bookdir);
		favorite.setId(info.getId());
		favorite.setZip(info.getZip());
	}
	private boolean night_mode=false;
	/**
	 * Night mode paints every page dark, while day mode reapplies the saved background pair; the
	 * flag is saved so initMenu and onPageFinished can restore it.
	 */
	void setDayNight(boolean night){
		night_mode = !night;
		if(night_mode){
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon_pre);
			for( WebView v : pageViews){
				setNightMode(v);
			}
		}else{
			set_day.setBackgroundResource(R.drawable.rdif_icon_sun_pre);
			set_night.setBackgroundResource(R.drawable.rdif_icon_moon);
			for( WebView v : pageViews){
				int index = mf.readInt("reading_bg", 0);
				setJavaScriptbgColor(v, colors[index], fontColor[index]);
			}
		}
		mf.write("night_mode",night_mode);
	}
	
	/**
	 * Out-of-range requests only show a toast and pull pos back to the nearest end. A valid size
	 * is applied to every WebView and saved, so pages created later read it in getSetting.
	 */
	private void setFontSize(int size){
		if(size>FONT_SIZE.length-1){
			MyToast.show(ZhaixiReadActivity.this, "已经是最大字体", MyToast.TOAST_SUCCESS);
			pos = FONT_SIZE.length-1;
		}else if(size<0){
			MyToast.show(ZhaixiReadActivity.this, "已经是最小字体", MyToast.TOAST_SUCCESS);
			pos = 0;
		}else{
			if(size<0) size=0;
			if(size>=FONT_SIZE.length) size=FONT_SIZE.length-1;
			for(WebView v : pageViews){
				v.getSettings().setDefaultFontSize(FONT_SIZE[size]);
			}
			mf.write("font_size",size);
			Toast.makeText(ZhaixiReadActivity.this, "字体："+FONT_SIZE[size], Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/*****************************分享***************************/
	Handler hand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what==READ){
				hideLoadingDialog();
			}else if(msg.what == CUTBITMAP_SUCCESS){
				if (shareContent != null && httpurl != null) {
					ShareUtil share = new ShareUtil(ZhaixiReadActivity.this);
					share.getShare(httpurl, shareContent, null);
				}
			}else if(msg.what == SHARE){
				httpurl=(String)msg.obj;
				// The share text is titles, then titlemulu in brackets, then the app name, then
				// the URL.
				shareContent = titles + "《" + titlemulu + "》" + "------来自:" + getResources().getString(R.string.app_name)+ "Android客户端"+httpurl;
				shareStrToLocal();
			}
		}
	};
	
	/**
	 * Writes to one fixed file, readerImage.png, replacing it each time, and recycles the bitmap
	 * afterwards, so the caller must not use it again.
	 */
	private String saveMyBitmap(Bitmap mBitmap) throws IOException {
		final String dir= MyApp.getCachePath(this)+"/screenshot";
		SDCardUtil.createFolder(dir);
		File f = new File(dir + "/" + "readerImage" + ".png");
		if(!f.exists()){
			f.createNewFile();
		}
		FileOutputStream fOut = null;
		fOut = new FileOutputStream(f,false);
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		if (!mBitmap.isRecycled())
			mBitmap.recycle();
		return f.getAbsolutePath();
	}
	
	/** 把超过宽度w的图片按比例缩小 */
	private void  setJavaScriptImageDimen(WebView view,int w,int h){
		String str = String.format("javascript:" +
						"var images = document.getElementsByTagName(\"img\");" +									    	       
						" var w ="+w+"; var h = "+h+";"+
						" for (var i = 0; i < images.length; i++) {" +
		 	        "			var temp =images[i].width / images[i].height;"+
					"			if(images[i].width > w){"+
					"				images[i].width = w ;"+
					"				images[i].height = images[i].width / temp ;"+
					"			} " +
					" }"
				);
		view.loadUrl(str);			
	}
	/**
	 * 把广告区域的高度设为0
	 * @param view
	 */
	private void  setAdHeight(WebView view){
		// If the page has no "ad" element, the first statement throws in JavaScript and the
		// "adDiv" line does not run.
		String str = "javascript:document.getElementById(\"ad\").style.height ='0px';"+
		"document.getElementById(\"adDiv\").style.height ='0px';";
		view.loadUrl(str);			
	}
	private void  setNightMode(WebView view ){
		// The ViewPager behind the pages is darkened too, so no light colour shows around them.
		viewPager.setBackgroundColor(Color.parseColor("#282828"));
		String str = String.format("javascript:" +
				"document.getElementsByTagName(\"body\")[0].style.cssText ='background-color:%1$s;color:%2$s;margin:2px 2px;line-height:1.5'",
				"#282828",
				"#ffffff"
				);
		view.loadUrl(str);	
	}
	
	
	private void  setJavaScriptbgColor(WebView view , String bg , String color){
		
		// Replaces the body's whole inline style with the given background and text colours plus
		// fixed margin and line height.
		String str = String.format("javascript:" +
				"document.getElementsByTagName(\"body\")[0].style.cssText ='background-color:%1$s;color:%2$s;margin:2px 2px;line-height:1.5'"
				,bg,
				color
				
				);			
		view.loadUrl(str);			
	}
	private void setHtmlPadding(WebView view,int padding){
		// Sets equal left and right body padding, clears the inline styles of "bor-bar" elements,
		// and pads "time-zone" by 10 and 15 pixels divided by density; at density 2 that is 5px
		// and (int)(7.5+0.5) = 8px.
		String str = String.format("javascript:" 
				+"var toFrontImg = document.getElementsByTagName('body')[0];" 
				+"toFrontImg.setAttribute('style','padding: 0px "+padding+"px 0px "+padding+"px;');"
				+"for(i=0;i<document.getElementsByClassName('bor-bar').length;i++){"
				+"document.getElementsByClassName('bor-bar')[i].style.cssText='';"
				+"}"
				+"document.getElementById('time-zone').style.paddingTop='"+(int) (10/getResources().getDisplayMetrics().density+0.5f)+"px';"
				+"document.getElementById('time-zone').style.paddingBottom='"+(int) (15/getResources().getDisplayMetrics().density+0.5f)+"px';"
				);			
		view.loadUrl(str);		
	}
	
	/**
	 * Injects a loadImg function that evaluates the JSON array, reuses or creates one img per
	 * entry with the id "telribex"+i under #content, stretches it to the body width and forwards
	 * clicks to window.brige.click(0). It then calls loadImg and returns the script it loaded.
	 */
	private String getJavascript(String json,WebView view){
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:");
		sb.append("var jsonobjs;");
		sb.append("var num=0;");
		sb.append("var adArry=new Array();");
		sb.append("var jsonobjs;var num = 0;var adArry = new Array();function loadImg(jsondata) {" +
				"jsonobjs = eval(jsondata);for (var i = 0; i < jsonobjs.length; i++) {" +
				"var img1=document.getElementById(\"telribex\"+i);" +
				"if(img1==null){" +
				"img1 = document.createElement(\"img\");img1.id=\"telribex\"+i;" +
				"document.getElementById(\"content\").appendChild(img1);" +
				"adArry[i] = img1;};" +
				"var link = jsonobjs[i].link;img1.src = jsonobjs[i].img;" +
				"img1.style.width = document.body.clientWidth + \"px\";img1.onclick = function() {" +
				"window.brige.click(0);};};};"
				);
		sb.append("loadImg(");
		sb.append(json);
		sb.append(");");
		view.loadUrl(sb.toString());	
		return sb.toString();
	}
	
	 
	/**
	 * Builds the same fields as RegisterUrls but returns the map instead of posting it.
	 */
	private Map<String , String > RegisterUrl(String id,String bookdir,String bookno,String zip){
		Map<String , String > params =  new HashMap<String, String>();
			try {				
				params.put("bookdir", bookdir);
				params.put("book_no", Des.encryptDES(bookno, "YOUR_DES_KEY"));
				params.put("id", Des.encryptDES(id, "YOUR_DES_KEY"));
				params.put("zip",zip);
				params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(this), "YOUR_DES_KEY"));
				params.put("devtype", "1");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		return params;
	}	/*********************************************adapter***************************************/
	
	/**
	 * Serves the pre-built WebViews. A page is fetched again each time it is instantiated, because
	 * destroyItem only detaches its WebView.
	 */
	class ViewPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return pagenum;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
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
			// bookno must have at least two characters; the "GK" prefix selects the per-page
			// index.html loader, and anything else uses the shared viewer.
			if(bookno.substring(0, 2).equals("GK")){				
				loadView(pageViews.get(position), position);
			}else{
				loadViewtw(pageViews.get(position), position);	
			}
			// The top bar takes the colour of the entry before the one instantiated, clamped at 0:
			// position 3 uses entry 2, and position 0 uses entry 0.
			int index = position-1>=0?position-1:0;
			setTop(index);
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}

		@Override
		public void finishUpdate(View container) {

		}
		
	}
	
class ViewPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the bookmark target and currentPage on the page now shown.
			setFavorite(arg0);
			currentPage = arg0;
			// Each selection of the sixth page or later (index above 4) opens MianfeiGouMActivity
			// with the book's price, points and ids.
			if(currentPage>4){
				//弹出购买界面
				Intent i = new Intent(ZhaixiReadActivity.this,MianfeiGouMActivity.class);
				i.putExtra("price",price);
				i.putExtra("jifen",jifen);
				i.putExtra("id",bookid);
				i.putExtra("bookno",bookno);
				i.putExtra("titles",titles);
				i.putExtra("qkid",qkid);
				i.putExtra("bid", bid);
				i.putExtra("num", num);
				i.putExtra("uid", uid);
				i.putExtra("btitle",btitle);
				startActivity(i);	
			}
		}
	}
	
}
