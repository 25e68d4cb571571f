/*
 * A points screen that shows the username and MyApp.points. It refreshes both in every onResume,
 * so they are current after returning from another screen. The bind and free-points rows open
 * other activities. The third row asks the server for share info through ReturnObjThread with this
 * package name. The handler parses the returned JSON string into a description, an image and a
 * link, and passes them to ShareUtil only when all three were read. The remaining row only shows a
 * toast.
 */
package com.telribex.zaixianshuc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareUtil;

import com.telribex.Magazine.R;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.MyApp;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.ReturnObjThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JifenActivity extends BaseActivity implements View.OnClickListener{

	LinearLayout linback,linjifen1,linjifen2,linjifen3;
	TextView tvname,tvjifen;
	Button bind;
	
	/**
	 * Code passed to ReturnObjThread. The handler does not check msg.what, so it parses every
	 * message it receives as the share response.
	 */
	public static final int GET_SHARE = 0x1008;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifens);
		
		linback = (LinearLayout) findViewById(R.id.linback);
		tvname = (TextView) findViewById(R.id.tvname);
		tvjifen = (TextView) findViewById(R.id.tvjifen);
		linjifen1 = (LinearLayout) findViewById(R.id.linjifen1);
		linjifen2 = (LinearLayout) findViewById(R.id.linjifen2);
		linjifen3 = (LinearLayout) findViewById(R.id.linjifen3);
		bind = (Button) findViewById(R.id.bind);
		
		linback.setOnClickListener(this);
		linjifen1.setOnClickListener(this);
		linjifen2.setOnClickListener(this);
		linjifen3.setOnClickListener(this);
		bind.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate picks up point changes made while the bind or
		// free-points screen was in front.
		sharepre();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linback:
			finish();
			break;
		case R.id.bind:
			Intent intent_bind = new Intent(this,BindActivity.class);
			// If BindActivity is already in the task, the activities above it are finished instead
			// of another copy being stacked on top.
			intent_bind.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_bind);
			break;
		case R.id.linjifen1:
			Intent intent = new Intent(this, MianfeijifActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.linjifen3:
			Map<String, String> params = new HashMap<String, String>();
			params.put("packageName", "com.telribex.Magazine");
			ThreadPoolUtil.executor(new ReturnObjThread(this,GET_SHARE,handler, "http://api.example/integralwall/API/SysProductByPackAge.php",params));// 获取分享信息
			break;

		case R.id.linjifen2:
			Toast.makeText(this, "正在开发中...", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String product = (String) msg.obj;
			String sharedes = null,shareimg = null,sharelinkurl = null;
			JSONTokener jsonParser = new JSONTokener(product);
			try {
				// getString throws JSONException when a key is missing, and the catch leaves that
				// field and all later fields null.
				JSONObject member = (JSONObject) jsonParser.nextValue();
				sharedes = member.getString("sharedes");
				shareimg = member.getString("shareimg");
				sharelinkurl = member.getString("sharelinkurl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A share is started only when all three fields were read. For example, a response
			// without "shareimg" leaves shareimg and sharelinkurl null, so nothing is shown.
			if(!(sharedes == null || shareimg == null || sharelinkurl == null)){
				ShareUtil share = new ShareUtil(JifenActivity.this);
				share.getShare(sharelinkurl,sharedes,shareimg);
			}
		};
	};
	private void sharepre() {
		String username = mf.readString("username", "");
		tvname.setText("用户名:"+username);
		// Concatenating with "" passes a String, so setText does not treat the number as a
		// resource id.
		tvjifen.setText(MyApp.points+"");
	}
	

}
