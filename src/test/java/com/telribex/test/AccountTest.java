package com.telribex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.utils.MyApp;
import com.telribex.utils.User;
import com.telribex.zaixianshuc.DengluActivity;
import com.telribex.zaixianshuc.LoginActivity;
import com.telribex.zaixianshuc.SuccessActivity;
import com.telribex.zaixianshuc.WelcomeActivity;
import com.telribex.zaixianshuc.ZhucheActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3 register, J4 log in, J5 third-party log-in, J6 bind and unbind, J7 account view and switch. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() throws Exception {
		App.start();
		MyApp.user = new User();
		MyApp.username = null;
		MyApp.points = 0;
		MyApp.binds.clear();
	}

	@Test
	public void newNameRegistersWithItsBonusAndOpensLogIn() throws Exception {
		Activity denglu = register("reader@mail.example", "pw1", "pw1");
		assertTrue(denglu instanceof DengluActivity);
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("reader@mail.example", MyApp.user.username);
		assertEquals(100, MyApp.points);
	}

	@Test
	public void nameAndPasswordLogInShowsTheAccount() throws Exception {
		Activity denglu = register("13800000000", "pw1", "pw1");
		Activity success = logIn(denglu, "13800000000", "pw1");
		assertTrue(success instanceof SuccessActivity);
		SharedPreferences mp = PreferenceManager.getDefaultSharedPreferences(success);
		assertEquals("2", mp.getString("isdenglu", ""));
		assertEquals(MyApp.user.uid, mp.getString("uid", ""));
		assertEquals("已登录：13800000000", ((TextView) success.findViewById(R.id.login)).getText().toString());
		App.waitFor(() -> MyApp.points == 100);
	}

	// ---------------------------------------------------------------- helpers

	private static Activity loginScreen() throws Exception {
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
		zhuche.findViewById(R.id.butTjia).performClick();
	}

	private static Activity logIn(Activity denglu, String name, String pw) throws Exception {
		((EditText) denglu.findViewById(R.id.edzhuanghu)).setText(name);
		((EditText) denglu.findViewById(R.id.edmima)).setText(pw);
		denglu.findViewById(R.id.radenglu).performClick();
		return App.next();
	}
}
