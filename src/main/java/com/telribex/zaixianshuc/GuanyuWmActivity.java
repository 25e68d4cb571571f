/*
 * An about screen with a back row and a version-check button. init binds the views, registers this
 * activity as their click listener and applies SetStyle2. The button sends a CheckVersionThread to
 * ThreadPoolUtil along with CHECK_VERSION and the handler. When that message arrives, the handler
 * turns the UpdateInfo in msg.obj into an UpdateManager and calls CheckVersion(true).
 */
package com.telribex.zaixianshuc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.dish.UpdateInfo;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.utils.UpdateManager;
import com.lorribex.dazhuzai.Thread.CheckVersionThread;

public class GuanyuWmActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout linback;
	TextView tvname,textView1,textView2;
	Button button1;
	ImageView imagevie;
	
	/**
	 * Message code given to the check thread and matched in handleMessage, so both sides must use
	 * this same value.
	 */
	public static final int CHECK_VERSION = 0x106;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyuwom);
		init();
	}
	private void init() {
		linback = (LinearLayout) findViewById(R.id.linback);
		tvname = (TextView) findViewById(R.id.tvname);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		imagevie = (ImageView) findViewById(R.id.imagevie);
		button1 = (Button) findViewById(R.id.button1);
		
		linback.setOnClickListener(this);
		button1.setOnClickListener(this);
		SetStyle2(imagevie, tvname, textView1, textView2);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linback:
			finish();
			break;
		case R.id.button1:
			// The check runs off the UI thread, and its result comes back only through the
			// handler.
			ThreadPoolUtil.executor(new CheckVersionThread(this,CHECK_VERSION,handler, null));// 检查版本
			break;

		default:
			break;
		}

	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) { 
			super.handleMessage(msg); 
			switch(msg.what){
			case CHECK_VERSION:
				UpdateInfo version = (UpdateInfo) msg.obj;
				// Stored in a field so the manager stays referenced after handleMessage returns.
				update = new UpdateManager(GuanyuWmActivity.this, version);
				update.CheckVersion(true);
				break;
			}
		}
	};
	private UpdateManager update;
}
