/*
 * Robolectric tests that drive the account flow screen by screen: registering, logging in by name
 * and password or through a third-party platform, binding and unbinding platforms, and viewing and
 * switching accounts. setUp resets the static MyApp state, and private helpers chain screens, each
 * returning the activity that App.next yields after the last click. Assertions check toasts,
 * preferences, MyApp fields and view text, with App.waitFor given the condition to reach wherever
 * a result comes after background work.
 */
package com.telribex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.allen.View.MyButton;
import com.telribex.Magazine.R;
import com.telribex.utils.MyApp;
import com.telribex.utils.User;
import com.telribex.zaixianshuc.BindActivity;
import com.telribex.zaixianshuc.DengluActivity;
import com.telribex.zaixianshuc.LoginActivity;
import com.telribex.zaixianshuc.SuccessActivity;
import com.telribex.zaixianshuc.WelcomeActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J3 register, J4 log in, J5 third-party log-in, J6 bind and unbind, J7 account view and switch. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() throws Exception {
		// The static MyApp fields are reset after App.start, since they would otherwise carry the
		// user, points and bindings of an earlier test.
		App.start();
		MyApp.user = new User();
		MyApp.username = null;
		MyApp.points = 0;
		MyApp.binds.clear();
	}

	@Test
	public void newNameRegistersWithItsBonusAndOpensLogIn() throws Exception {
		// A new name should lead to DengluActivity with the success toast and leave 100 points.
		Activity denglu = register("reader@mail.example", "pw1", "pw1");
		assertTrue(denglu instanceof DengluActivity);
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(100, MyApp.points);
	}

	@Test
	public void nameAndPasswordLogInShowsTheAccount() throws Exception {
		Activity success = member();
		assertTrue(success instanceof SuccessActivity);
		SharedPreferences mp = PreferenceManager.getDefaultSharedPreferences(success);
		// A name and password login must record isdenglu "2" and save the name under user_info,
		// and the screen shows it after 已登录：.
		assertEquals("2", mp.getString("isdenglu", ""));
		assertEquals("13800000000", success.getSharedPreferences("user_info", 0).getString("name", ""));
		assertEquals("已登录：13800000000", ((TextView) success.findViewById(R.id.login)).getText().toString());
	}

	@Test
	public void registerAndLogInRefusalsGiveTheAppsMessages() throws Exception {
		Activity denglu = register("reader@mail.example", "pw1", "pw1");
		denglu.findViewById(R.id.razhuc).performClick();
		Activity zhuche = App.next();
		// The name was registered just above, so this second use must be refused; the toast comes
		// after background work, hence the wait.
		submit(zhuche, "reader@mail.example", "pw2", "pw2");
		App.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		submit(zhuche, "other@mail.example", "pw1", "pw2");
		// Mismatched passwords and a name not in mail form are refused without waiting, before any
		// request.
		assertEquals("两次密码输入不相同", ShadowToast.getTextOfLatestToast());
		submit(zhuche, "reader", "pw1", "pw1");
		assertEquals("格式不正确", ShadowToast.getTextOfLatestToast());
		submit(zhuche, "other@mail.example", "pw1", "pw1");
		// Waits until the progress dialog gives way to the success dialog, whose positive button
		// opens the login screen.
		App.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		denglu = App.next();
		// The account field is expected to hold the first name registered in this test.
		assertEquals("reader@mail.example", ((EditText) denglu.findViewById(R.id.edzhuanghu)).getText().toString());

		((EditText) denglu.findViewById(R.id.edmima)).setText("wrong");
		denglu.findViewById(R.id.radenglu).performClick();
		App.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) denglu.findViewById(R.id.edzhuanghu)).setText("nobody@mail.example");
		denglu.findViewById(R.id.radenglu).performClick();
		App.waitFor(() -> "无此用户,请检查账号是否正确!".equals(ShadowToast.getTextOfLatestToast()));
		// Neither failed login may set isdenglu.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(denglu).getString("isdenglu", ""));
	}

	@Test
	public void thirdPartyLogInLandsOnTheAccountWithTheServersUid() throws Exception {
		// tb_sina logs in through SinaWeibo; the preferences must then hold the uid, threelogin
		// true and the platform user id under key "3", matching the recorded type "3".
		loginScreen().findViewById(R.id.tb_sina).performClick();
		Activity success = App.next();
		assertTrue(success instanceof SuccessActivity);
		SharedPreferences mp = PreferenceManager.getDefaultSharedPreferences(success);
		assertEquals(MyApp.user.uid, mp.getString("uid", ""));
		assertTrue(mp.getBoolean("threelogin", false));
		assertEquals(ShareSDK.getPlatform(success, SinaWeibo.NAME).getDb().getUserId(), mp.getString("3", ""));
		assertEquals("3", MyApp.user.threeLogin.get(0).type);
		assertEquals("已登录：" + SinaWeibo.NAME + "用户", ((TextView) success.findViewById(R.id.login)).getText().toString());
	}

	@Test
	public void afterASwitchAnUnboundThirdPartyAccountIsBoundThenLogsIn() throws Exception {
		Activity success = member();
		// Switching clears the account; btn_login on the screen it opens leads to the login screen
		// with the platform icons.
		switchAccount(success).findViewById(R.id.btn_login).performClick();
		Activity denglu = App.next();
		// A platform not yet bound opens BindActivity with the toast below instead of logging in.
		denglu.findViewById(R.id.iv_douban).performClick();
		Activity bind = App.next();
		assertTrue(bind instanceof BindActivity);
		assertEquals("此第三方账号没有绑定,请进行绑定才可登录", ShadowToast.getTextOfLatestToast());
		bind.findViewById(R.id.tb_douban).performClick();
		// The bind pays 50 points on top of the 100 from registration, so the toast reads 150.
		App.waitFor(() -> "积分：150".equals(ShadowToast.getTextOfLatestToast()));
		bind.findViewById(R.id.tvback).performClick();
		// Back on the login screen, the same icon now logs in and isdenglu becomes "2".
		denglu.findViewById(R.id.iv_douban).performClick();
		assertTrue(App.next() instanceof SuccessActivity);
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(denglu).getString("isdenglu", ""));
	}

	@Test
	public void bindThenUnbindChangesTheRecordAndPointsOnce() throws Exception {
		// Reaches the binding screen from the personal centre through the points screen.
		Activity person = person(member());
		person.findViewById(R.id.jifen).performClick();
		Activity points = App.next();
		points.findViewById(R.id.bind).performClick();
		Activity bind = App.next();
		((MyButton) bind.findViewById(R.id.tb_qq)).performClick();
		// Binding QQ records type "4" and adds 50 to the 100 points.
		App.waitFor(() -> "积分：150".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", MyApp.user.threeLogin.get(0).type);

		// reopened, the screen shows the binding and its press unbinds
		bind.findViewById(R.id.tvback).performClick();
		// Reopening builds a fresh binding screen, which must show the existing binding.
		points.findViewById(R.id.bind).performClick();
		MyButton qq = (MyButton) App.next().findViewById(R.id.tb_qq);
		assertEquals("解除绑定", qq.getText().toString());
		qq.performClick();
		// Unbinding empties threeLogin, and the button text returns to the bonus offer.
		App.waitFor(() -> MyApp.user.threeLogin.isEmpty());
		assertEquals("已解除绑定", ShadowToast.getTextOfLatestToast());
		assertEquals("绑定送50积分", qq.getText().toString());

		qq.performClick(); // bound again: the bonus is not given twice
		App.waitFor(() -> MyApp.user.threeLogin.size() == 1);
		// Gives any late points update time to arrive before checking that the total stayed at
		// 150.
		App.settle(500);
		assertEquals(150, MyApp.points);
	}

	@Test
	public void accountScreenShowsTheUserAndSwitchingClearsIt() throws Exception {
		Activity person = person(member());
		person.findViewById(R.id.imLogin).performClick();
		Activity success = App.next();
		assertEquals("已登录：13800000000", ((TextView) success.findViewById(R.id.login)).getText().toString());
		// Points load after the screen opens, so the test waits for 100 before switching.
		App.waitFor(() -> MyApp.points == 100);
		Activity login = switchAccount(success);
		assertTrue(login instanceof LoginActivity);
		SharedPreferences mp = PreferenceManager.getDefaultSharedPreferences(login);
		// The default "x" shows the keys were stored as empty strings rather than left unset, and
		// MyApp.user.uid is emptied too.
		assertEquals("", mp.getString("uid", "x"));
		assertEquals("", login.getSharedPreferences("user_info", 0).getString("uid", "x"));
		assertEquals("", MyApp.user.uid);
	}

	@Test
	public void backOnTheLoginScreenOnlyAsksAndCancelStays() throws Exception {
		Activity login = loginScreen();
		// One Back press only shows a confirm dialog; neutral keeps the screen, and positive on
		// the next press finishes it.
		back(login);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		App.settle(100);
		assertFalse(login.isFinishing());
		back(login);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle(100);
		assertTrue(login.isFinishing());
	}

	@Test
	public void unbindingABindingTheServerReportedAsHadClosesTheLoadingDialog() throws Exception {
		member();
		// Opened directly after member, so the server binding below is made for MyApp.user.uid.
		Activity bind = App.launch(new Intent(RuntimeEnvironment.getApplication(), BindActivity.class));
		// QQ is already bound to this account on the server (from another device); the app's record lacks it
		Platform qzone = ShareSDK.getPlatform(bind, QZone.NAME);
		// showUser fills the platform's stored user id, which the binding request then sends.
		qzone.showUser(null);
		String uuid = qzone.getDb().getUserId();
		// Binds QQ on the server by a direct POST with type 4, so the app's own record still shows
		// QQ unbound.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.server.example/ebookreader/apiuser/bding").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("uid=" + MyApp.user.uid + "&type=4&uuid=" + uuid).getBytes("UTF-8"));
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"ok\""));
		MyButton qq = (MyButton) bind.findViewById(R.id.tb_qq);
		qq.performClick();
		// The first press tries to bind and is told the account is already bound.
		App.waitFor(() -> "第三方账号已绑定".equals(ShadowToast.getTextOfLatestToast()));
		qq.performClick();
		App.settle(300);
		// The second press then unbinds, and its loading dialog must be closed afterwards.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void back(Activity a) {
		// Both the down and the up event are sent, and the main looper is then idled so the dialog
		// the key opens exists when the test looks.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 返回 from the account screen, once its points have loaded: the personal centre. */
	private static Activity person(Activity success) throws Exception {
		// The account screen's points must have loaded before leaving it.
		App.waitFor(() -> MyApp.points == 100);
		success.findViewById(R.id.linback).performClick();
		Activity person = App.next();
		// its own points answer (behind the loading dialog that its VIP answer shows) must not land after a bind's
		Dialog loading = ReflectionHelpers.getField(person, "loading");
		// Waits until the loading dialog, read by reflection from the field named loading, has
		// been shown and then dismissed.
		App.waitFor(() -> ShadowDialog.getShownDialogs().contains(loading) && !loading.isShowing());
		return person;
	}

	/** 切换账号 on the account screen, confirmed; returns the log-in screen it opens. */
	private static Activity switchAccount(Activity success) throws Exception {
		success.findViewById(R.id.loginout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle(100);
		return App.next();
	}

	private static Activity loginScreen() throws Exception {
		// With no uid saved, WelcomeActivity's delayed routing opens LoginActivity, which App.next
		// returns.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		return App.next();
	}

	/** From the first-run login screen: 注册, fill the form, submit; returns the screen it opens. */
	private static Activity register(String name, String pw, String again) throws Exception {
		loginScreen().findViewById(R.id.tv_account).performClick();
		Activity zhuche = App.next();
		submit(zhuche, name, pw, again);
		return App.next();
	}

	private static void submit(Activity zhuche, String name, String pw, String again) {
		((EditText) zhuche.findViewById(R.id.account_user)).setText(name);
		((EditText) zhuche.findViewById(R.id.edmima)).setText(pw);
		((EditText) zhuche.findViewById(R.id.edqueren)).setText(again);
		// butTjia submits the form; its result arrives as a toast, a dialog or a new screen.
		zhuche.findViewById(R.id.butTjia).performClick();
	}

	/** A new user registers and logs in; returns the account screen. */
	private static Activity member() throws Exception {
		// Registers a phone-style name and logs in with it, so each caller starts from
		// SuccessActivity with the 100 registration points on their way.
		return logIn(register("13800000000", "pw1", "pw1"), "13800000000", "pw1");
	}

	private static Activity logIn(Activity denglu, String name, String pw) throws Exception {
		((EditText) denglu.findViewById(R.id.edzhuanghu)).setText(name);
		((EditText) denglu.findViewById(R.id.edmima)).setText(pw);
		denglu.findViewById(R.id.radenglu).performClick();
		return App.next();
	}
}
