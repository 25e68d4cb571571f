/*
 * Runs the entry screen that offers trial entry, moving to account login or registration, logout,
 * and third-party sign-in through ShareSDK. A third-party click goes through showLogin, which
 * picks a platform and asks it for the user's profile. ShareSDK then calls onComplete, onError or
 * onCancel. onComplete copies the profile into instance fields and submits a login request on the
 * thread pool whose reply reaches hand as BIND_LOGIN. If the server reports no bound account, hand
 * submits a bind request (BIND) built from those same fields, so they must be filled before the
 * reply arrives. The broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.telribex.zaixianshuc;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.allen.others.MessageDialog;
import com.telribex.Magazine.R;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.MyThostAct;
import com.telribex.utils.Des;
import com.telribex.utils.ExitApplication;
import com.telribex.utils.GsonUtils;
import com.telribex.utils.MyApp;
import com.telribex.utils.MyToast;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.utils.User;
import com.lorribex.dazhuzai.Thread.GetUserInfoThread;
import com.lorribex.dazhuzai.Thread.LoginThread;
import com.lorribex.dazhuzai.Thread.ReturnObjThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener {
	/** 广播接收 */
	public static final String notify = "com.allen.notify";
	Button butgo;
	Button butlog;
	Button butzhuxiao;
	LinearLayout tb_douban, tb_qq, tb_sina, tb_tencent;

	/** 注册：第三方登录或本应用账号注册 */

	private Platform platform;
	/**
	 * Values of msg.what that hand dispatches on; each worker thread is given one of them so its
	 * reply is routed to the matching branch.
	 */
	public static final int GET_USER_INFO = 260;
	public static final int BIND_LOGIN = 263;
	public static final int BIND = 264;

	/**
	 * Written by showLogin from its int argument (for example 3 becomes "3"), then sent encrypted
	 * as uutype in the login request and as type in the bind request.
	 */
	String type = "1";// 1:腾讯微博登录 2:豆瓣FM登录 3:新浪微博登录 4:QQ登录
	/**
	 * Filled by onComplete and read later by getBindParams when hand learns the account is
	 * unbound; values persist between sign-in attempts.
	 */
	String nickname = "";// 昵称
	String tel = "";// 电话
	String age = "";// 年龄
	String sex = "";// 性别
	String face = "";// 头像地址
	String uuid = "";// 第三方用户ID
	LinearLayout tv_account;

	/** 广播接收：当有消息时，关闭界面 */
	private BroadcastReceiver MyBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action closes the screen, whichever component sends it.
			if (intent.getAction().equals(notify)) {
				LoginActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Balanced by unregisterReceiver in onDestroy; registering here once per creation keeps
		// the pair matched.
		registerReceiver(MyBroadCast, new IntentFilter(notify));
		init();
	}

	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the SDK is initialised before any click can reach showLogin.
		ShareSDK.initSDK(this);
	}

	private void init() {
		butgo = (Button) findViewById(R.id.btn_go);
		butlog = (Button) findViewById(R.id.btn_login);
		butzhuxiao = (Button) findViewById(R.id.butzhuxiao);
		// 体验
		butgo.setOnClickListener(this);
		// 登录
		butlog.setOnClickListener(this);
		butzhuxiao.setOnClickListener(this);
		tv_account = (LinearLayout) findViewById(R.id.tv_account);
		// 本应用账号注册登录
		tv_account.setOnClickListener(this);
		/** 注册：第三方登录 */
		// 腾讯微博
		tb_tencent = (LinearLayout) findViewById(R.id.tb_tencent);
		// 豆瓣
		tb_douban = (LinearLayout) findViewById(R.id.tb_douban);
		// 新浪微博
		tb_sina = (LinearLayout) findViewById(R.id.tb_sina);
		// 空间QQ
		tb_qq = (LinearLayout) findViewById(R.id.tb_qq);

		tb_douban.setOnClickListener(this);
		tb_tencent.setOnClickListener(this);
		tb_sina.setOnClickListener(this);
		tb_qq.setOnClickListener(this);

		// Only the exact value "1" shows the logout button alone; a missing key (default "") or
		// any other value shows trial and login instead. The logout branch resets this key to "".
		SharedPreferences appShare = getSharedPreferences("sharelog", MODE_PRIVATE);
		if (appShare.getString("num", "").equals("1")) {
			butgo.setVisibility(View.GONE);
			butlog.setVisibility(View.GONE);
			butzhuxiao.setVisibility(View.VISIBLE);
		} else {
			butgo.setVisibility(View.VISIBLE);
			butlog.setVisibility(View.VISIBLE);
			butzhuxiao.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// View ids map to the type codes 1–4 that showLogin and the server requests use.
		case R.id.tb_tencent:
			showLogin(1);
			break;
		case R.id.tb_douban:
			showLogin(2);
			break;
		case R.id.tb_sina:
			showLogin(3);
			break;
		case R.id.tb_qq:
			showLogin(4);
			break;
		case R.id.tv_account:
			// 如果已经注册，则提示
			if (MyApp.user != null
					&& !TextUtils.isEmpty(MyApp.user.username)) {
				Toast.makeText(this, "您已经注册过", Toast.LENGTH_SHORT).show();
			} else {
				// 否则跳转到注册页面
				Intent intent_ = new Intent();
				// CLEAR_TOP together with finish() keeps this screen from staying under the new
				// one on the back stack.
				intent_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent_.setClass(this, ZhucheActivity.class);
				startActivity(intent_);
				finish();
			}
			break;
		case R.id.btn_login:
			// 点击登录，跳转到登录页面
			Intent intent1 = new Intent(LoginActivity.this, DengluActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// An empty username is passed so the login screen receives the extra with no preset
			// name.
			intent1.putExtra("username", "");
			startActivity(intent1);
			finish();
			break;
		case R.id.btn_go:
			// 点击体验，获取用户信息
			// 开始加载弹窗
			showLoadingDialog();
			// 1表示体验登录 2标示注册登录
			mf.write("isdenglu", "1");
			ThreadPoolUtil.executor(new GetUserInfoThread(LoginActivity.this,
					GET_USER_INFO, hand,
					"http://www.ebookapi.example/ebookreader/apiuser/userinfo",
					getInfoParams()));
			break;
		// 注销
		case R.id.butzhuxiao:
			// 用户信息存储
			SharedPreferences userinfo = getSharedPreferences("user_info", MODE_PRIVATE);
			userinfo.edit().putString("statuss", "").commit();
			userinfo.edit().putString("name", "").commit();
			userinfo.edit().putString("pwd", "").commit();
			userinfo.edit().putString("id", "").commit();
			userinfo.edit().putString("uid", "").commit();
			// 第三方登录
			SharedPreferences share = getSharedPreferences("sharelog", MODE_PRIVATE);
			// With num no longer "1", init shows the trial and login buttons the next time this
			// screen is built.
			share.edit().putString("num", "").commit();

			Intent intents = new Intent(LoginActivity.this,
					PersonActivity.class);
			intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intents);
			finish();
			break;

		default:
			break;
		}
	}

	/***
	 * 显示第三方登录
	 * 
	 * @param type
	 *            1:腾讯微博登录 2:豆瓣FM登录 3:新浪微博登录 4:QQ登录
	 */
	public void showLogin(int type) {
		// Shown before the platform lookup; handler hides it on failure or cancel, while on
		// success it stays until hand's BIND_LOGIN branch hides it in its finally block.
		showLoadingDialog();
		try {
			// Recorded before the platform is chosen so that onComplete and getBindParams see the
			// same code.
			this.type = type + "";
			switch (type) {
			case 1:// 腾讯微博
				platform = ShareSDK.getPlatform(this, TencentWeibo.NAME);
				break;
			case 2:// 豆瓣
				platform = ShareSDK.getPlatform(this, Douban.NAME);
				break;
			case 3:// 新浪微博
				platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				break;
			case 4:// 腾讯QQ
				platform = ShareSDK.getPlatform(this, QZone.NAME);
				break;
			// An out-of-range code leaves platform unchanged, so the platform from the previous
			// call is used again.
			default:
				break;
			}
			if (platform != null) {
				// The profile comes back asynchronously through onComplete, onError or onCancel.
				platform.showUser(null);
				platform.setPlatformActionListener(this);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event is consumed; returning true stops the default finish, and
		// close() asks for confirmation first.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 关闭对话框
	 */
	private void close() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否退出" + getString(R.string.app_name) + "?");
		builder.setPositiveButton(getString(R.string.Ensure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog_, int which) {
						dialog_.dismiss();
						ExitApplication.getInstance().exit(context);
					}
				});
		builder.setNeutralButton(getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog_, int which) {
						dialog_.dismiss();
					}
				});
		builder.show();
	}

	@Override
	public void setview() {
	}

	/** 注销广播接收 */
	protected void onDestroy() {
		super.onDestroy();
		// 回收
		unregisterReceiver(MyBroadCast);
	};

	/** 空实现 */
	@Override
	public void pre(View view) {
	}

	/** 空实现 */
	@Override
	public void next(View view) {
	}

	/** 第三方登录取消回调方法 */
	public void onCancel(Platform plat, int action) {
		// All three ShareSDK callbacks post to handler with arg1 set to 1 for success, 2 for
		// failure or 3 for cancel, and arg2 set to the action code.
		Message msg = new Message();
		msg.arg1 = 3;// 表示取消
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	/** 登录成功回调方法，然后获取昵称，头像，和性别等，然后请求登录服务器。 */
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Each platform's profile map uses different keys, so the branch is chosen by platform
		// name; the third-party user id is read from the platform's stored data for every
		// platform.
		String name = plat.getName();
		uuid = plat.getDb().getUserId();
		if (name.equals(QZone.NAME)) {
			nickname = (String) res.get("nickname");
			sex = (String) res.get("gender");
			face = (String) res.get("figureurl_qq_2");
		} else if (name.equals(SinaWeibo.NAME)) {
			nickname = ((String) res.get("name"));
			sex = ((String) res.get("gender"));
			face = ((String) res.get("profile_image_url"));
		} else if (name.equals(TencentWeibo.NAME)) {
			nickname = (String) res.get("name");
			// String.valueOf is used because this value may not be a String; a missing key yields
			// the text "null" rather than null.
			sex = String.valueOf(res.get("sex"));
			face = (String) res.get("head");
		} else if (name.equals(Douban.NAME)) {
			nickname = (String) res.get("name");
			// No sex is read here, so sex keeps whatever the previous sign-in left, initially "".
			face = (String) res.get("avatar");
		}
		// Stored here so that hand can save it after a successful login or bind.
		MyApp.username = nickname;
		mf.write(type, uuid);
		// The reply arrives at hand as BIND_LOGIN; the request carries the uuid and type just
		// captured.
		ThreadPoolUtil.executor(new ReturnObjThread(LoginActivity.this,
				BIND_LOGIN, hand,
				"http://www.ebookapi.example/ebookreader/apiuser/login",
				getLoginParams(uuid, type)));
		Message msg = new Message();
		msg.arg1 = 1;// 表示成功
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);

	}

	/** 第三方登录，失败回调方法 */
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;// 表示失败
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	/**
	 * Only failure and cancel hide the loading dialog here, so the spinner cannot outlive a
	 * sign-in that will never reach the server.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Platform plat = (Platform) msg.obj;
			String text = actionToString(msg.arg2);
			switch (msg.arg1) {
			case 1: {
				// 成功
			}
				break;
			case 2: {
				// 失败
				hideLoadingDialog();
			}
				break;
			case 3: {
				// 取消
				hideLoadingDialog();
			}
				break;
			}
		};
	};

	private Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is parsed as JSON text. Status "ok" with uid "0" means no account is bound
			// to this third-party id, which triggers the bind request; any other uid counts as
			// logged in. A status other than "ok" only hides the dialog.
			if (msg.what == BIND_LOGIN) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					// 登陆状态
					String status = json.optString("status");
					// 返回UID，参数
					String uid = json.optString("uid");
					if ("ok".equals(status)) {
						if (uid.equals("0")) {
							showProgressDialog("正在注册中...");
							ThreadPoolUtil.executor(new LoginThread(
									LoginActivity.this, BIND, hand,
									"http://www.ebookapi.example/ebookreader/apiuser/bding",
									getBindParams(uuid, nickname, tel, age,
											sex, face)));
						} else {
							mf.write("isdenglu", "2");
							tu.showDefultToast("登陆成功！");
							// The optional data object becomes MyApp.user only when its own status
							// is "ok"; otherwise the user is warned. Navigation to the success
							// screen happens in either case.
							JSONObject obj = json.optJSONObject("data");
							mf.write("uid", uid);
							mf.write("username", MyApp.username);
							mf.write("threelogin", true);
							if (obj != null) {
								String res = obj.optString("status");
								if (res != null && res.equals("ok")) {
									MyApp.user = GsonUtils.getModelfromJson(
											obj.toString(), User.class);
								} else {
									MyToast.show(LoginActivity.this,
											"用户异常，请用自己设备登陆", MyToast.TOAST_FAILED);
								}
							}
							Intent intent = new Intent();
							intent.setClass(LoginActivity.this,
									SuccessActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs after navigation, on a JSON error and on every other outcome, so the
					// dialog is always dismissed.
					hideLoadingDialog();
				}
			} else if (msg.what == BIND) {// 请求服务器注册绑定
				hideProgressDialog();
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> mapbind = (HashMap<Object, Object>) msg.obj;
				String status_bind = (String) mapbind.get("status");
				User user_bind = (User) mapbind.get("data");
				if (status_bind.equals("ok")) {
					mf.write("isdenglu", "2");
					tu.showDefultToast("登陆成功！");
					MyApp.user = user_bind;
					mf.write("uid", MyApp.user.uid);
					mf.write("username", MyApp.username);
					mf.write("threelogin", true);
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, SuccessActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			} else if (msg.what == GET_USER_INFO) {
				// 取消加载弹窗
				hideLoadingDialog();
				// 返回一个集合
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> map = (HashMap<Object, Object>) msg.obj;
				// An empty map gets no further handling beyond the dialog already hidden above.
				if (map.size() > 0) {
					// 返回的结果
					String status = (String) map.get("status");
					if (status.equals("ok")) {
						// 获取对象
						User user = (User) map.get("data");
						MyApp.user = user;
						MyApp.username = user.username;
						// 设置值到本地
						mf.write("uid", user.uid);
						mf.write("username", MyApp.user.username);
						// sendjf equal to "0" goes straight to the tab host with MyApp.MYTAB set
						// to 2; any other value shows MessageDialog and leaves this screen open.
						if(user.sendjf.equals("0")){
						Intent intent = new Intent(LoginActivity.this,
								MyThostAct.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						MyApp.MYTAB = 2;
						startActivity(intent);
						finish();
						}else{
							new MessageDialog(LoginActivity.this).show();
						}
					}
				}
			} else if (msg.what == 4097) {// 请求出错
				// This reply only dismisses the loading dialog.
				hideLoadingDialog();
			}
		};
	};

	/**
	 * 获取用户信息参数
	 */
	private Map<String, String> getInfoParams() {
		// Every value except devtype is passed through Des.encryptDES; if it throws, the map keeps
		// the entries added before the failure, and devtype is still added afterwards.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES("", "YOUR_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
			params.put("devid",
					Des.encryptDES(PhoneUtil.getPhoneId(this), "YOUR_KEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("devtype", "1");
		return params;
	}

	/**
	 * 获取登录参数
	 */
	private Map<String, String> getLoginParams(String uuid, String uutype) {
		// devtype is put before the try block, so it survives an encryption failure that drops the
		// later entries.
		Map<String, String> params = new HashMap<String, String>();
		params.put("devtype", "1");
		try {
			params.put("uuid", Des.encryptDES(uuid, "YOUR_KEY"));
			params.put("uutype", Des.encryptDES(uutype, "YOUR_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
			params.put("devid",
					Des.encryptDES(PhoneUtil.getPhoneId(this), "YOUR_KEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 获取绑定参数
	 * 
	 * @param uid
	 *            用户账号（本地账号或第三方的唯一标识）
	 * @param nickname
	 *            昵称
	 * @param tel
	 *            手机号码
	 * @param age
	 *            年龄
	 * @param sex
	 *            性别
	 * @param face
	 *            头像地址
	 */
	private Map<String, String> getBindParams(String uid, String nickname,
			String tel, String age, String sex, String face) {
		// Here devtype sits inside the try, so an early exception leaves it out. The type value
		// comes from the field, not a parameter. uid is added only for a current user with a
		// non-empty uid, and the profile fields go in unencrypted, including null when the profile
		// lacked a key.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uuid", Des.encryptDES(uid, "YOUR_KEY"));
			params.put("type", Des.encryptDES(type, "YOUR_KEY"));// 第三方1：腾讯微博
																	// 2：豆瓣 3：新浪微博
																	// 4：QQ
			params.put("devid",
					Des.encryptDES(PhoneUtil.getPhoneId(this), "YOUR_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
			params.put("devtype", "1");
			if (MyApp.user != null && !TextUtils.isEmpty(MyApp.user.uid)) {
				params.put("uid", Des.encryptDES(MyApp.user.uid, "YOUR_KEY"));
			}
			params.put("necheng", nickname);
			params.put("tel", tel);
			params.put("age", age);
			params.put("sex", sex);
			params.put("face", face);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/** 返回匹配信息 */
	public String actionToString(int action) {
		// Maps ShareSDK action codes to names; 3, 4 and any other unlisted code return "UNKNOWN".
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}

}
