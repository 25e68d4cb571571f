/*
 * Robolectric tests cover reading: trial contents and their reader, the free online reader, reader
 * settings kept for the next open, row reuse in the contents adapters, and the contents threads
 * run directly against a recording Handler. shown and shows turn each page WebView's last loaded
 * file URL back into a file on disk and search its text, so a test checks what a page displays
 * without rendering it. dragUp and fingers build multi-pointer MotionEvents for the reader's
 * two-finger drag. The threads run on the test thread, and the main looper is then idled so their
 * messages reach the recording handler before they are counted.
 */
package com.telribex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.lorribex.adapt.DireAdapter;
import com.lorribex.adapt.DireMianfeiAdapter;
import com.lorribex.dazhuzai.Thread.MuluThread;
import com.lorribex.dazhuzai.Thread.MuluZaixThread;
import com.lorribex.dazhuzai.Thread.ShiduThread;
import com.lorribex.dazhuzai.Thread.ZhaixianThread;
import com.telribex.Magazine.R;
import com.telribex.dish.Dishmulu2;
import com.telribex.dish.Dishmulu;
import com.telribex.yuedu.JinhuayueduAct;
import com.telribex.yuedu.ZaixianReading;
import com.telribex.yuedu.ZhaixianActivity;
import com.telribex.zaixianshuc.MianfeiGouMActivity;
import com.telribex.zaixianshuc.ZhaixiMuluAct;
import com.telribex.zaixianshuc.ZhaixiReadActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J18 trial-read a paid issue, J19 read an issue online, J22 read page by page. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each starts from App.start's state.
		App.start();
	}

	/** butdu, the 9 s loading count, butkaidu: the trial contents. */
	private static ZhaixiMuluAct trial(String id, String bookno, String qkid, String title) throws Exception {
		// The wait on butkaidu covers the page's loading count after butdu; butkaidu then opens
		// the trial contents.
		Activity details = App.issue(id, bookno, qkid, title);
		details.findViewById(R.id.butdu).performClick();
		App.waitFor(() -> details.findViewById(R.id.butkaidu).getVisibility() == View.VISIBLE);
		details.findViewById(R.id.butkaidu).performClick();
		return (ZhaixiMuluAct) App.next();
	}

	/** The file each page WebView of a reader shows once its page is there (index.html, or read.html's target). */
	private static List<File> shown(Activity reader) {
		ViewPager pager = (ViewPager) reader.findViewById(R.id.viewpager_reading);
		List<File> out = new ArrayList<File>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			String url = shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl();
			// Pages that have not loaded, or loaded a URL that is not a file, are passed over.
			if (url == null || !url.startsWith("file:")) continue;
			// Splitting at ? separates the page file from its query; two parts mean a read.html
			// with parameters.
			String[] u = url.substring("file:///".length()).split("\\?");
			if (u.length == 2) {
				// read.html?pagedir=<md5>&bookdir=<dir> shows <bookdir>/<pagedir>/info.html
				String pagedir = u[1].replaceAll(".*pagedir=([^&]*).*", "$1"), bookdir = u[1].replaceAll(".*bookdir=([^&]*).*", "$1");
				// The two regexes pull out pagedir and bookdir; the path is resolved next to
				// read.html and normalized so that .. in bookdir collapses, e.g.
				// .../x/read.html?pagedir=p&bookdir=../b gives .../b/p/info.html.
				out.add(new File(new File(u[0]).getParent(), bookdir + "/" + pagedir + "/info.html").toPath().normalize().toFile());
			} else {
				out.add(new File(u[0]));
			}
		}
		return out;
	}

	/** Whether a page the reader shows exists and holds this text. */
	private static boolean shows(Activity reader, String text) {
		for (File f : shown(reader)) {
			try {
				// A missing file is passed over; an existing one is read as UTF-8 and matched as a
				// plain substring.
				if (f.exists() && new String(Files.readAllBytes(f.toPath()), "UTF-8").contains(text)) return true;
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
		return false;
	}

	/** An issue page's handler for its contents threads, keeping what they send it. */
	private static Handler page(List<Message> sent) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				// The message is copied because the looper recycles the original once
				// handleMessage returns.
				sent.add(Message.obtain(m));
			}
		};
	}

	/** A two-finger drag upwards: the second finger down, five moves, both lifted. */
	private static void dragUp(View v) {
		int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		v.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, 300));
		// ACTION_POINTER_DOWN with index 1 shifted into the pointer-index bits marks the second
		// finger.
		v.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << shift, 2, 300));
		// Moves at y 260, 220, 180, 140 and 100 are the five steps of 40, so both fingers travel
		// 200 pixels up from 300.
		for (int y = 260; y >= 100; y -= 40) v.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, y));
		v.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | 1 << shift, 2, 100));
		v.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 1, 100));
	}

	private static MotionEvent fingers(int action, int count, float y) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			// Finger i sits at x 50 + 200 * i, so two fingers are at 50 and 250, both at the same
			// y.
			c[i].x = 50 + 200 * i;
			c[i].y = y;
		}
		// Down time and event time are 0 and the x and y precision are 1; the counts of properties
		// and coordinates match the count passed.
		return MotionEvent.obtain(0, 0, action, count, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static Dishmulu2 article(String id, boolean parts) {
		Dishmulu2 d = new Dishmulu2();
		d.setTitle(id);
		d.setContsize("1");
		// With parts false the thumb and info are null, so that article has neither image nor
		// summary.
		d.setThumb(parts ? "http://files.example/img/thumb/" + id + ".png" : null);
		d.setInfo(parts ? "info " + id : null);
		return d;
	}

	private static Bitmap image(View row) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.main_item_iv)).getDrawable()).getBitmap();
	}

	/** A contents row reused for another article shows that article's parts and image, not the earlier one's. */
	@Test
	public void contentsRowsReusedForAnotherArticleShowOnlyItsOwn() throws Exception {
		ArrayList<Dishmulu2> items = new ArrayList<Dishmulu2>(
				List.of(article("1010101", true), article("1010104", true), article("1010107", false), article("1010102", true)));
		Context c = RuntimeEnvironment.getApplication();
		for (BaseAdapter a : new BaseAdapter[] { new DireAdapter(c, items), new DireMianfeiAdapter(c, items) }) {
			// A row made for the article without parts is reused for one that has them; its image,
			// info and viewhide must be visible again, so each getView must set visibility and not
			// only hide.
			View row = a.getView(0, a.getView(2, null, null), null);
			for (int id : new int[] { R.id.main_item_iv, R.id.main_tv_info, R.id.viewhide }) {
				assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
			}
			View second = a.getView(1, null, null);
			App.waitFor(() -> ((ImageView) second.findViewById(R.id.main_item_iv)).getDrawable() instanceof BitmapDrawable);
			// The row reused for the second article comes from the fourth, whose image load is
			// still running; after 1500 ms it must hold the very same Bitmap as the second
			// article's own row, so the late load has not replaced it.
			View reused = a.getView(1, a.getView(3, null, null), null); // the fourth article's image is still on its way
			App.settle(1500);
			assertSame(image(second), image(reused));
		}
	}

	@Test
	public void trialOpensTheFirstArticlesAndTurningPastThemOpensThePurchaseScreen() throws Exception {
		App.home();
		ZhaixiMuluAct contents = trial("11201", "TW112202611", "112", "文艺书简");
		ListView list = (ListView) contents.findViewById(R.id.main_scrollview);
		// Eight contents rows are listed, but row 6 lies past the trial's end and gives a toast.
		assertEquals(8, list.getAdapter().getCount());
		shadowOf(list).performItemClick(6);
		assertEquals("试读内容已结束,请购买本期杂志", ShadowToast.getTextOfLatestToast());

		shadowOf(list).performItemClick(0);
		Activity reader = App.next();
		assertTrue(reader instanceof ZhaixiReadActivity);
		App.waitFor(() -> shows(reader, "民谣的新变化"));

		((ViewPager) reader.findViewById(R.id.viewpager_reading)).setCurrentItem(5);
		Activity buy = App.next();
		assertTrue(buy instanceof MianfeiGouMActivity);
		assertTrue(App.texts(buy.getWindow().getDecorView()).contains("¥4.00"));
	}

	@Test
	public void freeIssueReadsOnlineArticleByArticle() throws Exception {
		App.home();
		Activity details = App.issue("11203", "TW112202512", "112", "文艺书简");
		details.findViewById(R.id.butxiazai).performClick();
		// The 10 s settle lets the download run before its start button appears.
		App.settle(10000);
		App.waitFor(() -> details.findViewById(R.id.butstart).getVisibility() == View.VISIBLE);
		details.findViewById(R.id.butstart).performClick();
		Activity contents = App.next();
		assertTrue(contents instanceof ZhaixianActivity);
		ListView list = (ListView) contents.findViewById(R.id.main_scrollview);
		assertEquals(8, list.getAdapter().getCount());
		shadowOf(list).performItemClick(7);
		Activity reader = App.next();
		assertTrue(reader instanceof ZaixianReading);
		App.waitFor(() -> shows(reader, "走近诗歌"));
	}

	@Test
	public void readerChangesFontNightBackgroundAndBrightnessAndKeepsThemForTheNextOpen() throws Exception {
		App.home();
		ZhaixiMuluAct contents = trial("10101", "GK101202611", "101", "财经视野");
		ListView list = (ListView) contents.findViewById(R.id.main_scrollview);
		shadowOf(list).performItemClick(1);
		Activity reader = App.next();
		App.waitFor(() -> shows(reader, "走近品牌"));
		// The first page is shown from index.html, not through a read.html target.
		assertEquals("index.html", shown(reader).get(0).getName());
		ViewPager pager = (ViewPager) reader.findViewById(R.id.viewpager_reading);
		pager.setCurrentItem(2);
		App.waitFor(() -> shows(reader, "小店经营：从入门到精通"));

		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.read_menu_main).getVisibility());
		reader.findViewById(R.id.read_menu_font).performClick();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.menu_setting).getVisibility());
		View root = reader.getWindow().getDecorView();
		root.findViewWithTag("2").performClick(); // one step up from the default 18
		assertEquals("字体：20", ShadowToast.getTextOfLatestToast());
		((RadioButton) reader.findViewById(R.id.rb3)).performClick();
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		root.findViewWithTag("3").performClick(); // 日间 in day mode stays day
		assertFalse(PreferenceManager.getDefaultSharedPreferences(reader).getBoolean("night_mode", true));
		root.findViewWithTag("4").performClick();
		SeekBar seek = (SeekBar) reader.findViewById(R.id.seekbar);
		seek.setProgress(50);
		dragUp(reader.findViewById(R.id.main_frame));
		assertEquals(54, seek.getProgress()); // one step for one drag
		seek.setProgress(100);
		reader.findViewById(R.id.read_menu_category).performClick();
		assertTrue(reader.isFinishing());

		shadowOf(list).performItemClick(0);
		Activity again = App.next();
		ViewPager pager2 = (ViewPager) again.findViewById(R.id.viewpager_reading);
		assertEquals(20, ((WebView) pager2.getChildAt(0)).getSettings().getDefaultFontSize());
		assertTrue(((RadioButton) again.findViewById(R.id.rb3)).isChecked());
		assertEquals(100, ((SeekBar) again.findViewById(R.id.seekbar)).getProgress());
		// The night button's background was built from the pressed moon drawable, which shows
		// night mode was restored on reopening.
		assertEquals(R.drawable.rdif_icon_moon_pre, shadowOf(again.findViewById(R.id.set_night).getBackground()).getCreatedFromResId());
		View root2 = again.getWindow().getDecorView();
		root2.findViewWithTag("4").performClick(); // 夜间 in night mode stays night
		assertTrue(PreferenceManager.getDefaultSharedPreferences(again).getBoolean("night_mode", false));
		root2.findViewWithTag("1").performClick(); // the steps go on from the kept size
		assertEquals("字体：18", ShadowToast.getTextOfLatestToast());
	}

	/** Contents threads made for two issues before either runs each fetch the contents of their own issue. */
	@SuppressWarnings("unchecked")
	@Test
	public void contentsThreadsMadeTogetherFetchTheirOwnIssue() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<Message> sent = new ArrayList<Message>();
		Handler h = page(sent);
		// Threads for the second issue are built after these four but never run; if building one
		// changed state the first ones share, the first threads would fetch the second issue.
		List<Runnable> first = Arrays.asList(new ShiduThread(app, 272, h, "11203", "TW112202512"),
				new ZhaixianThread(app, 272, h, "11203", "TW112202512"), new MuluThread(app, 256, h, "11203", "TW112202512"),
				new MuluZaixThread(app, 7, h, "11203", "TW112202512"));
		new ShiduThread(app, 272, h, "10103", "GK101202512");
		new ZhaixianThread(app, 272, h, "10103", "GK101202512");
		new MuluThread(app, 256, h, "10103", "GK101202512");
		new MuluZaixThread(app, 7, h, "10103", "GK101202512");
		for (Runnable r : first) {
			r.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, sent.size());
		for (Message m : sent) {
			Dishmulu d = ((List<Dishmulu>) m.obj).get(0);
			// Each of the four messages must carry the first issue's bookno and bookid.
			assertEquals("TW112202512", d.getBookno());
			assertEquals("11203", d.getMulu1().get(0).getMulu2().get(0).getBookid());
		}
	}

	/** A refused request, or an answer that holds no contents (an issue the server does not know), is reported as 4097. */
	@Test
	public void contentsThreadsReportAFailedRequestOrAnAnswerWithoutContents() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<Message> sent = new ArrayList<Message>();
		Handler h = page(sent);
		for (String[] issue : new String[][] { { "99999", "none" }, { "11203", "TW112202512" } }) {
			// The unknown issue is tried with the network on and the known one with it off, so
			// each failure kind is tested once per thread: 3 threads times 2 issues give the 6
			// messages.
			App.network(issue[1].equals("none"));
			new ShiduThread(app, 272, h, issue[0], issue[1]).run();
			new ZhaixianThread(app, 272, h, issue[0], issue[1]).run();
			new MuluThread(app, 256, h, issue[0], issue[1]).run();
		}
		App.network(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, sent.size());
		for (Message m : sent) {
			assertEquals(4097, m.what);
		}
	}

	/** The shelf's contents of an issue whose contents this device lacks say so when the network is down. */
	@Test
	public void shelfContentsWithoutNetworkSaySo() throws Exception {
		// With the network down and no contents on the device, the shelf reader for this issue
		// must toast that fetching the contents failed.
		App.network(false);
		App.launch(new Intent(RuntimeEnvironment.getApplication(), JinhuayueduAct.class).putExtra("bookid", "11201")
				.putExtra("bookno", "TW112202611").putExtra("title", "2026年第11期"));
		App.waitFor(() -> "目录获取失败,请稍候再试!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
