/*
 * Robolectric tests drive the personal-centre screens end to end against the stub ContentServer
 * that App.start returns, and most of them reach those screens through the shared person() walk
 * from the home tabs. Each test clicks through real activities, takes each new screen with
 * App.next, and checks texts, toasts, dialogs and the static MyApp state the screens change:
 * points, download tasks and the picture cache folder. The confirm, tap and post helpers press the
 * latest dialog's positive button, send a down and up touch pair, and write a form to the server
 * directly, so a test can set up server state without going through the store screens.
 */
package com.telribex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.allen.View.MyPreference;
import com.lorribex.mrs.listen.UpdateService;
import com.telribex.Magazine.R;
import com.telribex.ches_telribex.GuanzhuActivity;
import com.telribex.stub.ContentServer;
import com.telribex.tabhost.MyTabyhosAct;
import com.telribex.tabhost.MyThostAct;
import com.telribex.tabhost.MyThostAct2;
import com.telribex.tabhost.MyThostAct3;
import com.telribex.utils.MyApp;
import com.telribex.zaixianshuc.BangZhuActivity;
import com.telribex.zaixianshuc.MianfeijifActivity;
import com.telribex.zaixianshuc.PersonActivity;
import com.telribex.zaixianshuc.WelcomeActivity;
import com.teltetra.view.CustomDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J37 app wall and downloads, J39 cache, J40 guides, J41 update check, J42 message centre. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {
	/**
	 * Kept so a test can change what the server answers, such as the version it offers or a user's
	 * stored events.
	 */
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from App.start's state with its own server
		// handle.
		server = App.start();
	}

	/** Home, the 关注 tab, its person button. */
	private static PersonActivity person() throws Exception {
		// The casts make the test fail at once if the 关注 tab or the lin1 entry leads to any other
		// screen.
		MyThostAct home = App.home();
		GuanzhuActivity follow = (GuanzhuActivity) App.tab(home, "关注");
		follow.findViewById(R.id.lin1).performClick();
		PersonActivity person = (PersonActivity) App.next();
		// its own points answer (behind the loading dialog that its VIP answer shows) must not land after a later step's
		Dialog loading = ReflectionHelpers.getField(person, "loading");
		// The condition holds only once the loading dialog has been shown and then closed, so the
		// screen's startup answers have arrived before a test reads or changes points; testing
		// isShowing alone would pass before the dialog ever appeared.
		App.waitFor(() -> ShadowDialog.getShownDialogs().contains(loading) && !loading.isShowing());
		return person;
	}

	/**
	 * The latest dialog must be an AlertDialog or the cast fails; the 200 ms settle gives the work
	 * the button starts time to run before the caller checks results.
	 */
	private static void confirm() throws InterruptedException {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle(200);
	}

	@Test
	public void appWallDownloadPausesResumesAndItsInstallCreditsPointsOnce() throws Exception {
		// jifen opens a points screen whose linjifen1 starts the wall; the wall is then built by
		// hand from the intent that click started.
		person().findViewById(R.id.jifen).performClick();
		App.next().findViewById(R.id.linjifen1).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The controller is kept so the finished wall can be paused, stopped and destroyed, and
		// the same intent reopens the wall later for the install broadcast.
		ActivityController<MianfeijifActivity> wallc = Robolectric.buildActivity(MianfeijifActivity.class, i).setup();
		MianfeijifActivity wall = wallc.get();
		GridView grid = (GridView) wall.findViewById(R.id.gridView1);
		// Three cells with two texts each, name and reward, give the six texts checked next.
		App.waitFor(() -> grid.getChildCount() == 3);
		assertEquals(List.of("随手记事", "送30积分", "天气早知道", "送20积分", "口袋词典", "送50积分"), App.texts(grid));
		// Tapping the first cell asks for confirmation; once it is confirmed, the cell's status
		// text shows the download has started.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		confirm();
		assertEquals("下载中...", ((TextView) grid.getChildAt(0).findViewById(R.id.tv2)).getText().toString());
		wall.findViewById(R.id.tvxiaz).performClick();
		MyThostAct3 manager = (MyThostAct3) App.next();
		assertTrue(wall.isFinishing());
		wallc.pause().stop().destroy();
		// the system starts the download service (here once the manager shows; its list follows message 256)
		Intent service;
		// Started services are taken off the queue in order until the UpdateService one, so any
		// other service started earlier is passed over; the loop relies on that service having
		// been queued.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(UpdateService.class.getName()));
		// Robolectric does not run a started service by itself, so the test creates it from the
		// queued intent and delivers a start command with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);

		ListView list = (ListView) manager.findViewById(R.id.listview);
		// the running row shows the progress the service reports
		App.waitFor(() -> list.getChildCount() == 1
				&& ((TextView) list.getChildAt(0).findViewById(R.id.tv2)).getText().toString().matches("[1-9][0-9]?%"));
		list.getChildAt(0).findViewById(R.id.btn).performClick();
		App.settle(300);
		// The progress read 300 ms after the pause must be the same a second later, which shows
		// the paused task no longer advances.
		int paused = MyApp.allDownTasks.get(0).getProgress();
		assertEquals(List.of("随手记事", "已暂停", "继续"), App.texts(list));
		App.settle(1000);
		assertEquals(paused, MyApp.allDownTasks.get(0).getProgress());
		// The same row button now resumes the task, and the wait ends once the first task reports
		// 100.
		list.getChildAt(0).findViewById(R.id.btn).performClick();
		App.waitFor(() -> MyApp.allDownTasks.get(0).getProgress() == 100);
		RadioGroup tabs = (RadioGroup) manager.findViewById(R.id.rg);
		((RadioButton) tabs.getChildAt(1)).setChecked(true);
		App.settle(200);
		// The second radio button shows the finished tab; subList(3, 8) skips the first three
		// texts of the window and takes the two tab counts and then the finished row's name,
		// status and button.
		assertEquals(List.of("正在下载(0)", "下载完成(1)", "随手记事", "已下载(100%)", "安装"), App.texts(tabs.getRootView()).subList(3, 8));
		list.getChildAt(0).findViewById(R.id.btn).performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The install button starts an activity for an APK; the file behind its data path must be
		// larger than 1 << 20 = 1048576 bytes, so a real download was written, not an empty file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 1 << 20);

		// the system tells of the installed package while the wall is open again: its points are credited once
		Robolectric.buildActivity(MianfeijifActivity.class, i).setup();
		int before = MyApp.points;
		int toasts = ShadowToast.shownToastCount();
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"));
		// the system also delivers to receivers the manifest declares: none, so one install sends one request
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(added, 0).isEmpty());
		RuntimeEnvironment.getApplication().sendBroadcast(added);
		// The credit arrives asynchronously; 30 is the reward the first cell shows.
		App.waitFor(() -> MyApp.points == before + 30);
		App.settle(300);
		// The first broadcast must add exactly one toast.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("应用已安装！", ShadowToast.getTextOfLatestToast());
		// A second identical broadcast must give the already-installed toast and leave points at
		// before + 30, so each package is credited once.
		RuntimeEnvironment.getApplication().sendBroadcast(added);
		App.waitFor(() -> "已安裝过此应用！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 30, MyApp.points);
	}

	@Test
	public void appWallCellReusedForAnAppNotInstalledTakesTapsAgain() throws Exception {
		// Registering the package as installed before the wall opens makes the first cell show the
		// already-earned state.
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
		GridView grid = (GridView) Robolectric.buildActivity(MianfeijifActivity.class).setup().get().findViewById(R.id.gridView1);
		App.waitFor(() -> grid.getChildCount() == 3);
		View cell = grid.getChildAt(0);
		assertEquals("已赚取", ((TextView) cell.findViewById(R.id.tv2)).getText().toString());
		// The second cell's app is not installed, so its status colour is the one a cell that can
		// still be taken uses.
		int green = ((TextView) grid.getChildAt(1).findViewById(R.id.tv2)).getCurrentTextColor();
		// Passing the first cell as the convertView for position 1 reuses it; the reused cell must
		// drop the earned state, not be clickable itself so the grid's item clicks reach it, and
		// take cell 1's colour.
		grid.getAdapter().getView(1, cell, grid);
		assertFalse(cell.isClickable());
		assertEquals(green, ((TextView) cell.findViewById(R.id.tv2)).getCurrentTextColor());
	}

	@Test
	public void clearingTheCacheShowsNothingLeft() throws Exception {
		// A 2048-byte file in the picture cache makes the person screen report 2.00K before it is
		// cleared.
		MyApp.CACHE_PICTURE.mkdirs();
		Files.write(new File(MyApp.CACHE_PICTURE, "cover").toPath(), new byte[2048]);
		PersonActivity person = person();
		TextView size = (TextView) person.findViewById(R.id.tvsize);
		assertEquals("缓存2.00K", size.getText().toString());
		person.findViewById(R.id.deletehuanc).performClick();
		confirm();
		// Clearing finishes asynchronously; the size text then changes wording, and the cache
		// folder must end up empty.
		App.waitFor(() -> size.getText().toString().equals("当前共有缓存0KB"));
		assertEquals(0, MyApp.CACHE_PICTURE.list().length);
	}

	@Test
	public void helpResetsTheGuidesAndOpensTheStoreWhereTheyShowAgain() throws Exception {
		PersonActivity person = person();
		// The two reads pass different defaults, 0 and then 1, so each assertion can pass only on
		// the stored value and never on the default.
		MyPreference mf = new MyPreference(person);
		assertEquals(1, mf.readInt("attention", 0));
		person.findViewById(R.id.bangzhu).performClick();
		assertEquals(0, mf.readInt("attention", 1));
		assertTrue(App.next() instanceof MyTabyhosAct);
		// the next run of the app shows the 关注 guide again
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		App.tab((MyThostAct) App.next(), "关注");
		assertTrue(ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()).stream()
				.anyMatch(d -> d instanceof CustomDialog && d.isShowing()));
		// Showing the guide stores attention as 1 again.
		assertEquals(1, mf.readInt("attention", 0));

		// the static help page nothing starts is declared and opens
		assertTrue(Robolectric.buildActivity(BangZhuActivity.class).setup().get().findViewById(R.id.linback).isShown());
	}

	@Test
	public void aboutChecksForUpdates() throws Exception {
		person().findViewById(R.id.guanyu).performClick();
		Activity about = App.next();
		about.findViewById(R.id.button1).performClick();
		App.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// Raising the server's version makes the same button offer an update on the second press.
		server.setVersion("1.1");
		about.findViewById(R.id.button1).performClick();
		App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("发现新版本1.1，是否下载更新？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// The offer dialog is kept so the wait can tell the later install prompt apart from it.
		Dialog offer = ShadowDialog.getLatestDialog();
		confirm();
		App.waitFor(() -> ShadowDialog.getLatestDialog() != offer && "是否安装新版本？".equals(
				String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
	}

	@Test
	public void messageCentreListsItsThreeTabsAndOpensSettings() throws Exception {
		PersonActivity person = person();
		// Follows magazine 1101 for the signed-in user straight on the server, so the updates tab
		// lists one row.
		post("/ebookreader/apigz/add", "uid=" + MyApp.user.uid + "&bid=1101");
		assertEquals("消息中心", ((TextView) person.findViewById(R.id.xiaoxi)).getText().toString());
		person.findViewById(R.id.linxiaox).performClick();
		MyThostAct2 centre = (MyThostAct2) App.next();
		Activity updates = App.tab(centre);
		App.waitFor(() -> ((ListView) updates.findViewById(R.id.lvgengx)).getChildCount() == 1);
		// Index 1 is the row's second text, the magazine's title.
		assertEquals("财经视野", App.texts(updates.findViewById(R.id.lvgengx)).get(1));

		((RadioButton) centre.findViewById(R.id.rb_wode)).setChecked(true);
		Activity mine = App.tab(centre);
		App.waitFor(() -> ((ListView) mine.findViewById(R.id.lvwode)).getChildCount() == 1);
		assertEquals("首次登录赠送50积分", App.texts(mine.findViewById(R.id.lvwode)).get(1));
		assertEquals("查看", App.texts(mine.findViewById(R.id.lvwode)).get(2));

		((RadioButton) centre.findViewById(R.id.rb_xitong)).setChecked(true);
		Activity sys = App.tab(centre);
		App.waitFor(() -> ((ListView) sys.findViewById(R.id.lvxitong)).getChildCount() == 3);
		assertEquals("冬季阅读季开始啦，每日签到积分翻倍。", App.texts(sys.findViewById(R.id.lvxitong)).get(1));

		// Two taps on the same switch turn it on and then off; the second switch starts off on its
		// own.
		centre.findViewById(R.id.tvshez).performClick();
		Activity settings = App.next();
		tap(settings.findViewById(R.id.slipButton));
		assertEquals("打开了...", ShadowToast.getTextOfLatestToast());
		tap(settings.findViewById(R.id.slipButton));
		assertEquals("关闭了...", ShadowToast.getTextOfLatestToast());
		tap(settings.findViewById(R.id.slipButton1));
		assertEquals("打开了...", ShadowToast.getTextOfLatestToast());
	}

	/** J42: a 我的 message whose date is not in year-month-day form is listed, with its date as sent. */
	@Test
	@SuppressWarnings("unchecked")
	public void myMessageWithADateInAnotherFormIsListed() throws Exception {
		PersonActivity person = person();
		// the server's own record of the user's messages
		Field users = ContentServer.class.getDeclaredField("users");
		users.setAccessible(true);
		Object user = ((Map<String, ?>) users.get(server)).get(MyApp.user.uid);
		Field events = user.getClass().getDeclaredField("events");
		events.setAccessible(true);
		((List<Object>) events.get(user)).add(0, Map.of("type", "1", "date", "2026/11/20", "info", "签到赠送5积分"));
		person.findViewById(R.id.linxiaox).performClick();
		MyThostAct2 centre = (MyThostAct2) App.next();
		((RadioButton) centre.findViewById(R.id.rb_wode)).setChecked(true);
		Activity mine = App.tab(centre);
		// Two rows are expected, the inserted message and the existing one, with the inserted
		// one's date shown as sent.
		App.waitFor(() -> ((ListView) mine.findViewById(R.id.lvwode)).getChildCount() == 2);
		assertEquals(List.of("2026/11/20", "签到赠送5积分", "查看"), App.texts(mine.findViewById(R.id.lvwode)).subList(0, 3));
	}

	/**
	 * Sends a tap as raw touch events, down then up at (5, 5) 50 ms apart, for views that respond
	 * to touches and not to performClick.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** Follows a magazine as the store's detail page would (the server also takes plain values). */
	private static void post(String path, String form) throws Exception {
		// setDoOutput makes the connection send the form as a POST body; the response code must be
		// 200, and reading the body to its end completes the exchange.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.server.example" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
		c.getInputStream().readAllBytes();
	}
}
