/*
 * Hosts the main screen as three tabs (ShujiaGroupTab, GuanzhuActivity and Shouchang1Activity),
 * and a RadioGroup switches between them by tag. onCreate reads the stored uid and hands a
 * PointThread to ThreadPoolUtil. The thread reports back through the handler, which stores the
 * user's points in MyApp.points. The back key is intercepted to show a confirm dialog. Confirming
 * clears two database helpers, deletes the share cache directory and exits through
 * ExitApplication. Every touch is also fed to a GestureDetector that turns horizontal flings into
 * pre or next calls.
 */
package com.telribex.tabhost;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.allen.View.MyPreference;
import com.telribex.Magazine.R;
import com.telribex.ches_telribex.GuanzhuActivity;
import com.telribex.database.GuanzhuDBOpera;
import com.telribex.database.MReadingDBOpera;
import com.telribex.database.ZhaixianDBOpera;
import com.telribex.dish.Dish6;
import com.telribex.utils.Des;
import com.telribex.utils.ExitApplication;
import com.telribex.utils.MyApp;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.zaixianshuc.Shouchang1Activity;
import com.lorribex.dazhuzai.Thread.PointThread;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这是个主页面tab切换，切换的是三个子页面。
 * 
 */

@SuppressWarnings("deprecation")
public class MyThostAct extends TabActivity {
	/**
	 * Sent to the bookshelf tab as the "from_to_main" extra in init.
	 */
	public static final int WELCOME_ACTIVITY = 0x1001;
	public static final int SHUJALIE = 3;

