/*
 * Splash screen: it starts DownLoadServer, waits DELAY ms on the main handler, then routes by the
 * uid read through mf. An empty uid goes straight to LoginActivity; otherwise GetUserInfoThread
 * posts GET_USER_INFO back to hand, which stores the user in MyApp and then always opens
 * MyThostAct, falling back to the saved username when the reply is missing or not ok.
 */
package com.telribex.zaixianshuc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telribex.Magazine.R;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.MyThostAct;
import com.telribex.utils.Des;
import com.telribex.utils.DownLoadServer;
import com.telribex.utils.MyApp;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.utils.User;
import com.lorribex.dazhuzai.Thread.GetUserInfoThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 欢迎页(启动页)：显示welcome，启动下载服务，没有uid时进入登录页，有uid时取回用户信息后进入主页
 */
public class WelcomeActivity extends BaseActivity {
	public static final int GET_USER_INFO = 260;
	/** 欢迎页停留时间 */
	private static final int DELAY = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// 书籍下载队列要在详情页加入任务之前运行
		startService(new Intent(this, DownLoadServer.class));
		// Read once and captured, so a uid saved during the delay is not seen by the routing
		// below.
		final String uid = mf.readString("uid", "");
		hand.postDelayed(new Runnable() {
			public void run() {
				if (uid.equals("")) {
					open(LoginActivity.class);
				} else {
					ThreadPoolUtil.executor(new GetUserInfoThread(
							WelcomeActivity.this, GET_USER_INFO, hand,
							"http://www.ebookapi.example/ebookreader/apiuser/userinfo",
							getInfoParams(uid)));
				}
			}
		}, DELAY);
	}

	private Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			// Any other message code is treated like a failed lookup and still opens the main
			// screen.
			HashMap<?, ?> map = msg.what == GET_USER_INFO ? (HashMap<?, ?>) msg.obj : null;
			// The reply must be a HashMap whose status is "ok" and whose data is non-null before
			// its User is taken.
			if (map != null && "ok".equals(map.get("status")) && map.get("data") != null) {
				MyApp.user = (User) map.get("data");
				MyApp.username = MyApp.user.username;
			} else {
				// 网络不通时也进入主页，书架可离线阅读
				MyApp.username = mf.readString("username", "");
			}
			open(MyThostAct.class);
		}
	};

	private void open(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing removes the splash, so Back on the next screen does not return here.
		finish();
	}

	/** 取用户信息参数 */
	private Map<String, String> getInfoParams(String uid) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			// Each value is DES-encrypted with the same key; if one call throws, the map keeps
			// only the entries put before it, and devtype is still added after the catch.
			params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(this), "YOUR_KEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("devtype", "1");
		return params;
	}
}
