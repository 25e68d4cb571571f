/*
 * Lets the user link or unlink third-party accounts, one toggle button per platform code 1 to 4,
 * and keeps MyApp.binds, MyApp.user and the buttons in step. A bind goes through showLogin, which
 * opens the ShareSDK user flow. onComplete then sends the encrypted account data on a pool thread,
 * and the reply reaches hand as BIND_LOGIN; on success it triggers a point request, answered as
 * USER_POINT. An unbind goes from Toggle.onUnBind through UNBIND_LOGIN to a user info reload,
 * answered as GET_USER_INFO. The static type field carries the platform code between these steps,
 * so each reply is applied to whichever platform type names when it arrives.
 */
package com.telribex.zaixianshuc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.allen.View.MyButton;
import com.telribex.Magazine.R;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.Des;
import com.telribex.utils.GsonUtils;
import com.telribex.utils.MyApp;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.utils.ThreeLogin;
import com.telribex.utils.User;
import com.lorribex.dazhuzai.Thread.GetUserInfoThread;
import com.lorribex.dazhuzai.Thread.PointThread;
import com.lorribex.dazhuzai.Thread.ReturnObjThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends BaseActivity implements PlatformActionListener {
	MyButton tb_tencent,tb_douban,tb_sina,tb_qq;
	TextView binddesc;
	TextView tvback;
	/**
	 * Created with the activity, so it runs on the main thread; it routes replies from the pool
	 * threads by msg.what. BIND_LOGIN and UNBIND_LOGIN carry JSON text, while GET_USER_INFO and
	 * USER_POINT carry ready-made maps.
	 */
	private Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == BIND_LOGIN) {
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					String status = obj.optString("status");
					// On "ok" the button of the current type is marked bound even when the
					// returned data holds no linked accounts; MyApp.user is replaced only when
					// threeLogin is non-empty.
					if ("ok".equals(status)) {
					    mf.write("username", MyApp.username);   
						setState(MyButton.state_bind);
						User user = GsonUtils.getModelfromJson(obj.optString("data", "{}"), User.class);
						if (user != null && user.threeLogin != null && user.threeLogin.size() > 0) {
							MyApp.user = user;
							mf.write("uid", MyApp.user.uid);   
							 mf.write("username", MyApp.user.username); 
							initViews();
							tu.showDefultToast("绑定成功!");
						}
						// The point request follows every "ok" reply, not only those that replaced
						// the user.
						ThreadPoolUtil.executor(new PointThread(BindActivity.this, USER_POINT, hand,
								"http://api.bookservice.example/ebookreader/apijf/bdjf", getAddPointParams()));

					}else if("had".equals(status)){
						tu.showDefultToast("第三方账号已绑定");
						setState(MyButton.state_bind);
					}else if("uhad".equals(status)){
						tu.showDefultToast("请用其他账号绑定");
						setState(MyButton.state_origin);
						if(platform !=null)
						platform.removeAccount();
					}
					else {
						tu.showDefultToast("参数错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// The finally block closes the loading dialog opened in showLogin on every
					// path, including replies that fail to parse.
					hideLoadingDialog();
				}
			} else if (msg.what == UNBIND_LOGIN) {
				hideLoadingDialog();
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					String status = obj.optString("status");
					if (status.equals("ok")) {
						tu.showDefultToast("已解除绑定");
						// A successful unbind reloads the user so MyApp.user.threeLogin reflects
						// the removal; the toggle itself is reset only when that reload answers.
						getUserInfo();
					} else {
						tu.showDefultToast("参数错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==GET_USER_INFO){
				// If the map is empty or the status is not "ok", MyApp.user is kept, but the views
				// are still refreshed and the button of the current type is still set to unbound.
				HashMap<Object, Object> userMap = (HashMap<Object, Object>) msg.obj;
				if (userMap.size() > 0) {
					String status = (String) userMap.get("status");
					if (status.equals("ok")) {
						User user = (User) userMap.get("data");
						MyApp.user = user;
					}
				}
				initViews();
				setState(MyButton.state_origin);
			}else if(msg.what==USER_POINT){
				@SuppressWarnings("unchecked")
				HashMap<String,String> user_point=(HashMap<String, String>) msg.obj;
				String status=user_point.get("status");
				if(status.equals("ok")){
					String point=user_point.get("point");
					// point must be a decimal integer string, since Integer.parseInt throws on
					// anything else; for example "50" gives MyApp.points = 50.
					MyApp.points=Integer.parseInt(point);
					tu.showDefultToast("积分："+MyApp.points);
					}
			}
			else if(msg.what==4097){
				hideLoadingDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind);
		init();
	}

	private void init() {
		tb_tencent=(MyButton) findViewById(R.id.tb_tencent);
		tb_douban=(MyButton) findViewById(R.id.tb_douban);
		tb_sina=(MyButton) findViewById(R.id.tb_sina);
		tb_qq=(MyButton) findViewById(R.id.tb_qq);
		binddesc=(TextView) findViewById(R.id.binddesc);
		tvback=(TextView)findViewById(R.id.tvback);
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// The numbers given to Toggle are the platform codes used everywhere else: 1 TencentWeibo,
		// 2 Douban, 3 SinaWeibo, 4 QZone, matching ThreeLogin.type, initState and showLogin.
		tb_douban.setOnStateChangeListener(new Toggle(2));
		tb_tencent.setOnStateChangeListener(new Toggle(1));
		tb_sina.setOnStateChangeListener(new Toggle(3));
		tb_qq.setOnStateChangeListener(new Toggle(4));
	    // MyApp.user must already be set here, because its uid is read whenever username is
	    // non-null.
	    if(MyApp.username !=null && MyApp.user.uid!=null){
	    	binddesc.setVisibility(View.VISIBLE);
	    	binddesc.setText(Html.fromHtml("注意：您已关联个性账户：<font color=#E61A6B>"+MyApp.username+"</font>\n再次登录可用第三方账户登录且可同步订阅记录！"));
	    }
		initViews();
	}

	/**
	 * Marks buttons as bound and never resets one. The first call after login, while MyApp.binds
	 * is empty, seeds the map from user.threeLogin; later calls replay only the true entries.
	 * Example: threeLogin types "1" and "3" with an empty map set tb_tencent and tb_sina bound and
	 * store {1:true, 3:true}.
	 */
	void initViews() {
		if (MyApp.user.threeLogin != null && MyApp.user.threeLogin.size() > 0 && MyApp.binds.size() == 0) {
			for (ThreeLogin login : MyApp.user.threeLogin) {
				int type = Integer.parseInt(login.type);
				initState(type);
				MyApp.binds.put(type, true);
			}
		} else {
			for (int v : MyApp.binds.keySet()) {
				if (MyApp.binds.get(v)) {
					initState(v);
				}
			}
		}
	}

	/**
	 * Codes outside 1 to 4 match no case and change nothing.
	 */
	void initState(int t) {
		switch (t) {
		case 1:
     		tb_tencent.setState(MyButton.state_bind);
			break;
		case 2:
			tb_douban.setState(MyButton.state_bind);
			break;
		case 3:
			tb_sina.setState(MyButton.state_bind);
			break;
		case 4:
			tb_qq.setState(MyButton.state_bind);
			break;
		}
	}

	/**
	 * Platform code of the account being bound or unbound, kept as a string because it is
	 * DES-encrypted into request params. Being static, it is shared by every instance and outlives
	 * a recreated activity.
	 */
	static String type = "1";

	/**
	 * Applies state to the button of the current type and records it in MyApp.binds; only
	 * state_bind and state_origin update the map. Example: type "3" with state_origin stores
	 * binds[3]=false, resets tb_sina and restores its label.
	 */
	void setState(int state) {
		int i = Integer.parseInt(type);
		if (state == MyButton.state_bind) {
			MyApp.binds.put(i, true);
		} else if (state == MyButton.state_origin) {
			MyApp.binds.put(i, false);
		}
		switch (i) {
		case 1:
			tb_tencent.setState(state);
			if(state==MyButton.state_origin)
			tb_tencent.setText("绑定送50积分");
			break;
		case 2:
			tb_douban.setState(state);
			if(state==MyButton.state_origin)
			tb_douban.setText("绑定送50积分");
			break;
		case 3:
			tb_sina.setState(state);
			if(state==MyButton.state_origin)
			tb_sina.setText("绑定送50积分");
			break;
		case 4:
			tb_qq.setState(state);
			if(state==MyButton.state_origin)
			tb_qq.setText("绑定送50积分");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The SDK is initialised on every resume, before any toggle can reach showLogin.
		ShareSDK.initSDK(this);	
	}

	/**
	 * The account is identified by its platform uuid and type, and devtype is the only plain
	 * value. If an encryption throws, the entries after it are skipped and the partial map is
	 * still returned.
	 */
	private Map<String, String> getUnBindParams(String uuid, String type) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uuid", Des.encryptDES(uuid, "DES_KEY_PLACEHOLDER"));
			params.put("type", Des.encryptDES(type,"DES_KEY_PLACEHOLDER"));
			params.put("appdzid", Des.encryptDES("101", "DES_KEY_PLACEHOLDER"));
			params.put("devtype", "1");
			if(!TextUtils.isEmpty(MyApp.user.uid)){
				params.put("uid", Des.encryptDES(MyApp.user.uid, "DES_KEY_PLACEHOLDER"));	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * Called after a successful bind; type is read from the static field, so it names the platform
	 * that was just bound.
	 */
	private Map<String, String> getAddPointParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("devtype", "1");
		try {
			params.put("type",Des.encryptDES(type, "DES_KEY_PLACEHOLDER"));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(this), "DES_KEY_PLACEHOLDER"));
			params.put("appdzid", Des.encryptDES("101", "DES_KEY_PLACEHOLDER"));
			if(!TextUtils.isEmpty(MyApp.user.uid)){
				params.put("uid", Des.encryptDES(MyApp.user.uid, "DES_KEY_PLACEHOLDER"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * Platform chosen by the last showLogin, read by the "uhad" branch.
	 */
	private Platform platform;
	/**
	 * Passed together with hand to each request thread and matched again in hand's handleMessage.
	 */
	public final static int BIND_LOGIN = 0x000107;
	public final static int UNBIND_LOGIN = 0x000108;
	public final static int GET_USER_INFO = 0x000109;
	public final static int USER_POINT=0x000110;
	/**
	 * One listener per button, holding that button's platform code; its own type field shadows the
	 * static BindActivity.type, which is why the outer field is written by its qualified name.
	 */
	private class Toggle implements MyButton.OnStateChangeListener {
		
		int type = 0;

		public Toggle(int type) {
			this.type = type;
		}
		@Override
		public void onBind(View view, int state) {
			showLogin(type);
		}

		@Override
		public void onUnBind(View view, int state) {
			// The dialog stays open until the UNBIND_LOGIN reply; if threeLogin is null or holds
			// no account with this code, nothing is sent and the dialog closes at once.
			BindActivity.this.showLoadingDialog();
			if (MyApp.user.threeLogin != null)
			for (ThreeLogin login : MyApp.user.threeLogin) {
				int types = Integer.parseInt(login.type);
				if (type == types) {
					BindActivity.type=types+"";
					ThreadPoolUtil.executor(new ReturnObjThread(BindActivity.this, UNBIND_LOGIN, hand,
									"http://api.bookservice.example/ebookreader/apiuser/unbd", getUnBindParams(login.uuid, types+"")));
					return;
				}
			}
			BindActivity.this.hideLoadingDialog();
		}
	}

	/**
	 * Opens the dialog and records the code before the SDK flow starts, so onComplete, onError and
	 * onCancel all see the right type. A code outside 1 to 4 leaves platform as it was.
	 */
	public void showLogin(int type) {
		showLoadingDialog();
		BindActivity.type=type+"";
		switch (type) {
		case 1:
			platform = ShareSDK.getPlatform(BindActivity.this, TencentWeibo.NAME);
			break;
		case 2:
			platform = ShareSDK.getPlatform(BindActivity.this, Douban.NAME);
			break;
		case 3:
			platform =ShareSDK.getPlatform(BindActivity.this, SinaWeibo.NAME);
			break;
		case 4:
			platform =ShareSDK.getPlatform(BindActivity.this,QZone.NAME);
		}
		if (platform != null) {
			platform.showUser(null);
			platform.setPlatformActionListener(this);
		}
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// The outcome is posted through handler, so the button reset in handleMessage happens on
		// the main thread.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Each platform returns its profile under different keys; tel and age stay empty, and
		// Douban sends no sex.
		String name = plat.getName();
		String nickname = "";
		String tel = "";
		String age = "";
		String sex = "";
		String face = "";
		String uid = plat.getDb().getUserId();
		if (name.equals(QZone.NAME)) {
			nickname = (String) res.get("nickname");
			sex = (String) res.get("gender");
			face = (String) res.get("figureurl_qq_2");
			String account = uid+"@qq";
		} else if (name.equals(SinaWeibo.NAME)) {
			nickname = (String) res.get("name");
			sex = (String) res.get("gender");
			face = (String) res.get("profile_image_url");	
			String account = uid+"@sinaweibo";
		} else if (name.equals(TencentWeibo.NAME)) {
			nickname = (String) res.get("name");
			sex = String.valueOf(res.get("sex"));
			face = (String) res.get("head");
			String account = uid+"@tencentweibo";
		}else if(name.equals(Douban.NAME)){
			nickname = (String) res.get("name");
			face = (String) res.get("avatar");
			String account = uid+"@douban"; 
		}
		// Identifiers are DES-encrypted while the profile fields go as plain text; uid is added
		// only when the current user already has one.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uuid",Des.encryptDES(uid,"DES_KEY_PLACEHOLDER"));
			params.put("type", Des.encryptDES(type, "DES_KEY_PLACEHOLDER"));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(this), "DES_KEY_PLACEHOLDER"));
			params.put("appdzid", Des.encryptDES("101", "DES_KEY_PLACEHOLDER"));
			params.put("devtype", "1");
			if(!TextUtils.isEmpty(MyApp.user.uid)){
				params.put("uid", Des.encryptDES(MyApp.user.uid, "DES_KEY_PLACEHOLDER"));	
			}
			params.put("necheng", nickname);
			params.put("tel", tel);
			params.put("age", age);
			params.put("sex", sex);
			params.put("face",face);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stores the platform user id under its code key before the request, whatever the server
		// answers.
		mf.write(type, uid);
		ThreadPoolUtil.executor(new ReturnObjThread(BindActivity.this, BIND_LOGIN, hand, "http://api.bookservice.example/ebookreader/apiuser/bding", params));
		// arg1 1 has no case in handler, so the dialog stays open until the BIND_LOGIN reply
		// closes it.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	/**
	 * Handles the SDK outcomes by arg1: 2 for an error and 3 for a cancel reset the current toggle
	 * and close the dialog.
	 */
	private Handler handler =  new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 2:
			case 3: {	
				setState(MyButton.state_origin);
				BindActivity.this.hideLoadingDialog(); 
			}
			break;
			}
		}
	};

	/**
	 * The reply arrives on hand as GET_USER_INFO, which also resets the button of the current
	 * type.
	 */
	private void getUserInfo() {
		ThreadPoolUtil.executor(new GetUserInfoThread(this, GET_USER_INFO,
				hand, "http://api.bookservice.example/ebookreader/apiuser/userinfo", getParam()));
	}

	/**
	 * Unlike the other builders, this one skips uid only when it is null, so an empty uid is still
	 * encrypted and sent.
	 */
	private Map<String, String> getParam() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			map.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(this), "DES_KEY_PLACEHOLDER"));
			if(MyApp.user.uid !=null){
			map.put("uid", Des.encryptDES(MyApp.user.uid, "DES_KEY_PLACEHOLDER"));
			}
			map.put("devtype", "1");
			map.put("appdzid", Des.encryptDES("101", "DES_KEY_PLACEHOLDER"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Maps SDK action codes to readable names; 3, 4 and any other unlisted code give "UNKNOWN".
	 */
	public String actionToString(int action) {
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		}
		return "UNKNOWN";
	}

}
