/*
 * Base Activity that other screens extend. Its onCreate builds the shared helpers: a Volley
 * request queue, a progress dialog, a custom loading dialog, database and preference helpers, and
 * the screen size. It then warns when there is no network, calls the setview hook and registers
 * the activity with ExitApplication. Screens post JSON through request, which routes the reply's
 * status to a UIHandler and hides the loading dialog on failure. The SetStyle family resizes text
 * and views from fixed pixel tables for the exact screen widths 480, 720 and 1080. onResume and
 * onPause report page start and end to two analytics agents, and onDestroy stops the queue.
 */
package com.telribex.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.View.MyPreference;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.telribex.Magazine.R;
import com.telribex.images.SmartImageView;
import com.telribex.images.WebImageCache;
import com.telribex.utils.DBOpera;
import com.telribex.utils.ExitApplication;
import com.telribex.utils.NetWorkUtil;
import com.telribex.utils.PostJsonRequest;
import com.telribex.dialo.ToastUtil;
import com.telribex.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements Handler.Callback so that baseHandler, which is built with this, routes its messages
 * to handleMessage below.
 */
public class BaseActivity extends Activity implements Handler.Callback {
	/**
	 * Set to this in init. The network check and the error toasts use it, so it is null until
	 * onCreate has run init.
	 */
	public Context context;// 上下文
	protected DBOpera db;
	/**
	 * Plain ProgressDialog for showProgressDialog and hideProgressDialog, created in init and kept
	 * for the activity's whole life.
	 */
	private ProgressDialog dialog = null;
	protected MyPreference mf;
	/**
	 * Custom loading dialog taken from ToastUtil in init. The show and hide methods check
	 * isShowing, so repeated calls neither stack dialogs nor dismiss a hidden one.
	 */
	private Dialog loading = null;

	/**
	 * Filled in pixels by goToGetScreenHW. The SetStyle methods read the display width again
	 * rather than using these fields.
	 */
	protected int screenWidth, screenHeight;// 获取屏幕高度和宽度
	String diskCachePath;
	WebImageCache webimage;
	File cachedFileDir;
	long size;
	String sizes;

	/**
	 * Volley queue created in init from the application context and stopped in onDestroy. Every
	 * call to request adds to this one queue.
	 */
	RequestQueue request;

	Runnable run = new Runnable() {
		public void run() {
		}
	};

	float lastX = 0, lastY = 0;

	protected Handler baseHandler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must come first: the network check needs context, and a subclass's setview may use
		// db, mf, tu, the dialogs and the screen size.
		init();
		// The warning is only a toast and onCreate carries on, so the screen is still built
		// without a network.
		if (!NetWorkUtil.hasNetWork(context)) {
			Toast.makeText(context, "网络不稳定,请检查网络", Toast.LENGTH_SHORT).show();
		}
		setview();
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * Hook that subclasses override to build their views. It is called once from onCreate after
	 * init and does nothing here.
	 */
	public void setview() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Page start is recorded on every resume and is matched by the end call in onPause, so the
		// two calls must stay paired.
		MobclickAgent.onResume(this);
		MiStatInterface.recordPageStart(this, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MiStatInterface.recordPageEnd();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue before the framework teardown. request exists here because init creates
		// it in onCreate.
		request.stop();
		super.onDestroy();
	}

	/**
	 * Empty hooks for subclasses to override; the View parameter matches the click-handler
	 * signature.
	 */
	public void pre(View view) {

	}

	public void next(View view) {

	}

	/**
	 * Order matters here: tu must exist before loading is taken from it, and dialog and loading
	 * must exist before any show or hide call.
	 */
	private void init() {
		context = this;
		request = Volley.newRequestQueue(getApplicationContext());
		dialog = new ProgressDialog(this);
		goToGetScreenHW();

		db = new DBOpera(this);
		tu = new ToastUtil(this);
		loading = tu.getMyProgressDialog2();
		mf = new MyPreference(this);
	}