	/**
	 * Message code passed to PointThread and matched in the handler's switch, so both sides must
	 * use this same constant.
	 */
	public static final int GET_USER_POINT = 0x103;
	public static final int GET_USER_INFO = 0x104;
	List<Dish6> Mylist;
	private TabHost tabHost;
	ImageView imageView1;
	private TextView main_tab_new_message;
	MyPreference mf;
	int i = 0;
	private String uid;
	MReadingDBOpera mread_db;
	GuanzhuDBOpera dire_db;
	ZhaixianDBOpera zaixian_db;
	/**
	 * Created during field initialisation on the activity's thread, so handleMessage runs there
	 * and MyApp.points is written on that thread, not on the pool thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) { // 处理积分线程返回的结果
			super.handleMessage(msg);

			switch (msg.what) {

			case GET_USER_POINT:
				// msg.obj is expected to be a String map. An empty map, or a status other than
				// "ok", leaves MyApp.points unchanged.
				HashMap<String, String> user_point = (HashMap<String, String>) msg.obj;
				if (user_point.size() > 0) {
					if (user_point.get("status").equals("ok")) {
						MyApp.points = Integer.parseInt(user_point.get("point"));
					}
				}
				break;
			}
		}
	};

	/**
	 * Shared by both dialog buttons, and only BUTTON1 (the confirm button set with setButton)
	 * acts. Cancel reaches the default branch, and the dialog simply closes.
	 */
	DialogInterface.OnClickListener exitListener =new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON1:
				// The two Dir1Clear calls and the cache deletion run before ExitApplication.exit,
				// so they finish before the registered screens are closed.
				mread_db.Dir1Clear();
				zaixian_db.Dir1Clear();
				deleteCache();
				ExitApplication.getInstance().exit(MyThostAct.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fling counts only by horizontal raw-x distance over 200 pixels, and vertical movement
		// is ignored. For example, from x=100 to x=350 the distance is 250, which calls pre; from
		// x=400 to x=150 the distance is also 250, which calls next; from x=100 to x=250 the
		// distance is 150, so the fling is not handled.
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e2.getRawX() - e1.getRawX() > 200) {
							pre(null);
							return true;
						} else if (e1.getRawX() - e2.getRawX() > 200) {
							next(null);
							return true;
						} else {
							return false;
						}
					}
				});

		this.setContentView(R.layout.shujiaguanz);
		mf = new MyPreference(this);
		// uid defaults to an empty string if none is stored. It must be read before initPoint,
		// because getPointParams encrypts it.
		uid = mf.readString("uid", "");
		// init must run before any radio or dialog callback, because it assigns tabHost and the
		// database helpers those callbacks use.
		init();

		// 获取用户积分
		initPoint();

		final RadioGroup radio = (RadioGroup) this
				.findViewById(R.id.main_tab_grop);
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.main_shujia:
					tabHost.setCurrentTabByTag("书架");
					break;
				case R.id.main_guanzhu:
					tabHost.setCurrentTabByTag("关注");
					break;
				case R.id.main_shouchang:
					tabHost.setCurrentTabByTag("收藏");
					break;
				}
			}
		});
	}

	public GestureDetector gestureDetector;

	private void init() {
		// Tabs are added in the order bookshelf, follow, favourites, and setCurrentTab(0) selects
		// the bookshelf. The tag strings must match those in the radio switch in onCreate.
		this.tabHost = getTabHost();
		imageView1 = (ImageView) findViewById(R.id.imageView1);

		// 书架
		Intent intent = new Intent().setClass(this, ShujiaGroupTab.class);
		intent.putExtra("from_to_main", WELCOME_ACTIVITY);
		TabHost.TabSpec spec = tabHost.newTabSpec("书架").setIndicator("书架")
				.setContent(intent);
		tabHost.addTab(spec);

		// 关注
		intent = new Intent().setClass(this, GuanzhuActivity.class);
		spec = tabHost.newTabSpec("关注").setIndicator("关注").setContent(intent);
		tabHost.addTab(spec);

		// 收藏
		intent = new Intent().setClass(this, Shouchang1Activity.class);
		spec = tabHost.newTabSpec("收藏").setIndicator("收藏").setContent(intent);
		tabHost.addTab(spec);
		tabHost.setCurrentTab(0);
		// exitListener calls Dir1Clear on these two helpers, so the exit dialog depends on init
		// having run.
		mread_db = new MReadingDBOpera(this);
		zaixian_db=new ZhaixianDBOpera(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A nonzero stored "newnum" makes imageView1 visible. onResume only ever shows it and
		// never hides it again.
		int newnum = mf.readInt("newnum", 0);

		if (newnum != 0) {
			imageView1.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void pre(View view) {
	}

	public void next(View view) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Feeding the detector here lets flings be seen even when a child view in a tab consumes
		// the touch.
		this.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 获取用户积分
	 */
	private void initPoint() {
		// PointThread runs on the pool and delivers its result to handler under the GET_USER_POINT
		// code.
		ThreadPoolUtil.executor(new PointThread(this, GET_USER_POINT, handler,
				"http://www.ebookhost.example/ebookreader/apijf/point", getPointParams()));
	}

	private Map<String, String> getPointParams() {
		Map<String, String> params = new HashMap<String, String>();
		try {
			// If encryption throws, the exception is only printed, and any put that had not yet
			// run is left out of the map. "devtype" is always added.
			params.put("uid", Des.encryptDES(uid, "CHANGEME"));
			params.put("appdzid", Des.encryptDES("YOUR_APP_ID", "CHANGEME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("devtype", "1");
		return params;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed on both down and up, so default handling never finishes this
		// activity. The dialog opens only on the first down with no repeats, so holding the key
		// does not stack several dialogs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				AlertDialog exitDialog =new AlertDialog.Builder(this).create();
				exitDialog.setTitle("系统提示");
				exitDialog.setMessage("确定要退出吗？");              
				exitDialog.setButton("确定", exitListener);                           
				exitDialog.setButton2("取消", exitListener);
				exitDialog.show();
			}
			return true; // 只弹出退出确认
		}
		return super.dispatchKeyEvent(event);
	}
	public void deleteCache() {
		delete(MyApp.CACHE_BOOKSHARE);
	}

	/**
	 * Deletes recursively, removing the children before the directory itself, because File.delete
	 * cannot remove a non-empty directory. A null listFiles result is treated as empty. A path
	 * that is neither a file nor a directory, such as a missing one, is left alone, and the delete
	 * results are not checked.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}
}
