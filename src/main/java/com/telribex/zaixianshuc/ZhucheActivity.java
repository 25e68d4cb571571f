/*
 * Registers a new account by username (an email or a mobile number) and password, then requests
 * registration points and moves to login. checkParams validates the form and sends an encrypted
 * request on the thread pool. The reply comes back to hand as USER_REGISTER, and getJson sorts it
 * by status. On success the user is stored in MyApp.user and submit asks for points; that reply
 * returns as USER_POINT_REGISTER and, when ok, sets MyApp.points and opens DengluActivity.
 */
package com.telribex.zaixianshuc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.Des;
import com.telribex.utils.GsonUtils;
import com.telribex.utils.MyApp;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.RegexUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.utils.User;
import com.lorribex.dazhuzai.Thread.PointThread;
import com.lorribex.dazhuzai.Thread.ReturnObjThread;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhucheActivity extends BaseActivity implements View.OnClickListener {
	private EditText email;
	private EditText pw_one;
	private EditText pw_two;
	private Button buTijiao;
	TextView tvback;
	private String email_ = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
	/**
	 * name and one hold the trimmed username and first password for getRegisterParam, so
	 * checkParams must fill them before the request is built.
	 */
	private String name;
	private String one;
	public static final int USER_REGISTER = 265;
	public static final int USER_POINT_REGISTER = 0x108;
	ProgressDialog progressdio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuche);
		init();
	}

	private void init() {
		tvback = (TextView) findViewById(R.id.tvback);
		email = (EditText) findViewById(R.id.account_user);
		pw_one = (EditText) findViewById(R.id.edmima);
		pw_two = (EditText) findViewById(R.id.edqueren);
		buTijiao = (Button) findViewById(R.id.butTjia);
		tvback.setOnClickListener(this);
		buTijiao.setOnClickListener(this);

	}

	/**
	 * The checks run in order and stop at the first failure: empty username, empty password,
	 * mismatched passwords, then a username that matches neither the email pattern nor
	 * RegexUtil.isMobileNO.
	 */
	private void checkParams() {
		name = email.getText().toString().trim();
		one = pw_one.getText().toString().trim();
		String two = pw_two.getText().toString().trim();
		if (name.equals("")) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (one.equals("") || two.equals("")) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} 
			 if (!one.equals(two)) {
				Toast.makeText(this, "两次密码输入不相同", Toast.LENGTH_SHORT).show();
			} 
			else {
				if(!getMatcher(email_, name)&&!RegexUtil.isMobileNO(name)){
					Toast.makeText(this, "格式不正确", Toast.LENGTH_SHORT).show();
				}else{
					// The dialog is indeterminate and cannot be cancelled by the user; hand
					// dismisses it when USER_REGISTER arrives.
					progressdio = ProgressDialog.show(ZhucheActivity.this,
							"注册", "正在注册,请稍候。。。", true, false);
					ThreadPoolUtil.executor(new ReturnObjThread(this,
							USER_REGISTER, hand, "http://www.bookserver.example/ebookreader/apiuser/reg",
							getRegisterParam()));
				}
			}
		}

	}

	private boolean getMatcher(String reg, String input) {

		Pattern regex = Pattern.compile(reg);
		Matcher matcher = regex.matcher(input);
		return matcher.matches();
	}

	private Handler hand = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// progressdio is set by then, because checkParams shows it before starting the thread.
			if (msg.what == USER_REGISTER) {
				progressdio.dismiss();
				String res = msg.obj.toString();

				// A failed request is reported as the literal "error" instead of a JSON body.
				if (res.equals("error")) {
					Toast.makeText(context, "网络不稳定,请稍候再试!", Toast.LENGTH_SHORT).show();
					hideLoadingDialog();

				} else {
					getJson(res);
				}
			} else if (msg.what == USER_POINT_REGISTER) {

				HashMap<String, String> user_point = (HashMap<String, String>) msg.obj;

				String status = user_point.get("status");
				String point = user_point.get("point");
				// Only an "ok" status moves on. point is parsed as a decimal int, e.g. "20" sets
				// MyApp.points to 20. Any other status leaves the user on this screen.
				if (status.equals("ok")) {
					MyApp.points=Integer.parseInt(point);
					tu.showDefultToast("注册成功!");
					
					Intent intent = new Intent(ZhucheActivity.this,
							DengluActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("username", "");
					startActivity(intent);
					finish();
				}
			}

		}

	};

	/**
	 * Every value except devtype is Des-encrypted; the uid read from mf and the device id from
	 * PhoneUtil are sent along with the credentials.
	 */
	private Map<String, String> getRegisterParam() {

		Map<String, String> params = new HashMap<String, String>();

		try {
			params.put("appdzid", Des.encryptDES("APP_ID_PLACEHOLDER", "DES_KEY_PLACEHOLDER"));
			params.put("devtype", "1");
			params.put("uid", Des.encryptDES(mf.readString("uid", ""),
					"DES_KEY_PLACEHOLDER"));

			params.put("devid", Des.encryptDES(
					PhoneUtil.getPhoneId(this),
					"DES_KEY_PLACEHOLDER"));

			params.put("username",
					Des.encryptDES(name, "DES_KEY_PLACEHOLDER"));

			params.put("password",
					Des.encryptDES(one, "DES_KEY_PLACEHOLDER"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}
	/**
	 * devtype is added before the try, so it is present even if encryption fails; uid is sent only
	 * when the stored user has one.
	 */
	private Map<String, String> getAddPointParams(String type) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("devtype", "1");
		try {

			params.put("type", Des.encryptDES(type, "DES_KEY_PLACEHOLDER"));
			params.put(
					"devid",
					Des.encryptDES(PhoneUtil.getPhoneId(this),
							"DES_KEY_PLACEHOLDER"));
			params.put(
					"appdzid",
					Des.encryptDES("APP_ID_PLACEHOLDER",
							"DES_KEY_PLACEHOLDER"));
			if (!TextUtils.isEmpty(MyApp.user.uid)) {
				params.put(
						"uid",
						Des.encryptDES(MyApp.user.uid,
								"DES_KEY_PLACEHOLDER"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * "had" means the name is taken and "faild" means the registration failed. "reged" means the
	 * device already has an account, whose username is offered for login. Any other status is
	 * treated as success.
	 */
	private void getJson(String result) {
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(result);
			String status = jsonobj.getString("status");
			if (status.equals("had")) {
				Toast.makeText(this, "用户名已存在", Toast.LENGTH_SHORT).show();
			} else if (status.equals("faild")) {
				Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
			} else if (status.equals("reged")) {
				final User user = GsonUtils.getModelfromJson(
						jsonobj.optJSONObject("data").toString(), User.class);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示"); // 提示框标题
				builder.setMessage("一个设备只能注册一个账号"); // 提示框显示内容
				builder.setPositiveButton("登录",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								Intent intent1 = new Intent(
										ZhucheActivity.this,
										DengluActivity.class);
								intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent1.putExtra("username",
										user.username);
								startActivity(intent1);
								finish();
							}

						});
				builder.setNeutralButton("退出",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}

						});
				builder.show();
			} else {
				// The user from data becomes MyApp.user, which getAddPointParams reads for uid, so
				// it must be set before submit runs.
				User user = GsonUtils.getModelfromJson(jsonobj
						.optJSONObject("data").toString(), User.class);
				MyApp.user = user;
				submit("5");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			// FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the task and closes the
			// activities above it.
			Intent intents = new Intent(ZhucheActivity.this, LoginActivity.class);
			intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intents);

			break;
		case R.id.butTjia:
			checkParams();
			break;

		default:
			break;
		}

	}

	/**
	 * After opening LoginActivity and finishing, the back key is still passed to super, so the
	 * default handling also runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intents = new Intent(ZhucheActivity.this,LoginActivity.class);
			intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intents);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	void submit(String type) {

		ThreadPoolUtil.executor(new PointThread(this, USER_POINT_REGISTER, hand,
				"http://www.bookserver.example/ebookreader/apijf/bdjf", getAddPointParams(type)));

	}
	
}
