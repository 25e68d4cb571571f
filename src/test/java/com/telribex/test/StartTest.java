/*
 * Drives start-up and exit under Robolectric. The welcome screen opens login on a first run, and
 * opens the MyThostAct tab host once a uid is saved. A guest reaches home with its shelf, 关注 and
 * 收藏 tabs, and the back key raises an exit dialog. Every test begins from App.start() in setUp.
 * The tests read static state they share with the app (MyApp.user, MyApp.MYTAB,
 * ShujiaGroupTab.group) and the default shared preferences that home writes, so an assertion can
 * fail from what an earlier step left there as well as from the screen under test.
 */
package com.telribex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.telribex.ches_telribex.ShujiaActivity;
import com.telribex.tabhost.MyThostAct;
import com.telribex.tabhost.ShujiaGroupTab;
import com.telribex.utils.MyApp;
import com.telribex.utils.User;
import com.telribex.ches_telribex.GuanzhuActivity;
import com.telribex.zaixianshuc.LoginActivity;
import com.telribex.zaixianshuc.Shouchang1Activity;
import com.telribex.zaixianshuc.WelcomeActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J1 start, J2 try as a guest, J43 exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		App.start();
	}

	@Test
	public void firstRunOpensLoginAndARunAfterItOpensHome() throws Exception {
		// With nothing saved yet, the welcome screen has to move on to the login screen and not to
		// home.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(App.next() instanceof LoginActivity);

		// Reaching home leaves the user's uid in the default preferences, as the next test also
		// checks; it is read here to compare against the second launch.
		String uid = PreferenceManager.getDefaultSharedPreferences(App.home()).getString("uid", "");
		// A blank User drops the uid held in memory, so the match at the end proves the second
		// welcome screen reloaded it from preferences.
		MyApp.user = new User();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(App.next() instanceof MyThostAct);
		assertEquals(uid, MyApp.user.uid);
	}

	@Test
	public void guestReachesHomeWithItsThreeTabs() throws Exception {
		MyThostAct home = App.home();
		// Guest entry has to leave isdenglu as "1" and the guest's uid in the default preferences,
		// the saved state that the first test shows makes a later launch skip login.
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(home).getString("isdenglu", ""));
		assertEquals(MyApp.user.uid, PreferenceManager.getDefaultSharedPreferences(home).getString("uid", ""));
		assertEquals(2, MyApp.MYTAB);
		assertTrue(App.tab(home) instanceof ShujiaGroupTab);
		// The shelf group keeps its screens in a LocalActivityManager, so the shelf screen is
		// looked up there under the id ShujiaActivity and not found as a tab.
		assertTrue(ShujiaGroupTab.group.getLocalActivityManager().getActivity("ShujiaActivity") instanceof ShujiaActivity);
		assertTrue(App.tab(home, "关注") instanceof GuanzhuActivity);
		assertTrue(App.tab(home, "收藏") instanceof Shouchang1Activity);
	}

	@Test
	public void backAndConfirmExitsAndClearsTheReadingCache() throws Exception {
		MyThostAct home = App.home();
		App.tab(home);
		// The page sits one folder below CACHE_BOOKSHARE, so the check also shows that exit
		// removes nested folders, not only top-level files.
		File cached = new File(MyApp.CACHE_BOOKSHARE, "1/page.html");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		// Only ACTION_DOWN is sent, so the exit question must already appear on the key press; the
		// next test adds the release.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion may finish after the click returns, so the test waits for the file to
		// vanish instead of asserting at once.
		App.waitFor(() -> !cached.exists());
		assertTrue(ShujiaGroupTab.group.getLocalActivityManager().getActivity("ShujiaActivity").isFinishing());
		assertFalse(cached.exists());
	}

	@Test
	public void backOnlyAsksAndCancelStaysHome() throws Exception {
		MyThostAct home = App.home();
		App.tab(home);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The release must not act a second time: after down and up the dialog is still open and
		// home is not finishing, so leaving always needs the positive button.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertFalse(home.isFinishing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button only closes the dialog; home must still be running once it has
		// closed.
		App.waitFor(() -> !ask.isShowing());
		assertFalse(home.isFinishing());
	}
}