	/**
	 * 获取屏幕分辨率
	 */
	protected void goToGetScreenHW() {
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * 显示计数进度条
	 */
	protected void showProgressDialog(String text) {
		// dialog is set in init, so this null check only matters for a call made before onCreate.
		if (dialog != null) {
			dialog.setMessage(text);
			dialog.show();
		}
	}

	/**
	 * 隐藏计数进度条
	 */
	protected void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示不定量旋转进度对话框
	 */
	protected void showLoadingDialog() {
		// Shows the dialog only when it is not already visible, so a second call while loading
		// does nothing.
		if (loading != null && !loading.isShowing()) {
			loading.show();
		}
	}

	protected void showLoadingDialog(String text) {
		if (loading != null && !loading.isShowing()) {
			// The message is written only while the dialog is hidden. Calling this while it is
			// showing keeps the old text.
			TextView tv = (TextView) loading.findViewById(R.id.tv_loadingMsg);
			tv.setText(text);
			loading.show();
		}
	}

	/**
	 * 隐藏不定量旋转进度对话框
	 */
	protected void hideLoadingDialog() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	// 结构头共用
	protected void SetStyle1(TextView tv1, TextView tv2, TextView tv3,
			ImageView images) {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		// W is the raw display width in pixels. The text table below matches only 480, 720 and
		// 1080 exactly; any other width keeps the layout's text sizes, while the icon frame above
		// is still applied.
		int W = mDisplay.getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The frame is sized like the icon of SetStyle1(SmartImageView): 1/4.5 of the screen width
		// in a 31:41 shape. A width of 720 gives 160 wide and 211 high.
		params.width = (int) (W / 4.5);
		params.height = params.width * 41 / 31;
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		images.setLayoutParams(params);

		switch (W) {
		case 480:
			// Titles longer than 7 characters get a size 2 px smaller: at width 720 an 8-character
			// title gets 22 px and a 7-character one gets 24 px.
			if (tv1.length() > 7) {
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 15);
			} else {
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 17);
			}
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 16);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 16);
			break;
		case 720:
			if (tv1.length() > 7) {
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 22);
			} else {
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 24);
			}
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 23);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 23);
			break;
		case 1080:
			if (tv1.length() > 7) {
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 34);
			} else {
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 36);
			}
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 34);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 34);
			break;
		}
	}

	// 结构头共用
	protected void SetStyle1(SmartImageView icon) {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		// W is a float here, so W / 4.5 keeps its fraction until the int cast. A width of 1080
		// gives 240 wide and 240 * 41 / 31 = 317 high.
		float W = mDisplay.getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = (int) (W / 4.5);
		params.height = params.width * 41 / 31;
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		icon.setLayoutParams(params);
	}
	
	// 搜索框
	protected void SetStyle(EditText tv1) {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Only the search field's text size changes: 18, 27 or 40 px for widths 480, 720 and 1080.
		// Other widths keep the layout's size.
		switch (W) {
		case 480:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 18);
			break;
		case 720:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 27);
			break;
		case 1080:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 40);
			break;
		}
	}

	// 中图
	protected void SetStyle(TextView tv1, TextView tv2, TextView tv3) {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = W / 4;
		params.height = params.width * 41 / 32;
		// The title text is larger than the two lines under it; for example, 720 gives 33 px for
		// tv1 and 24 px for tv2 and tv3. Widths other than the three listed change nothing.
		switch (W) {
		case 480:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 22);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 16);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 16);
			break;
		case 720:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 33);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 24);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 24);
			break;
		case 1080:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 49);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 36);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 36);
			break;
		}
	}

	// 中图
	protected void SetStyle(TextView tv1, TextView tv2) {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = W / 4;
		params.height = params.width * 41 / 32;
		// Same table as the three-view overload, without the third text.
		switch (W) {
		case 480:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 22);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 16);
			break;
		case 720:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 33);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 24);
			break;
		case 1080:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 49);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 36);
			break;
		}
	}

	// 文字设置
	protected void SetStyletxt(TextView tv1, TextView tv2, TextView tv4,
			TextView tv5, TextView tv6, TextView tv7, TextView tv8) {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();

		// At 480 nothing changes, so the layout's own sizes serve as the small-screen values. At
		// 720 or 1080 every passed view gets 30 or 44 px.
		switch (W) {
		case 480:

			break;
		case 720:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 30);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 30);

			tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 30);
			tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 30);
			tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 30);
			tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 30);
			tv8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 30);
			break;
		case 1080:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 44);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 44);

			tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 44);
			tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 44);
			tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 44);
			tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 44);
			tv8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 44);
			break;
		}
	}

	// 文字设置
	protected void SetStyletxt1(TextView tv1, TextView tv2, TextView tv3,
			TextView tv4, TextView tv5, TextView tv6) {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();

		// 480 again keeps the layout sizes. At the larger widths tv1 and tv3 get the bigger size
		// (27 or 40 px) and the rest get 24 or 36 px.
		switch (W) {
		case 480:

			break;
		case 720:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 27);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 24);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 27);

			tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 24);
			tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 24);
			tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 24);

			break;
		case 1080:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 40);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 36);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 40);

			tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 36);
			tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 36);
			tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 36);
			break;
		}
	}

	// 顶图标题
	protected void SetStyle(RelativeLayout re) {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		// The params are of LinearLayout type, so re is expected to sit in a LinearLayout. The
		// width stays MATCH_PARENT and only the height is set.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		// Heights are about 7/48 of the width: 480 gives 70, 720 gives 105, and 1080 gives 157.5,
		// written as 157. For other widths re's layout params are left untouched.
		switch (W) {
		case 480:
			params.height = 70;
			re.setLayoutParams(params);
			break;
		case 720:
			params.height = 105;
			re.setLayoutParams(params);
			break;
		case 1080:
			params.height = 157;
			re.setLayoutParams(params);
			break;
		}
	}

	// 顶图标题
	protected void SetStyles(RelativeLayout re) {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();

		// These are RelativeLayout params, so re here sits in a RelativeLayout. The heights are
		// twice those of SetStyle(RelativeLayout), about 7/24 of the width; for example, 720 gives
		// 210.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		switch (W) {
		case 480:
			params.height = 140;
			re.setLayoutParams(params);
			break;
		case 720:
			params.height = 210;
			re.setLayoutParams(params);
			break;
		case 1080:
			params.height = 315;
			re.setLayoutParams(params);
			break;
		}
	}

	// 小图
	protected void SetStyles(TextView tv1, TextView tv2, TextView tv3,
			TextView tv4, SmartImageView icon) {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// The icon is 15% of the width in a 3:4 shape (720 gives 108 by 144), and tv1 and tv2 are
		// larger than tv3 and tv4. For other widths neither the texts nor the icon change.
		switch (W) {
		case 480:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 19);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 19);

			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 16);
			tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 16);

			params.width = 72;
			params.height = 96;
			icon.setLayoutParams(params);

			break;
		case 720:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);

			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 23);
			tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 23);

			params.width = 108;
			params.height = 144;
			icon.setLayoutParams(params);

			break;
		case 1080:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 42);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 42);

			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 34);
			tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 34);

			params.width = 162;
			params.height = 216;
			icon.setLayoutParams(params);
			break;
		}
	}

	// 列表图
	protected void SetStyles(TextView tv1, TextView tv2, SmartImageView icon) {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		switch (W) {
		case 480:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 19);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 19);

			params.width = 72;
			params.height = 96;

			// Here icon may be null, unlike in the four-text overload, and then only the two texts
			// change.
			if (null != icon) {
				icon.setLayoutParams(params);
			}

			break;
		case 720:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);

			params.width = 108;
			params.height = 144;

			if (null != icon) {
				icon.setLayoutParams(params);
			}

			break;
		case 1080:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 42);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 42);

			params.width = 162;
			params.height = 216;

			if (null != icon) {
				icon.setLayoutParams(params);
			}

			break;
		}
	}

	// 小图2
	protected void SetStyletxts(TextView tv1, TextView tv2, TextView tv3,
			TextView tv4, TextView tv5, TextView tv6, TextView tv7,
			TextView tv8, TextView tv9, TextView tv10) {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();

		// All ten texts get one size per width: 13, 20 or 28 px.
		switch (W) {
		case 480:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 13);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 13);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 13);
			tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 13);
			tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 13);
			tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 13);
			tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 13);
			tv8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 13);
			tv9.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 13);
			tv10.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 13);

			break;
		case 720:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 20);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 20);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 20);
			tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 20);
			tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 20);
			tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 20);
			tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 20);
			tv8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 20);
			tv9.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 20);
			tv10.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 20);

			break;
		case 1080:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);
			tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);
			tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);
			tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);
			tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);
			tv8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);
			tv9.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);
			tv10.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);

			break;
		}
	}

	// 小图2
	protected void SetStyle2(ImageView images, TextView tv1, TextView tv2,
			TextView tv3) {
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The image becomes a square half the screen wide for every width; 720 gives 360 by 360.
		// Only the text sizes depend on the exact-width table. The LinearLayout params mean images
		// is expected inside a LinearLayout.
		params.width = W / 2;
		params.height = params.width;
		images.setLayoutParams(params);

		switch (W) {
		case 480:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 19);

			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 20);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 18);

			break;
		case 720:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 28);

			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 30);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 24);

			break;
		case 1080:

			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 42);

			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 46);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) 36);

			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 4096 and 4097 each show their own toast, and any other what shows nothing.
		switch (msg.what) {
		case 4096:
			Toast.makeText(this, "解析异常", Toast.LENGTH_SHORT).show();

			break;
		case 4097:
			Toast.makeText(this, "请求超时", Toast.LENGTH_SHORT).show();

			break;
		}
		// The loading dialog is hidden for every message, whatever its what value.
		hideLoadingDialog();
		// Returning false lets the Handler's own handleMessage run as well; for baseHandler that
		// is the plain Handler method.
		return false;
	}

	/**
	 * Second handler: only what == 1 is acted on. It shows a dialog asking the user whether to
	 * retry and hides the loading dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				AlertDialog retryDialog = new AlertDialog.Builder(BaseActivity.this)
						.create();
				retryDialog.setTitle("提示");
				retryDialog.setMessage("是否重试？");
				// Both buttons share retryListener, which tells them apart by the which value.
				retryDialog.setButton("确定", retryListener);
				retryDialog.setButton2("取消", retryListener);
				retryDialog.show();
				hideLoadingDialog();
			}

		}
	};
	/**
	 * Only the positive button (BUTTON1) does anything: it shows the loading dialog again. The
	 * negative button just closes the dialog.
	 */
	DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON1:
				showLoadingDialog();
				break;
			}
		};
	};
	protected ToastUtil tu;

	protected void request(String url, Map<String, String> jsonParams,
			final UIHandler handler) {
		// Each call queues one PostJsonRequest. A queue from Volley.newRequestQueue delivers both
		// listeners on the main thread, so they may touch dialogs and toasts.
		request.add(new PostJsonRequest(url, jsonParams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jobj) {
						try {
							// optString returns an empty string when status is absent. An empty
							// status runs neither callback and leaves the loading dialog as it
							// was.
							String res = jobj.optString("status");
							if (!TextUtils.isEmpty(res)) {
								// Only the exact string ok counts as success. On success the
								// loading dialog is not hidden here.
								if (res.equals("ok")) {
									handler.onSuccess(jobj);
								} else {
									handler.onFail();
									hideLoadingDialog();
								}
							}
						} catch (Exception e) {
							// Exceptions thrown by the UIHandler callbacks are caught and only
							// printed, so they never reach Volley.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a transport or HTTP error the UIHandler is not called. The user sees
						// a toast and the loading dialog is hidden.
						error.printStackTrace();
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
								.show();
						hideLoadingDialog();
					}
				}));
		// start is called after every add; the queue is stopped only in onDestroy.
		request.start();
	}

	/**
	 * 改变亮度
	 * 
	 * @param imageview
	 * @param brightness
	 */
	protected void changeLight(ImageView imageview, int brightness) {
		// The 4x5 matrix keeps each channel and adds brightness to red, green and blue, leaving
		// alpha alone. With brightness 40, a red value of 200 becomes 240. Results are clamped to
		// 0..255, and negative values darken the image.
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
				brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
	}
}
