/*
 * Robolectric tests of a magazine's issue list, an issue's details, following a magazine, the
 * followed tab and the daily log-in reward, all against the stub server. setUp only resets through
 * App.start(), so each test first calls App.home() to make a guest. After that, restart() reopens
 * the app as a returning user, which goes straight to home. post() talks to the server's port
 * directly. It is used to read what the server holds, to record purchases, and to claim rewards
 * outside the app, so that each test can check the server's state against what the screens show.
 */
package com.telribex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.ches_telribex.GuanzhuActivity;
import com.telribex.horizontal.ZhazhiXQingAct;
import com.telribex.stub.ContentServer;
import com.telribex.tabhost.MyThostAct;
import com.telribex.utils.MyApp;
import com.telribex.zaixianshuc.WelcomeActivity;
import com.telribex.zaixianshuc.ZhazhiliebiaoAct1;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J13-J17: a magazine's issues, an issue's details, follow, the followed tab, the daily log-in reward. */
@RunWith(RobolectricTestRunner.class)
public class MagazineTest {
	/**
	 * The stub server from App.start. The tests use it for direct posts and to confirm payments.
	 */
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = App.start();
	}

	/** Opens the list with the extras a store cover gives (TuijianActivity), as the store is mended meanwhile. */
	private static ZhazhiliebiaoAct1 issues(String qkid, String title) throws Exception {
		// bid is "1" followed by qkid, so 101 gives 1101, which is the bid follow() waits for in
		// the server's list.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhazhiliebiaoAct1.class);
		i.putExtra("qkid", qkid).putExtra("title", title).putExtra("bid", "1" + qkid).putExtra("num", "3");
		ZhazhiliebiaoAct1 list = (ZhazhiliebiaoAct1) App.launch(i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// The list is ready once the year pager holds a grid tagged 0.
		App.waitFor(() -> page(list, 0) != null);
		return list;
	}

	private static GridView page(Activity list, int n) {
		// Each page of the year pager is a GridView tagged with its index, where 0 is the first
		// year tab shown.
		return (GridView) list.findViewById(R.id.viewpager_shujia).findViewWithTag(n);
	}

	/** Taps an issue of the list's first page and waits for its details. */
	private static ZhazhiXQingAct detail(ZhazhiliebiaoAct1 list, int n) throws Exception {
		GridView g = page(list, 0);
		// The cell's view, position and id are all given as n, the way a tap on that cover reports
		// them.
		g.performItemClick(g.getChildAt(n), n, n);
		ZhazhiXQingAct d = (ZhazhiXQingAct) App.next();
		App.waitFor(() -> d.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
		return d;
	}

	private static List<String> buttons(Activity d) {
		List<String> out = new ArrayList<String>();
		// The texts of all buttons are gathered in a fixed order. Hidden buttons add nothing, so
		// the list shows exactly which buttons an issue offers.
		for (int id : new int[] { R.id.butxiazai, R.id.butxiazai1, R.id.butyuedus, R.id.butdu, R.id.butjiag1, R.id.butjifen }) {
			out.addAll(App.texts(d.findViewById(id)));
		}
		return out;
	}

	private static void tap(View v) {
		// DOWN and UP are sent at the same time and point. This is a tap for views that react to
		// touch events rather than to performClick.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Shows home's 关注 tab once its list has loaded. */
	private static GuanzhuActivity followedTab(MyThostAct home) throws Exception {
		GuanzhuActivity tab = (GuanzhuActivity) App.tab(home, "关注");
		// The adapter is only set once the followed-list answer has arrived.
		App.waitFor(() -> ((GridView) tab.findViewById(R.id.gridbianji)).getAdapter() != null);
		return tab;
	}

	/** Starts the app again: the launcher, then home. */
	private static MyThostAct restart() throws Exception {
		// With a guest already stored, the launcher goes straight to home without the login
		// screen.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		return (MyThostAct) App.next();
	}

	/** A plain request of the test's own to the server (which takes values it cannot decrypt as they are). */
	private String post(String path, String form) {
		try {
			// Any IOException is rethrown unchecked, so lambdas passed to waitFor can call this.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String follows() {
		// Returns the server's list of magazines this user follows; the tests expect "[]" when
		// there are none.
		return post("/ebookreader/apigz", "uid=" + MyApp.user.uid);
	}

	/** Follows 财经视野 from the details of its latest issue; returns its issue list. */
	private ZhazhiliebiaoAct1 follow() throws Exception {
		ZhazhiliebiaoAct1 list = issues("101", "财经视野");
		// butguanz toggles following. This press follows, and the unfollow test presses it a
		// second time to unfollow.
		detail(list, 0).findViewById(R.id.butguanz).performClick();
		App.waitFor(() -> follows().contains("\"bid\":\"1101\""));
		return list;
	}

	@Test
	public void issueListShowsYearPagesAndThisUsersPrices() throws Exception {
		App.home();
		ZhazhiliebiaoAct1 list = issues("102", "商道月刊");
		// Year tabs run from newest to oldest, and each page shows the prices that apply to this
		// user.
		assertEquals(List.of("2026", "2025"), App.texts(list.findViewById(R.id.hscroll_linear)));
		assertEquals(List.of("商道月刊", "2026年第11期", "¥6.00", "商道月刊", "2026年第8期", "¥8.00"), App.texts(page(list, 0)));
		assertEquals(List.of("商道月刊", "2025年第12期", "¥4.00"), App.texts(page(list, 1)));
		// an issue's name is drawn in the list's grey
		assertEquals(0xff666666, ((TextView) page(list, 1).getChildAt(0).findViewById(R.id.bookstore_tv_state)).getCurrentTextColor());

		// the test itself records a bought issue and a subscription (payment answers unpaid otherwise)
		post("/ebookreader/zfbtrade/book", "uid=" + MyApp.user.uid + "&id=10101");
		// lastOrderId is the order made by the post just before it, so each confirm must directly
		// follow its own post.
		assertTrue(server.confirmPayment(server.lastOrderId()));
		post("/ebookreader/zfbtrade/channel", "uid=" + MyApp.user.uid + "&channel_id=1011");
		assertTrue(server.confirmPayment(server.lastOrderId()));
		list = issues("101", "财经视野");
		assertEquals(List.of("2026", "免费"), App.texts(list.findViewById(R.id.hscroll_linear)));
		assertEquals(List.of("财经视野", "2026年第11期", "已购买", "财经视野", "2026年第8期", "已订阅"), App.texts(page(list, 0)));
		assertEquals(List.of("财经视野", "2025年第12期", "免费"), App.texts(page(list, 1)));
	}

	@Test
	public void aMagazineWithoutIssuesClosesItsLoadingDialog() throws Exception {
		App.home();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhazhiliebiaoAct1.class);
		i.putExtra("qkid", "999").putExtra("title", "无刊").putExtra("bid", "1999").putExtra("num", "0");
		App.launch(i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// A qkid with no issues gives an empty answer; the test passes as long as the loading
		// dialog closes rather than staying open.
		App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void issueDetailsOfferTheButtonsItsPriceGives() throws Exception {
		App.home();
		ZhazhiXQingAct d = detail(issues("101", "财经视野"), 0);
		assertEquals(List.of("2026年第11期"), App.texts(d.findViewById(R.id.tv2)));
		// A priced issue offers trial, price and points buttons, while the back-issue grid shows
		// the magazine's other issues.
		assertEquals(List.of("试读", "¥5.00", "50积分"), buttons(d));
		GridView back = (GridView) d.findViewById(R.id.gridView1);
		assertEquals(List.of("财经视野", "2026年第8期", "¥6.00", "财经视野", "2025年第12期", "免费"), App.texts(back));

		// a guest who taps the price is sent to register first
		d.findViewById(R.id.butjiag1).performClick();
		assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先注册登录！！"));

		// The second back issue is free, so its details offer only read online and download.
		tap(((ViewGroup) back.getChildAt(1)).findViewById(R.id.bookstore_iv));
		ZhazhiXQingAct free = (ZhazhiXQingAct) App.next();
		App.waitFor(() -> free.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
		assertEquals(List.of("2025年第12期"), App.texts(free.findViewById(R.id.tv2)));
		assertEquals(List.of("在线阅读", "下载"), buttons(free));
	}

	@Test
	public void followAddsTheMagazineToTheFollowedTabAndUnfollowRemovesIt() throws Exception {
		MyThostAct home = App.home();
		ZhazhiliebiaoAct1 list = follow();
		assertTrue(App.texts(followedTab(home).findViewById(R.id.gridbianji)).contains("财经视野"));

		detail(list, 0).findViewById(R.id.butguanz).performClick();
		// The test waits until the server's list is empty, so the count of 0 after the restart
		// comes from the server.
		App.waitFor(() -> follows().equals("[]"));
		assertEquals(0, ((GridView) followedTab(restart()).findViewById(R.id.gridbianji)).getCount());
	}

	@Test
	public void aFollowedMagazineWithANewIssueShowsItsCountAndTheHomeDotUntilRead() throws Exception {
		MyThostAct home = App.home();
		follow();
		GridView first = (GridView) followedTab(home).findViewById(R.id.gridbianji);
		// The leading "1" is the new-issue count drawn over the cover.
		assertEquals(List.of("1", "财经视野", "(共3期)"), App.texts(first));
		// home's tab bar shows how many are followed; a cover's frame is the cover's size
		assertEquals(List.of("1"), App.texts(home.findViewById(R.id.main_tab_new_message)));
		View cell = first.getChildAt(0);
		assertEquals(cell.findViewById(R.id.bookstore_iv).getLayoutParams().width, cell.findViewById(R.id.images).getLayoutParams().width);

		home = restart();
		// The dot on home shows while a followed magazine has unread new issues. Opening the
		// magazine's list sets newnum to 0 on the server, and the next restart hides the dot.
		assertEquals(View.VISIBLE, home.findViewById(R.id.imageView1).getVisibility());
		tap(followedTab(home).findViewById(R.id.bookstore_iv));
		ZhazhiliebiaoAct1 list = (ZhazhiliebiaoAct1) App.next();
		App.waitFor(() -> page(list, 0) != null);
		App.waitFor(() -> follows().contains("\"newnum\":\"0\""));

		home = restart();
		assertEquals(View.GONE, home.findViewById(R.id.imageView1).getVisibility());
		GridView now = (GridView) followedTab(home).findViewById(R.id.gridbianji);
		assertEquals(List.of("财经视野", "(共3期)"), App.texts(now));
		// the row that showed the count, reused for the magazine now read, drops it
		assertEquals(List.of("财经视野", "(共3期)"), App.texts(now.getAdapter().getView(0, first.getChildAt(0), now)));
	}

	@Test
	public void theDailyRewardIsClaimedOnceADay() throws Exception {
		MyThostAct home = App.home();
		followedTab(home);
		// The reward popup appears after the followed tab, from its own answer.
		App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		App.waitFor(pop::isShowing);
		// Only the first five texts are checked: the heading, then the points and day label for
		// days 1 and 2.
		assertEquals(List.of("每日登录送积分", "5积分", "第1天", "10积分", "第2天"), App.texts(pop.getContentView()).subList(0, 5));
		// a second tap before the answer is a second claim the same day: the server refuses it
		int toasts = ShadowToast.shownToastCount();
		pop.getContentView().findViewById(R.id.delque).performClick();
		pop.getContentView().findViewById(R.id.delque).performClick();
		// Counting toasts before and after shows that only one appeared, so the refused second
		// claim shows nothing.
		App.waitFor(() -> !pop.isShowing());
		App.settle(500);
		assertEquals("登录奖励已领取,总积分:55", ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// 55 is the guest's starting 50 plus the day-1 reward of 5.
		assertEquals(55, MyApp.points);

		home = restart();
		followedTab(home);
		App.settle(500);
		// The latest popup is still the old one, so after the restart no new reward popup opened.
		assertEquals(pop, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// The server confirms the claim: another claim today answers "had", and day 1 is marked
		// with status 1.
		assertEquals("{\"status\":\"had\"}", post("/ebookreader/apijf/dayjf", "uid=" + MyApp.user.uid));
		assertTrue(post("/ebookreader/apijf/day", "uid=" + MyApp.user.uid).startsWith("[{\"day\":\"1\",\"title\":\"第1天\",\"point\":\"5\",\"status\":\"1\""));
	}
}
