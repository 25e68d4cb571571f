/*
 * Robolectric tests that a fresh guest can favourite articles, use both favourites lists, share,
 * and earn points against the stub server. setUp runs App.start() and then App.home(), so every
 * test starts from reset server content and cleared app statics, with a new guest logged in on the
 * home screen. Screen actions go through the app's own activities. held() and add() talk to the
 * server directly, using the guest's uid from the default preferences, to check or seed what the
 * server keeps. Toasts, dialogs and started intents are read from Robolectric's shadows once
 * waitFor or settle has let the background answers land.
 */
package com.telribex.test;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.images.MD5Encoder;
import com.telribex.ches_telribex.GuanzhuActivity;
import com.telribex.tabhost.MyThostAct;
import com.telribex.utils.MyApp;
import com.telribex.zaixianshuc.BindActivity;
import com.telribex.zaixianshuc.JifenActivity;
import com.telribex.zaixianshuc.ShouCReading;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J32 favourite while reading, J33 the favourites lists, J34 share an article, J35 points, J36 share the app. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {
	/**
	 * This is the toast for the first share, which gives the bonus. HAD is the toast for any later
	 * share, which gives nothing.
	 */
	private static final String SHARED = "感谢您分享本应用成功,获赠100积分!";
	private static final String HAD = "感谢您分享本应用,您已通过分享赚取过积分,本次分享将不获赠积分!";

	/**
	 * The home screen made in setUp; tab() and person() both start from it.
	 */
	private MyThostAct home;

	@Before
	public void setUp() throws Exception {
		App.start();
		home = App.home();
	}

	@Test
	public void readerFavouritesTheArticleAndTakesItBack() throws Exception {
		Activity reader = reader();
		PopupWindow pop = menu(reader);
		pop.getContentView().findViewById(R.id.btn_bookmark).performClick();
		// The toast is the only on-screen sign that the server took the favourite. held() then
		// checks the server's list for the article's wid, zip and title.
		App.waitFor(() -> "收藏成功，请到收藏列表查看".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(held().contains("\"wid\":\"1120201\",\"zip\":\"http://files.example/zip/11202/1120201.zip\",\"title\":\"走近摄影\""));

		// The menu asks the server for the favourites each time it opens, so it has to be reopened
		// before it shows delete in place of favourite.
		pop.dismiss();
		pop = menu(reader);
		View del = pop.getContentView().findViewById(R.id.btn_bookdel);
		App.waitFor(() -> del.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, pop.getContentView().findViewById(R.id.btn_bookmark).getVisibility());
		del.performClick();
		App.waitFor(() -> "取消收藏成功，请到收藏列表查看".equals(ShadowToast.getTextOfLatestToast()));
		// An empty JSON array means the server holds no favourites for this guest.
		assertEquals("[]", held());
	}

	@Test
	public void favouritesTabListsOpensAndDeletesTheArticle() throws Exception {
		// Favouriting through the reader leaves exactly one item in the list.
		favourite();
		Activity tab = App.tab(home, "收藏");
		ListView list = (ListView) tab.findViewById(R.id.listshou);
		App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertTrue(App.texts(tab.getWindow().getDecorView()).contains("走近摄影"));
		shadowOf(list).performItemClick(0);
		// The article is closed again, so the next start that next() sees comes from this list.
		openedArticle().finish();

		// Pressing lin1, clicking the row and then pressing lin4 must remove the row from both the
		// adapter and the server.
		tab.findViewById(R.id.lin1).performClick();
		App.waitFor(() -> list.getChildCount() == 1);
		shadowOf(list).performItemClick(0);
		tab.findViewById(R.id.lin4).performClick();
		App.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", held());
	}

	@Test
	public void personalFavouritesOpenShareByTheSystemAndLongPressDeletes() throws Exception {
		favourite();
		person().findViewById(R.id.shouchang).performClick();
		Activity mine = App.next();
		ListView list = (ListView) mine.findViewById(R.id.listshou);
		App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Activity article = openedArticle();
		article.findViewById(R.id.read_menu_share).performClick();
		// Sharing starts a chooser. The intent wrapped in its EXTRA_INTENT carries the text, which
		// ends with the article's share page built from the issue's bookno and the article's wid.
		App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("客户端http://files.example/share/TW112202608/1120201.html"));
		article.finish();

		// The long-click listener is called directly with a null view at position 0. The dialog's
		// positive button then confirms the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", held());
	}

	@Test
	public void personalFavouritesLongPressOnlyAsksToDelete() throws Exception {
		// The favourite is seeded on the server, so the list shows it without going through the
		// reader.
		add("1120201");
		person().findViewById(R.id.shouchang).performClick();
		ListView list = (ListView) App.next().findViewById(R.id.listshou);
		App.waitFor(() -> list.getChildCount() == 1);
		// This is a real press at one point: DOWN, then a second of looper time (past the
		// long-press timeout), then UP. The list sees a long press, not a click, so it must ask to
		// delete and start nothing.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		App.settle(1000);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
		App.settle(200);
		assertEquals("确定要删除吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertNull(nextStarted());
	}

	@Test
	public void favouritesTabRowReusedForAnotherArticleShowsItsOwnSummaryAndTick() throws Exception {
		add("1120201");
		add("1120202");
		Activity tab = App.tab(home, "收藏");
		ListView list = (ListView) tab.findViewById(R.id.listshou);
		tab.findViewById(R.id.lin1).performClick();
		App.waitFor(() -> list.getChildCount() == 2);
		shadowOf(list).performItemClick(0);
		String second = App.texts(list.getChildAt(1)).toString();
		// Row 0 is passed as the convertView for position 1. The reused row must show exactly the
		// texts of row 1 and must not keep the tick that row 0 got from the click.
		View reused = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertEquals(second, App.texts(reused).toString());
		assertFalse(((CheckBox) reused.findViewById(R.id.check)).isChecked());
	}

	@Test
	public void sharingAnArticleGivesTheBonusOnce() throws Exception {
		Activity reader = reader();
		reader.findViewById(R.id.read_menu_share).performClick();
		App.waitFor(() -> SHARED.equals(ShadowToast.getTextOfLatestToast()));
		reader.findViewById(R.id.read_menu_share).performClick();
		App.waitFor(() -> HAD.equals(ShadowToast.getTextOfLatestToast()));
		// The guest starts with 50 points, as the points-screen test shows. One bonus of 100 plus
		// a refused second share gives 150.
		assertEquals(150, MyApp.points);
	}

	@Test
	public void pointsScreenShowsTheServerTotalAndItsWaysToEarn() throws Exception {
		Activity person = person();
		person.findViewById(R.id.tvrenwu).performClick();
		Activity points = App.next();
		assertTrue(points instanceof JifenActivity);
		assertEquals("50", ((TextView) points.findViewById(R.id.tvjifen)).getText().toString());
		points.findViewById(R.id.linjifen2).performClick();
		// linjifen2 only shows this toast and starts nothing.
		assertEquals("正在开发中...", ShadowToast.getTextOfLatestToast());
		points.findViewById(R.id.bind).performClick();
		// Only the started intent is checked; BindActivity itself is never launched.
		assertEquals(BindActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void sharingTheAppGivesTheBonusOnceAndThePointsShow() throws Exception {
		Activity person = person();
		person.findViewById(R.id.jifen).performClick();
		Activity points = App.next();
		points.findViewById(R.id.linjifen3).performClick();
		App.waitFor(() -> SHARED.equals(ShadowToast.getTextOfLatestToast()));
		points.findViewById(R.id.linjifen3).performClick();
		App.waitFor(() -> HAD.equals(ShadowToast.getTextOfLatestToast()));
		person.findViewById(R.id.jifen).performClick();
		// Opening the points screen again shows the server's new total: 50 plus the bonus of 100.
		assertEquals("150", ((TextView) App.next().findViewById(R.id.tvjifen)).getText().toString());
	}

	// ---------------------------------------------------------------- helpers

	/** The first article of a trial issue, reached as a reader does: details, 试读, 开始阅读, its contents. */
	private static Activity reader() throws Exception {
		// The trial issue is opened through App.issue, which makes its bid 1112. Pressing butdu
		// asks for the trial, and butkaidu only shows once that answer arrives.
		Activity details = App.issue("11202", "TW112202608", "112", "文艺书简");
		details.findViewById(R.id.butdu).performClick();
		App.waitFor(() -> details.findViewById(R.id.butkaidu).getVisibility() == View.VISIBLE);
		details.findViewById(R.id.butkaidu).performClick();

		Activity contents = App.next();
		// The first row of the contents list opens the reader on the first article.
		shadowOf((ListView) contents.findViewById(R.id.main_scrollview)).performItemClick(0);
		return App.next();
	}

	/** The reader's 收藏 menu, once it has asked the server for the favourites. */
	private static PopupWindow menu(Activity reader) throws Exception {
		reader.findViewById(R.id.read_menu_bookmark).performClick();
		// About 300 ms of wall time, roughly 1.5 s of looper time, lets the menu's favourites
		// request answer before the popup is returned.
		App.settle(300);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void favourite() throws Exception {
		Activity reader = reader();
		menu(reader).getContentView().findViewById(R.id.btn_bookmark).performClick();
		App.waitFor(() -> "收藏成功，请到收藏列表查看".equals(ShadowToast.getTextOfLatestToast()));
		reader.finish();
	}

	/** Home, the 关注 tab, its person button. */
	private Activity person() throws Exception {
		((GuanzhuActivity) App.tab(home, "关注")).findViewById(R.id.lin1).performClick();
		Activity person = App.next();
		// its own points answer (behind the loading dialog that its VIP answer shows) must not land after a share's
		Dialog loading = ReflectionHelpers.getField(person, "loading");
		// The dialog must have been shown and then closed. Checking only that it is not showing
		// would already pass before it ever opens.
		App.waitFor(() -> ShadowDialog.getShownDialogs().contains(loading) && !loading.isShowing());
		return person;
	}

	/** The favourites reader a list item opened, showing the article's title. */
	private static Activity openedArticle() throws Exception {
		Activity read = App.next();
		assertTrue(read instanceof ShouCReading);
		assertEquals("走近摄影", ((TextView) read.findViewById(R.id.top_tv_title)).getText().toString());
		return read;
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Favourites an article of 文艺书简 on the server for this guest, as another device would. */
	private static void add(String wid) throws Exception {
		String uid = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("uid", "");
		// This host reaches the stub only through the proxy properties that App.start set.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.magazine.example/tuwen/apisc/add").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("uid=" + uid + "&id=" + wid).getBytes(UTF_8));
		// Seeding counts only if the server's answer contains an ok marker; otherwise the test
		// stops here.
		assertTrue(new String(c.getInputStream().readAllBytes(), UTF_8).contains("\"ok\""));
	}

	/** What the server holds as this guest's favourites (its list, asked with a plain uid). */
	private static String held() throws Exception {
		// The uid is the one the app stored for the guest, so the list asked for is the one the
		// app itself changes.
		String uid = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("uid", "");
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.magazine.example/tuwen/apisc/list").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("uid=" + uid).getBytes(UTF_8));
		return new String(c.getInputStream().readAllBytes(), UTF_8);
	}

	/** With a magazine opened, the favourites list fetches each article into that magazine's folder of the book cache. */
	@Test
	public void favouritesListFetchesTheArticleIntoTheBookFolder() throws Exception {
		favourite();
		// Opening an issue of magazine 101 sets which folder the favourites tab fetches into. The
		// article must then appear as CACHE_BOOKSHARE/101/<MD5 of its zip URL>/info.html.
		App.issue("10103", "GK101202512", "101", "财经视野");
		App.tab(home, "收藏");
		String md5 = MD5Encoder.EncoderByMd5("http://files.example/zip/11202/1120201.zip");
		App.waitFor(() -> new File(MyApp.CACHE_BOOKSHARE, "101/" + md5 + "/info.html").exists());
	}
}
