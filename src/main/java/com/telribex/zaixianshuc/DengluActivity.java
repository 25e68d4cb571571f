/*
 * Drives the login screen, which offers either an account and password login or a login through
 * one of four third-party platforms. A button click or a platform callback starts work on the
 * thread pool: a LoginThread for the USER_LOGIN code, or a ReturnObjThread for the BIND_LOGIN
 * code. That thread reports back through the shared handler, which stores the user in MyApp, mf
 * and SharedPreferences and opens SuccessActivity. Platform logins must call showLogin first,
 * because it sets the type and platform fields that onComplete later sends to the server.
 */
package com.telribex.zaixianshuc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.telribex.Magazine.R;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.Des;
import com.telribex.utils.GsonUtils;
import com.telribex.utils.MyApp;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.utils.User;
import com.lorribex.dazhuzai.Thread.LoginThread;
import com.lorribex.dazhuzai.Thread.ReturnObjThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DengluActivity extends BaseActivity implements
								PlatformActionListener,View.OnClickListener {
	Button radenglu;
	TextView tvback;
	Button razhuc;
	EditText edmima;
	EditText edzhanghu;
	private ImageView iv_douban;
	private ImageView iv_sina;
	private ImageView iv_tencent;
	private ImageView iv_tencentweibo;
	private Platform platform;
	/**
	 * Holds the platform number chosen in showLogin (1 to 4) as a string and is sent, encrypted,
	 * as uutype. It keeps its default "1" until a platform icon is clicked.
	 */
	String type = "1";
	/**
	 * 普通登录信号量
	 */
	public static final int USER_LOGIN = 0x0108;
	/**
	 * 第三方登陆信号量
	 */
	public static final int BIND_LOGIN = 0x0109;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.denglu);
	
		init();
		
	}

	/**
	 * 通过id建立对象，添加点击监听
	 */
	private void init() {
		radenglu = (Button) findViewById(R.id.radenglu);
		tvback = (TextView) findViewById(R.id.tvback);
		razhuc = (Button) findViewById(R.id.razhuc);
		edmima = (EditText) findViewById(R.id.edmima);
		edzhanghu = (EditText) findViewById(R.id.edzhuanghu);
		iv_douban = (ImageView) this.findViewById(R.id.iv_douban);// 建立对象
		iv_sina = (ImageView) this.findViewById(R.id.iv_sina);
		iv_tencent = (ImageView) this.findViewById(R.id.iv_tencent);
		iv_tencentweibo = (ImageView) this.findViewById(R.id.iv_tencentweibo);
		// 添加监听
		iv_douban.setOnClickListener(this);
		iv_sina.setOnClickListener(this);
		iv_tencentweibo.setOnClickListener(this);
		iv_tencent.setOnClickListener(this);
		tvback.setOnClickListener(this);
		radenglu.setOnClickListener(this);
		razhuc.setOnClickListener(this);
		// Prefills the account field from the "username" extra. A null or empty extra leaves the
		// field as it is.
		String username=getIntent().getStringExtra("username");
		if(username!=null&&!username.equals("")){
			edzhanghu.setText(username);
		}
	}

	/**
	 * 普通登录
	 */
	private void login() {
		// Runs the request off the main thread. The outcome comes back to handler as a message
		// with what set to USER_LOGIN, which also dismisses progressdio.
		ThreadPoolUtil.executor(new LoginThread(this,USER_LOGIN,handler,"http://www.bookserver.example/ebookreader/apiuser/usrlogin",getLoginParams()));
	}
	/**
	 * Every value except devtype is DES-encrypted with the same key. If encryption throws, the
	 * stack trace is printed and the map is returned holding only the entries put before the
	 * failure.
	 */
	private Map<String, String> getLoginParams(){
		Map<String, String> params=new HashMap<String, String>();
		try {
			params.put("username", Des.encryptDES(edzhanghu.getText().toString(), "YOUR_DES_KEY"));
			params.put("password", Des.encryptDES(edmima.getText().toString(),"YOUR_DES_KEY"));
			params.put("devtype", "1");
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(this),"YOUR_DES_KEY"));
			params.put("appdzid", Des.encryptDES("101","YOUR_DES_KEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 第三方登陆
	 */
	private Map<String, String> getPlatformLoginParams(String uuid,String uutype){
		// devtype is put before the try block, so it is present even when encryption of the other
		// values fails.
		Map<String, String> params=new HashMap<String, String>();
		params.put("devtype", "1");
		try {
			params.put("uuid", Des.encryptDES(uuid, "YOUR_DES_KEY"));
			params.put("uutype", Des.encryptDES(uutype, "YOUR_DES_KEY"));
			params.put("appdzid",  Des.encryptDES("101", "YOUR_DES_KEY"));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(this), "YOUR_DES_KEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			Intent intents = new Intent(this, LoginActivity.class);
			intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intents);
			finish();
			break;
		case R.id.radenglu:
			// Only an exactly empty string is rejected. Whitespace-only input passes and is sent
			// to the server.
			if(edzhanghu.getText().toString().equals("")){
				Toast.makeText(DengluActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}if(edmima.getText().toString().equals("")){
				Toast.makeText(DengluActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog is indeterminate and cannot be cancelled by the user. It stays up until
			// handler receives USER_LOGIN, so login() must follow it.
			progressdio = ProgressDialog.show(this, "登录", "正在登录,请稍候...",
					true, false);
			login();
			break;
		case R.id.razhuc:
			Intent intent2 = new Intent(this, ZhucheActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			finish();
			break;
		case R.id.iv_tencentweibo:
			// These numbers select the platform in showLogin and become the uutype value. For
			// example, a click on the Sina icon gives 3 and uutype "3".
			showLogin(1);
			break;
		case R.id.iv_douban:
			showLogin(2);
			break;
		case R.id.iv_sina:
			showLogin(3);
			break;
		case R.id.iv_tencent:
			showLogin(4);
			break;
		}

	}
	/**
	 * 判断是否点击返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from this screen returns to LoginActivity with CLEAR_TOP and closes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			Intent intents = new Intent(this, LoginActivity.class);
			intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intents);
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	String res;
	ProgressDialog progressdio;
	/**
	 * Created during construction on the main thread, so results posted by the worker threads are
	 * handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4097:
				hideLoadingDialog();
				break;
			case USER_LOGIN:
				progressdio.dismiss();
				// msg.obj must be a map with a String "status", a String "uid" and a User under
				// "data".
				HashMap<Object, Object> user_login = (HashMap<Object, Object>) msg.obj;
				String status=(String)user_login.get("status");
				// Status is checked in this order: passwordError, then faild, then the uid. Any
				// other status counts as success when the uid is not "0".
				if(status.equals("passwordError")){
					Toast.makeText(DengluActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
					break;
				}else if (status.equals("faild")) {
					Toast.makeText(DengluActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					break;
				}else{
					String uid=(String) user_login.get("uid");
					if(uid.equals("0")){
						tu.showDefultToast("无此用户,请检查账号是否正确!");
						break;
					}else{
						mf.write("isdenglu", "2");
						User user=(User) user_login.get("data");
						// Each putString commits on its own. The keys "id" and "uid" both receive
						// user.uid.
						SharedPreferences userinfo=getSharedPreferences("user_info", Context.MODE_PRIVATE);//块存储保存登录用户信息
						userinfo.edit().putString("statuss", user.status).commit();
						userinfo.edit().putString("name", user.username).commit();
						userinfo.edit().putString("id", user.uid).commit();
						userinfo.edit().putString("uid", user.uid).commit();
						tu.showDefultToast("登陆成功！");
						MyApp.user=user;
						MyApp.username=MyApp.user.username;
						mf.write("uid", user.uid);
						mf.write("username", MyApp.username);
						// Records that the session came from the password login. The platform path
						// writes true instead.
						mf.write("threelogin", false);
						Intent intent = new Intent();
						intent.setClass(DengluActivity.this,
								SuccessActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						DengluActivity.this.finish();
						break;
					}
				}
			case BIND_LOGIN:
				try {
					// msg.obj is parsed from its toString() text as JSON. A JSONException is
					// printed and the message is otherwise ignored.
					JSONObject jsonobj=new JSONObject(msg.obj.toString());
					String bindStatus=jsonobj.getString("status");
					int uid=Integer.parseInt(jsonobj.getString("uid"));
					if("ok".equals(bindStatus)){
						// With status "ok", uid 0 means the platform account has no linked user.
						// BindActivity is opened without finishing this screen.
						if(uid==0){
							Toast.makeText(DengluActivity.this, "此第三方账号没有绑定,请进行绑定才可登录", Toast.LENGTH_SHORT).show();
							Intent intent=new Intent(DengluActivity.this,BindActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}else{
							mf.write("isdenglu", "2");
							User user=GsonUtils.getModelfromJson(jsonobj.optJSONObject("data").toString(), User.class);
							tu.showDefultToast("登陆成功！");
							MyApp.user=user;
							mf.write("uid", MyApp.user.uid);
							// MyApp.username here is the platform nickname that onComplete stored
							// before starting the request.
							mf.write("username", MyApp.username);
							mf.write("threelogin", true);
							Intent intent = new Intent();
							intent.setClass(DengluActivity.this,
									SuccessActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							DengluActivity.this.finish();
						}
					}else{
						Toast.makeText(DengluActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				break;

			}
		}
	};

	/**
	 * 初始平台登录
	 */
	public void showLogin(int type) {
		// type is stored before the switch. A number outside 1 to 4 leaves platform at its
		// previous value, which is null before any platform click.
		this.type=type+"";
		switch (type) {
		case 1:
			platform = ShareSDK.getPlatform(this, TencentWeibo.NAME);
			break;
		case 2:
			platform = ShareSDK.getPlatform(this, Douban.NAME);
			break;
		case 3:
			platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			break;
		case 4:
			platform = ShareSDK.getPlatform(this, QZone.NAME);
			break;
		}
		if (platform != null) {
			// Asks the platform for the current user's profile. Completion, error or cancellation
			// is reported to this activity's PlatformActionListener methods.
			platform.showUser(null);
			platform.setPlatformActionListener(this);
		}
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// arg1 tags the outcome for platformhandler: 1 for complete, 2 for error, 3 for cancel.
		// arg2 carries the action code.
		Message msg=new Message();
		msg.arg1=3;
		msg.arg2=action;
		msg.obj=plat;
		platformhandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Each platform uses its own keys for nickname and avatar. The uid sent to the server
		// always comes from the platform's stored user id.
		String name=plat.getName();
		String nickname="";
		String img_url="";
		String uid=plat.getDb().getUserId();
		if(name.equals(QZone.NAME)){
			nickname=(String) res.get("nickname");//昵称
			String gender=(String) res.get("gender");//性别
			img_url=(String) res.get("figureurl_qq_2");//头像地址
		}else if(name.equals(SinaWeibo.NAME)){
			nickname=(String) res.get("name");
			String gender=(String) res.get("gender");
			img_url=(String) res.get("profile_image_url");
		}else if(name.equals(TencentWeibo.NAME)){
			nickname=(String) res.get("name");
			String gender=String.valueOf(res.get("sex"));
			img_url=(String) res.get("head");
		}else if(name.equals(Douban.NAME)){
			nickname=(String) res.get("name");
			img_url=(String) res.get("avatar");
		}
		MyApp.username=nickname;
		
		// Uses this.type from the latest showLogin call together with the platform uid. The server
		// reply arrives at handler as BIND_LOGIN.
		ThreadPoolUtil.executor(new ReturnObjThread(this,BIND_LOGIN,handler,"http://www.bookserver.example/ebookreader/apiuser/login",getPlatformLoginParams(uid,type)));
		Message msg=new Message();
		msg.arg1=1;
		msg.arg2=action;
		msg.obj=plat;
		platformhandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable throwable) {
		Message msg=new Message();
		msg.arg1=2;
		msg.arg2=action;
		msg.obj=plat;
		platformhandler.sendMessage(msg);
	}
	/**
	 * Builds a status text from the platform name, the outcome in arg1 and the action name from
	 * actionToString.
	 */
	private Handler platformhandler =new Handler(){
		public void handleMessage(Message msg){
			Platform plat=(Platform) msg.obj;
			String text=actionToString(msg.arg2);
			switch(msg.arg1){
			case 1://成功
			{
				
				text=plat.getName()+" completed at "+text;
			}
			break;
			case 2:
			{
				text=plat.getName()+" caught error at "+text;
			}
			case 3:
			{
				text=plat.getName()+" canceled at "+text;
			}
			}
			
		}
	};
	/**
	 * Maps a platform action code to a readable name, so 8 gives "ACTION_USER_INFOR". Codes 3, 4
	 * and any others not listed give "UNKNOWN".
	 */
	public String actionToString(int action) {
		switch (action) {
		case 1: {
			return "ACTION_AUTHORIZING";
		}
		case 2: {
			return "ACTION_GETTING_FRIEND_LIST";
		}
		case 5: {
			return "ACTION_SENDING_DIRECT_MESSAGE";
		}
		case 6: {
			return "ACTION_FOLLOWING_USER";
		}
		case 7: {
			return "ACTION_TIMELINE";
		}
		case 8: {
			return "ACTION_USER_INFOR";
		}
		case 9: {
			return "ACTION_SHARE";
		}
		}
		return "UNKNOWN";
	}
	
}
