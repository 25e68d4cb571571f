/*
 * Shows the logged-in account page and refreshes the user's points on the thread pool, storing
 * them in MyApp.points when the reply's status is "ok". onResume hides the bind link and shows the
 * saved username, or a guest fallback. Back, from either the header or the hardware key, returns
 * to PersonActivity with CLEAR_TOP and finishes this activity. The switch-account button asks for
 * confirmation, then wipes the saved credentials and session state and opens LoginActivity.
 */
package com.telribex.zaixianshuc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.Des;
import com.telribex.utils.MyApp;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.PointThread;

import java.util.HashMap;
import java.util.Map;

public class SuccessActivity extends BaseActivity implements View.OnClickListener{

	LinearLayout linback;

	TextView login;
	TextView tvbind;
	Button loginout;
	boolean threelogin = false;
	/**
	 * The message code the points worker is given and that hand matches.
	 */
	public static final int GET_USER_POINT = 265;// 查询用户积分的接口
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success);
		
		init();
	}
	private void init() {
		linback = (LinearLayout)findViewById(R.id.linback);
		tvbind = (TextView)findViewById(R.id.tvbind);
		loginout = (Button)findViewById(R.id.loginout);
		login = (TextView)findViewById(R.id.login);
		
		linback.setOnClickListener(this);
		tvbind.setOnClickListener(this);
		loginout.setOnClickListener(this);
		getUserInfo();
	}
	private void getUserInfo() {
		// The loading dialog shown here is hidden only when the GET_USER_POINT reply arrives.
		showLoadingDialog();
		ThreadPoolUtil.executor(new PointThread(this, GET_USER_POINT, hand , "http://www.bookstore.example/ebookreader/apijf/point", getParam()));
	}
	private Map<String, String> getParam() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			// appdzid is fixed at "101"; uid comes from MyApp.user, so a user must be set before
			// this page opens.
			map.put("appdzid", Des.encryptDES("101", "20130908"));
			map.put("uid", Des.encryptDES(MyApp.user.uid, "20130908"));
			map.put("devtype", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/** 获取用户积分 */
	private Handler hand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == GET_USER_POINT) {
				hideLoadingDialog();
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> userMap = (HashMap<Object, Object>) msg.obj; 
				// An empty map means no usable reply, and a non-"ok" status leaves MyApp.points
				// unchanged; a point of "120" becomes 120, while a non-numeric value would make
				// parseInt throw.
				if (userMap.size() > 0) {
					if (((String) userMap.get("status")).equals("ok")) {
						String point = (String) userMap.get("point");
						MyApp.points = Integer.parseInt(point);
					}
				}
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the page returns to the foreground, so the username shown follows any
		// change in the saved value.
		tvbind.setVisibility(View.GONE);
		login.setText("已登录：" + mf.readString("username", "您还是游客哟"));
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.linback:
			mf.write("back", 0);
			 Intent intents = new Intent(SuccessActivity.this,
					 PersonActivity.class);
			 intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivity(intents);
			 finish();
			break;
		case R.id.loginout:
			 // The dialog cannot be cancelled, so the user must choose; the cancel button only
			 // closes it.
			 AlertDialog dialog = new AlertDialog.Builder(this).setMessage("确定切换账号吗?")
				        .setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				          public void onClick(final DialogInterface dialog, final int id) {

				          }
				        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				          public void onClick(final DialogInterface dialog, final int id) {
				            exit();
				          }
				        }).create();
			    dialog.show();
			break;
		default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Navigation happens only on key-down; the event is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			 Intent intents = new Intent(SuccessActivity.this,
					 PersonActivity.class);
			 intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivity(intents);
			 finish();
			
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Blanks each saved credential key in user_info, with a separate commit for each, along with
	 * the num in sharelog. It then clears the in-memory MyApp user fields and the mf keys, and
	 * finishes this page before starting LoginActivity with CLEAR_TOP.
	 */
	private void exit() {
		SharedPreferences userinfo = getSharedPreferences("user_info", MODE_PRIVATE);
		userinfo.edit().putString("statuss", "").commit();
		userinfo.edit().putString("name", "").commit();
		userinfo.edit().putString("pwd", "").commit();
		userinfo.edit().putString("id", "").commit();
		userinfo.edit().putString("uid", "").commit();
		SharedPreferences share = getSharedPreferences("sharelog", MODE_PRIVATE);
		share.edit().putString("num", "").commit();
		MyApp.user.clear();
		MyApp.username = null;
		MyApp.nickname = null;
		mf.write("uid", "");
		mf.write("username", "");
		mf.write("threelogin", false);
		finish();
		Intent intents = new Intent(SuccessActivity.this,
				LoginActivity.class);
		intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intents);
	}

}
