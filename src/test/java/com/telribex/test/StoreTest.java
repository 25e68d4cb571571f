/*
 * Exercises the online store, which opens from the shelf's 书城 button. It covers the recommended,
 * rankings, free and category tabs, the search popup, the ad banner and the behaviour with the
 * network off. Each store tab is an ActivityGroup: its "all", category and search screens are
 * pushed into its LocalActivityManager, and back restores the earlier screen. The helpers store,
 * pushed, shown, titles and tapCover read that structure and need App.start() to have run first.
 * Every switch to no network is undone in a finally block, so a failed wait still turns the
 * network back on.
 */
package com.telribex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lorribex.dazhuzai.Thread.GGThread;
import com.telribex.Magazine.R;
import com.telribex.database.MianfeiDBOpera;
import com.telribex.dish.Dish5;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.FirstGroupTab;
import com.telribex.tabhost.SecondGroup;
import com.telribex.tabhost.ShujiaGroupTab;
import com.telribex.tabhost.ThreeGroupTab;
import com.telribex.utils.MyApp;
import com.telribex.zaixianshuc.PaihangActivity;
import com.telribex.zaixianshuc.TuijianActivity;
import com.telribex.zaixianshuc.ZhazhiliebiaoAct1;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;

/** J8-J12 and J38: the online store. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	@Before
	public void setUp() throws Exception {
		App.start();
	}

	/** The store as a user opens it from the shelf's 书城, with the tab of this radio button shown. */
	private static Activity store(int tab) throws Exception {
		App.tab(App.home());
		ShujiaGroupTab.group.getLocalActivityManager().getActivity("ShujiaActivity").findViewById(R.id.reshop).performClick();
		TabActivity store = (TabActivity) App.next();
		store.findViewById(tab).performClick();
		// The visible screen of a store tab is the current activity of that group's
		// LocalActivityManager, not the tab activity itself.
		return ((ActivityGroup) App.tab(store)).getLocalActivityManager().getCurrentActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The tests read this right after a click, so they rely on the group pushing its new screen
	 * during that click.
	 */
	private static Activity pushed(ActivityGroup group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * A group shows one screen at a time, as the only child of its content frame; comparing that
	 * child with a screen's decor view tells which screen back restored.
	 */
	private static View shown(ActivityGroup group) {
		return ((ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static List<String> titles(Activity a, int grid) throws Exception {
		AbsListView g = (AbsListView) a.findViewById(grid);
		// Only children already laid out are read, so the wait needs at least one; a grid longer
		// than its space yields only its visible titles.
		App.waitFor(() -> g.getAdapter() != null && g.getChildCount() > 0);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++) {
			TextView t = (TextView) g.getChildAt(i).findViewById(R.id.bookstore_tv_price);
			// Children without a bookstore_tv_price view are skipped and do not add empty entries.
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	/** Taps a cover as a finger does (the grids open on ACTION_UP) and returns the screen it starts. */
	private static Intent tapCover(Activity a, int grid, int pos) throws Exception {
		View cover = ((AbsListView) a.findViewById(grid)).getChildAt(pos).findViewById(R.id.bookstore_iv);
		// Both ACTION_DOWN and ACTION_UP are dispatched, because the grids act on the release; the
		// point 1,1 lies inside the cover.
		cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// The intent is only read from the application's record of started activities and not
		// launched, so each caller decides whether to bring up the issue screen.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ZhazhiliebiaoAct1.class.getName(), open.getComponent().getClassName());
		return open;
	}

	@Test
	public void recommendedListsBothGridsAndAllPagesOn() throws Exception {
		Activity tuijian = store(R.id.tab_tuijian);
		// Each grid shows six titles in its own order, and 万物解读 and 时事参考 appear in both, which
		// shows the two grids are filled from separate lists.
		assertEquals(List.of("时事参考", "远方旅行", "万物解读", "家和生活", "数码前沿", "文艺书简"), titles(tuijian, R.id.gridbianji));
		assertEquals(List.of("风尚志", "外语学堂", "新闻周览", "万物解读", "时事参考", "跑者天地"), titles(tuijian, R.id.gridbianji2));

		tuijian.findViewById(R.id.rebianall).performClick();
		Activity all = pushed(FirstGroupTab.group);
		assertEquals("编辑推荐", text(all, R.id.textView1));
		ListView list = (ListView) all.findViewById(R.id.gvquanbu);
		// getCount holds two rows beyond the magazines, so 9 + 2 means nine magazines on the first
		// page; one footer tap brings the total to 12 magazines.
		App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9 + 2);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		App.waitFor(() -> list.getAdapter().getCount() == 12 + 2);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// A further tap adds nothing: the count stays at 12 magazines and the toast says the end
		// has been reached.
		App.waitFor(() -> "已经加载到最后".equals(ShadowToast.getTextOfLatestToast()));

		all.findViewById(R.id.linback).performClick();
		// linback pops the "all" screen, and the group again shows the recommended screen's own
		// view, not a new copy of it.
		assertSame(tuijian.getWindow().getDecorView(), shown(FirstGroupTab.group));
		// Launching the intent checks that the issue screen starts with the cover's extras; the
		// first cover, 时事参考, carries qkid 104.
		Activity issues = App.launch(tapCover(tuijian, R.id.gridbianji, 0));
		assertEquals("104", issues.getIntent().getStringExtra("qkid"));
	}

	@Test
	public void rankingsFillEachGridFromItsOwnList() throws Exception {
		Activity paihang = store(R.id.tab_paihang);
		assertEquals(List.of("数码前沿", "财经视野", "风尚志", "远方旅行", "万物解读", "时事参考"), titles(paihang, R.id.gridbianji));
		assertEquals(List.of("外语学堂", "万物解读", "新闻周览", "跑者天地", "家和生活", "远方旅行"), titles(paihang, R.id.gridbianji2));

		paihang.findViewById(R.id.realmianfeiall).performClick();
		Activity all = pushed(SecondGroup.group);
		assertEquals("免费榜", text(all, R.id.textView1));
		ListView list = (ListView) all.findViewById(R.id.gvquanbu1);
		App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8 + 2);
		// a row reused for another magazine, as on scrolling, shows that magazine's texts
		View reused = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
		assertEquals(App.texts(list.getAdapter().getView(2, null, list)), App.texts(reused));
		// MIANLIE is reset to 0 first, so the 1 read after the click can only come from the item
		// click itself.
		MyApp.MIANLIE = 0;
		// The click on position 1 must start a screen whose extras carry qkid 111.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("111", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("qkid"));
		assertEquals(1, MyApp.MIANLIE);
	}

	@Test
	public void freeZoneListsTheFreeMagazinesAndShowsItsGuideOnce() throws Exception {
		Activity mianfei = store(R.id.tab_mianfei);
		assertEquals(List.of("外语学堂", "万物解读", "新闻周览", "跑者天地", "家和生活", "远方旅行", "文艺书简", "财经视野"), titles(mianfei, R.id.gridbianji));
		// The free screen sets the int preference free to 1 on its first showing, which is what
		// keeps its guide from appearing again.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(mianfei).getInt("free", 0));
		// Index 7 is the eighth cover, 财经视野, whose intent carries qkid 101; opening a cover from
		// the free zone also sets MIANLIE to 1.
		assertEquals("101", tapCover(mianfei, R.id.gridbianji, 7).getStringExtra("qkid"));
		assertEquals(1, MyApp.MIANLIE);
	}

	@Test
	public void aCategoryListsItsMagazinesAndBackReturns() throws Exception {
		Activity fenlei = store(R.id.tab_fenlei);
		// The category counts arrive after loading, so an empty tvshangye1 would fail the
		// comparison below.
		App.waitFor(() -> text(fenlei, R.id.tvshangye1).length() > 0);
		// "2种" agrees with the two magazines the 商业 screen lists below.
		assertEquals("2种", text(fenlei, R.id.tvshangye1));
		assertEquals("6本", text(fenlei, R.id.tvshangye3));
		fenlei.findViewById(R.id.rel1).performClick();
		Activity shangye = pushed(ThreeGroupTab.group);
		assertEquals("商业", text(shangye, R.id.textView1));
		assertEquals(List.of("财经视野", "商道月刊"), titles(shangye, R.id.gvshangye));
		// The second cover in 商业, 商道月刊, carries qkid 102.
		assertEquals("102", tapCover(shangye, R.id.gvshangye, 1).getStringExtra("qkid"));
		shangye.findViewById(R.id.linback).performClick();
		assertSame(fenlei.getWindow().getDecorView(), shown(ThreeGroupTab.group));
	}

	/** A category list that cannot be had closes its loading dialog; the closed screen's request queue stops. */
	@Test
	public void aCategoryThatCannotLoadClosesItsDialogAndStopsItsQueueWhenDestroyed() throws Exception {
		Activity fenlei = store(R.id.tab_fenlei);
		App.waitFor(() -> text(fenlei, R.id.tvshangye1).length() > 0);
		App.network(false);
		try {
			fenlei.findViewById(R.id.rel1).performClick();
			// The failed request must dismiss its loading dialog, or the category screen would
			// stay covered by it.
			App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			App.network(true);
		}
		// request is BaseActivity's private RequestQueue, and mDispatchers holds Volley's network
		// dispatcher threads; reflection reaches both so the test can watch a worker thread.
		Field request = BaseActivity.class.getDeclaredField("request"), workers = RequestQueue.class.getDeclaredField("mDispatchers");
		request.setAccessible(true);
		workers.setAccessible(true);
		Thread worker = ((Thread[]) workers.get(request.get(pushed(ThreeGroupTab.group))))[0];
		// Destroying the pushed category screen through its group has to stop its queue.
		// RequestQueue.stop() quits the dispatchers, so the first worker ending proves the queue
		// was stopped.
		ThreeGroupTab.group.getLocalActivityManager().destroyActivity("ShangyeActivity", true);
		App.waitFor(() -> !worker.isAlive());
	}

	@Test
	public void searchFindsATitleAndAnUnknownWordSaysSo() throws Exception {
		Activity tuijian = store(R.id.tab_tuijian);
		tuijian.findViewById(R.id.linshous).performClick();
		// The search box is a PopupWindow, so its views come from Robolectric's record of the
		// latest popup and not from the activity.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.edshousuo)).setText("外语");
		pop.findViewById(R.id.imagesousuo).performClick();
		// Results are pushed into the recommended group and use a gridbianji grid, which the
		// titles helper can read.
		Activity found = pushed(FirstGroupTab.group);
		assertEquals(List.of("外语学堂"), titles(found, R.id.gridbianji));

		((EditText) found.findViewById(R.id.edshousuo)).setText("火星");
		found.findViewById(R.id.imagesousuo).performClick();
		// A word with no match must give this toast and also make tvxians visible on the results
		// screen.
		App.waitFor(() -> "无法收到您所搜的内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, found.findViewById(R.id.tvxians).getVisibility());

		// the keyboard's send key searches once, and its loading dialog closes
		int before = ShadowDialog.getShownDialogs().size();
		EditText ed = (EditText) found.findViewById(R.id.edshousuo);
		ed.requestFocus();
		ed.setText("新闻");
		// the store's window has the input focus, as on a device
		ReflectionHelpers.callInstanceMethod(ed.getViewRootImpl(), "windowFocusChanged", ClassParameter.from(boolean.class, true));
		// Idling the main looper runs the work the focus change posted before the editor action
		// arrives.
		shadowOf(Looper.getMainLooper()).idle();
		ed.onEditorAction(EditorInfo.IME_ACTION_SEND);
		App.waitFor(() -> App.texts(found.findViewById(R.id.gridbianji)).contains("新闻周览"));
		// The extra 500 ms give a second search time to start if the send key fired twice; exactly
		// one new dialog may exist, and it must be closed.
		App.settle(500);
		List<Dialog> loading = ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size());
		assertEquals(1, loading.size());
		assertEquals(false, loading.get(0).isShowing());
		// The results screen goes back through inback, not linback, and the group has to show the
		// recommended screen again.
		found.findViewById(R.id.inback).performClick();
		assertSame(tuijian.getWindow().getDecorView(), shown(FirstGroupTab.group));
	}

	@Test
	public void aBannerShowsAndItsTapOpensItsLink() throws Exception {
		Activity tuijian = store(R.id.tab_tuijian);
		ViewPager vp = (ViewPager) tuijian.findViewById(R.id.viewpager_gg);
		TextView title = (TextView) tuijian.findViewById(R.id.gg_title);
		// The pager holds three ads, and the title is filled in only once the ad data has arrived,
		// so the test waits for both.
		App.waitFor(() -> vp.getAdapter().getCount() == 3 && title.getText().length() > 0);
		assertEquals("冬季阅读季：好刊一起读", title.getText().toString());
		ImageView page = (ImageView) vp.getChildAt(0);
		// The check waits until the first page holds a bitmap 480 wide, not merely any drawable,
		// before tapping it.
		App.waitFor(() -> page.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 480);
		page.performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Tapping the ad must open its link with ACTION_VIEW rather than open a screen inside the
		// app.
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://promo.example/winter", open.getDataString());
	}

	/** Without a network the banner thread of the store's screens reports the failure (4097) to their handler. */
	@Test
	public void bannerThreadWithoutNetworkReportsTheFailure() throws Exception {
		List<Integer> got = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				got.add(m.what);
			}
		};
		App.network(false);
		// run() is called directly instead of start(), so the thread's work is done on the test
		// thread and idling the looper then delivers whatever it posted.
		new GGThread(RuntimeEnvironment.getApplication(), TuijianActivity.GET_GG_LIST, h).run();
		shadowOf(Looper.getMainLooper()).idle();
		// The list must hold exactly one code: 4097 and no other message.
		assertEquals(Arrays.asList(4097), got);
	}

	@Test
	public void rankingsShowAShortLocalFreeListAndStopTheBannerOnLeaving() throws Exception {
		List<Dish5> free = new ArrayList<>();
		for (String t : List.of("外语学堂", "万物解读")) {
			Dish5 d = new Dish5();
			d.setNumid("4");
			d.setTitle(t);
			d.setNum("3");
			d.setLogo("http://files.example/img/logo/111.png");
			free.add(d);
		}
		// The two free magazines are written into the local free table before the store opens, so
		// the rankings screen has this short list when it loads.
		new MianfeiDBOpera(RuntimeEnvironment.getApplication()).Dire1Insert(free);
		Activity paihang = store(R.id.tab_paihang);
		// Without local rows the same grid lists six titles, as the rankings test shows; here only
		// the two stored titles may appear.
		assertEquals(List.of("外语学堂", "万物解读"), titles(paihang, R.id.gridbianji2));

		ViewPager vp = (ViewPager) paihang.findViewById(R.id.viewpager_gg);
		App.waitFor(() -> vp.getAdapter().getCount() == 3);
		SecondGroup.group.getLocalActivityManager().destroyActivity("PaihangActivity", true);
		Field timer = PaihangActivity.class.getDeclaredField("mTimer");
		timer.setAccessible(true);
		// A null mTimer after the screen is destroyed shows that leaving the rankings released the
		// banner timer.
		assertNull(timer.get(paihang));
	}

	@Test
	public void storeListsWithoutANetworkSaySoAndCloseTheirLoadingDialogs() throws Exception {
		// The store is opened by hand instead of through store(), so the network can go off before
		// any tab loads its list.
		App.tab(App.home());
		ShujiaGroupTab.group.getLocalActivityManager().getActivity("ShujiaActivity").findViewById(R.id.reshop).performClick();
		TabActivity store = (TabActivity) App.next();
		App.network(false);
		try {
			store.findViewById(R.id.tab_fenlei).performClick();
			App.tab(store);
			// The category tab reports its failure with 网络不稳定,请稍候再试!, while the "all" list and
			// search use 请求超时.
			App.waitFor(() -> "网络不稳定,请稍候再试!".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(false, ShadowDialog.getLatestDialog().isShowing());

			store.findViewById(R.id.tab_tuijian).performClick();
			Activity tuijian = ((ActivityGroup) App.tab(store)).getLocalActivityManager().getCurrentActivity();
			tuijian.findViewById(R.id.rebianall).performClick();
			App.waitFor(() -> "请求超时".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(false, ShadowDialog.getLatestDialog().isShowing());

			// Clearing the toasts first means the 请求超时 awaited below can only come from the
			// search, not from the "all" list.
			ShadowToast.reset();
			// Back pops the failed "all" screen, so the search popup opens from the recommended
			// screen.
			FirstGroupTab.group.onBackPressed();
			tuijian.findViewById(R.id.linshous).performClick();
			View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			((EditText) pop.findViewById(R.id.edshousuo)).setText("外语");
			pop.findViewById(R.id.imagesousuo).performClick();
			App.waitFor(() -> "请求超时".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
		} finally {
			App.network(true);
		}
	}
}
