/*
 * Drives the shelf end to end against the stub content server: adding and downloading issues,
 * opening them, searching and deleting, online and offline. Each test reaches home and starts the
 * download service through runService, and setUp starts the server first. Checks are made on the
 * screens, on the shelf databases, on the cached page files and on the server's shelf. The test
 * waits on App.waitFor because downloads run on the app's thread pool. After each test,
 * endDownloads lets that pool's worker end.
 */
package com.telribex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.ches_telribex.ShujiaActivity;
import com.telribex.database.DireDBOpera;
import com.telribex.database.ShujiaDBOpera;
import com.telribex.database.ShujialieDBOper;
import com.telribex.dish.Dishmulu2;
import com.telribex.dish.Dishqikan;
import com.telribex.horizontal.ZhazhiXQingAct;
import com.telribex.json.HttpConnect;
import com.telribex.stub.ContentServer;
import com.telribex.tabhost.MyTabyhosAct;
import com.telribex.tabhost.MyThostAct;
import com.telribex.tabhost.ShujiaGroupTab;
import com.telribex.utils.Des;
import com.telribex.utils.DownListDBOpera;
import com.telribex.utils.DownLoadServer;
import com.telribex.utils.MyApp;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.yuedu.JinhuayueduAct;
import com.telribex.zaixianshuc.ReadingsActivity;
import com.telribex.zaixianshuc.SousuoActivity;
import com.telribex.zaixianshuc.ZhenlishujiaAct;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** J20 add and download, J21 open from the shelf, J23 shelf search, J24 organise and delete. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
	/**
	 * Set by runService. endDownloads destroys it, so every test must reach runService, or the
	 * after step fails with a NullPointerException.
	 */
	private ServiceController<DownLoadServer> service;
	private MyThostAct home;
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		// Kept so that a test can reset what the stub serves partway through, as
		// emptyIssueListAndAReusedAddTile does.
		server = App.start();
	}

	/** A stopped service's worker stays parked on the static queue; an item it cannot fetch lets it end. */
	@After
	public void endDownloads() throws Exception {
		service.destroy();
		// The active count is taken before the extra item is queued, so a drop below it shows that
		// the parked worker has taken the item and ended.
		int busy = ThreadPoolUtil.threadPool.getActiveCount();
		Dishmulu2 end = new Dishmulu2();
		// nanoTime makes the key unique, so it never joins a task that a test left under a real
		// book id.
		end.setBookid("end" + System.nanoTime());
		end.setZip("http://files.example/zip/none.zip");
		DownLoadServer.addDownLoadTask(end.getBookid(), Collections.singletonList(end));
		App.waitFor(() -> ThreadPoolUtil.threadPool.getActiveCount() < busy);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the download service the app last asked for, as the system would. */
	private void runService() {
		// Consumes the intent that the app queued. startCommand passes flags 0 and start id 1, as
		// a first start would.
		Intent started = shadowOf(app()).getNextStartedService();
		service = Robolectric.buildService(DownLoadServer.class, started).create().startCommand(0, 1);
	}

	/** Home as a guest, then the page of the free issue 2025年第12期 of 财经视野 as the issue list opens it. */
	private ZhazhiXQingAct issuePage() throws Exception {
		home = App.home();
		runService();
		return App.issue("10103", "GK101202512", "101", "财经视野");
	}

	/** Adds the free issue from its page, waits for the download, and shows the shelf tab. */
	private ShujiaActivity downloadedOnShelf() throws Exception {
		ZhazhiXQingAct page = issuePage();
		page.findViewById(R.id.butxiazai1).performClick();
		// The read button only appears once the download has finished, so this waits for the whole
		// download.
		App.waitFor(() -> page.findViewById(R.id.butyuedus).getVisibility() == View.VISIBLE);
		App.tab(home);
		// The shelf is looked up by its id in the static tab group, which only holds it after
		// App.tab has shown that tab.
		ShujiaActivity shelf = (ShujiaActivity) ShujiaGroupTab.group.getLocalActivityManager().getActivity("ShujiaActivity");
		return shelf;
	}

	/** What the server holds on this user's shelf for 财经视野, asked as the app asks. */
	private static String serverShelf() {
		Map<String, String> p = new HashMap<String, String>();
		try {
			// The parameters are DES-encrypted with the same call the app uses, so the stub server
			// decodes them as it decodes the app's requests.
			p.put("uid", Des.encryptDES(MyApp.user.uid, "YOUR_KEY"));
			p.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
			p.put("qkid", Des.encryptDES("101", "YOUR_KEY"));
			return HttpConnect.post("http://www.magazine-host.example/ebookreader/local/book", p, null);
		} catch (Exception e) {
			// A failure is returned as text, so an assertion on the shelf shows the exception
			// instead of erroring out.
			return e.toString();
		}
	}

	private static View cell(GridView grid, int i) {
		// A GridView only creates its child cells during layout, so it is measured and laid out at
		// a fixed 1080×1920 before getChildAt. Position i must be among the laid-out cells.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1920);
		return grid.getChildAt(i).findViewById(R.id.bookstore_iv);
	}

	/** A finger down and up, for the covers that act on touch. */
	private static void touch(View v) {
		// Down at time 0 and up at 50 ms at the same point (1,1) is read as a tap, not a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static View popup(int id) {
		// Reads from the latest popup only, so a popup that was shown earlier and is still open is
		// not searched.
		return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static int pages() {
		// list() returns null when the folder does not exist yet, which counts as 0 pages. A full
		// download of the test issue leaves 8.
		String[] f = new File(MyApp.CACHE_BOOK, "101").list();
		return f == null ? 0 : f.length;
	}

	/** J20: a free issue added from its page downloads with progress; a second tap pauses, a third resumes. */
	@Test
	public void addFreeIssueDownloadsItWithPauseAndResume() throws Exception {
		ZhazhiXQingAct page = issuePage();
		TextView add = (TextView) page.findViewById(R.id.butxiazai1);
		add.performClick();
		// The shelf preference holds the magazine id only once the add has been registered, so the
		// second tap below finds it already added.
		App.waitFor(() -> "101".equals(app().getSharedPreferences("shujiaqikan", 0).getString("qkid", "")));
		add.performClick();
		App.waitFor(() -> "书籍已经存在,请到书架阅读！".equals(ShadowToast.getTextOfLatestToast()));
		// The second tap during the download stops the service. Destroying it here does what the
		// system would do, and the button then shows the pause label.
		assertEquals(DownLoadServer.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		App.waitFor(() -> add.getText().toString().equals("暂停"));
		App.settle(3000);
		// After 3 s with the service gone, fewer than 8 pages shows that the download really
		// halted.
		assertTrue(pages() < 8);

		add.performClick();
		// The third tap starts the service again. runService takes that new intent and replaces
		// the destroyed controller.
		runService();
		List<String> seen = new ArrayList<String>();
		// seen.add always returns true, so each poll only records the label and the wait still
		// ends on the read button. The 100% label must have shown at some poll.
		App.waitFor(() -> seen.add(add.getText().toString()) && page.findViewById(R.id.butyuedus).getVisibility() == View.VISIBLE);
		assertTrue(seen.toString(), seen.contains("下载进度:100%"));
		assertEquals("下载成功,请到书架查看！", ShadowToast.getTextOfLatestToast());
		assertEquals(8, pages());
		assertTrue(new DownListDBOpera(app()).downListIsDownLoaded("10103"));
		assertTrue(serverShelf().contains("\"bookid\":\"10103\""));
	}

	/** Adds a free issue of 万物解读 from its page; waits for its download and for the shelf database to count n of its issues. */
	private static void addOf110(String id, String bookno, String n) throws Exception {
		App.issue(id, bookno, "110", "万物解读").findViewById(R.id.butxiazai1).performClick();
		App.waitFor(() -> {
			List<Dishqikan> row = new ShujiaDBOpera(app()).getDiresListqk("110");
			// n is compared as text with the first row's count. For example, after the second 万物解读
			// issue the row must read "2".
			return !row.isEmpty() && n.equals(row.get(0).getNum()) && new DownListDBOpera(app()).downListIsDownLoaded(id);
		});
	}

	/** J20: after an issue added on another device, a new issue of a magazine already shelved keeps both on the shelf. */
	@Test
	public void shelfKeepsEveryMagazineWhenOneOfThemGetsAnotherIssue() throws Exception {
		home = App.home();
		runService();
		addOf110("11001", "GK110202611", "1");
		Map<String, String> p = new HashMap<String, String>();
		// A plain uid posted straight to the server's add endpoint stands for an add made on
		// another device, outside this app's databases.
		p.put("uid", MyApp.user.uid);
		p.put("bookid", "10103");
		assertEquals("{\"status\":\"ok\"}", HttpConnect.post("http://www.magazine-host.example/ebookreader/local/add", p, null));
		addOf110("11002", "GK110202608", "2");
		App.tab(home);
		ShujiaActivity shelf = (ShujiaActivity) ShujiaGroupTab.group.getLocalActivityManager().getActivity("ShujiaActivity");
		GridView grid = (GridView) shelf.findViewById(R.id.gridbianji);
		// Called only to lay the grid out, so App.texts finds the cell texts.
		cell(grid, 0);
		assertEquals("[万物解读, (共2本), 财经视野, (共1本)]", App.texts(grid).toString());
	}

	/** J20: a chapter whose archive cannot be unpacked is a failed download, not a downloaded book. */
	@Test
	public void anArchiveThatCannotBeUnpackedIsNotCountedAsDownloaded() throws Exception {
		home = App.home();
		runService();
		Dishmulu2 bad = new Dishmulu2();
		bad.setBookid("10103");
		// The URL points to an image, not a zip, so unpacking it fails.
		bad.setZip("http://files.example/img/ad/1.png");
		DownLoadServer.addDownLoadTask("10103", Collections.singletonList(bad));
		DownListDBOpera downs = new DownListDBOpera(app());
		// The wait ends when the task leaves down_item or when the item is marked downloaded,
		// whichever comes first. The assertion then tells the two apart.
		App.waitFor(() -> !DownLoadServer.down_item.containsKey("10103") || downs.downListIsDownLoaded("10103"));
		assertFalse(downs.downListIsDownLoaded("10103"));
	}

	/** J21: the shelf's "+" tile leads to the free zone; the downloaded issue opens: cover, issues, contents, a page. */
	@Test
	public void downloadedIssueOpensFromTheShelf() throws Exception {
		GridView grid = (GridView) downloadedOnShelf().findViewById(R.id.gridbianji);
		// Two tiles: the downloaded magazine at 0 and the "+" tile at 1.
		assertEquals(2, grid.getAdapter().getCount());
		cell(grid, 1).performClick();
		// The first entry of the "+" tile's popup list is expected to lead to MyTabyhosAct.
		shadowOf((ListView) popup(R.id.listview)).performItemClick(0);
		assertTrue(App.next() instanceof MyTabyhosAct);
		touch(cell(grid, 0));
		assertEquals("[财经视野, (共1本)]", App.texts(grid.getChildAt(0)).toString());
		touch(cell((GridView) popup(R.id.gridview), 0));
		ListView list = (ListView) App.next().findViewById(R.id.main_scrollview);
		assertEquals(8, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		ReadingsActivity reader = (ReadingsActivity) App.next();
		assertEquals("封面故事", ((TextView) reader.findViewById(R.id.top_tv_title)).getText().toString());
	}

	/** J21: a magazine whose issues the server no longer lists opens an empty list; a tile reused for "+" acts as "+". */
	@Test
	public void emptyIssueListAndAReusedAddTile() throws Exception {
		GridView grid = (GridView) downloadedOnShelf().findViewById(R.id.gridbianji);
		// Clearing the local issue list and resetting the server leaves the magazine with no issue
		// to show.
		new ShujialieDBOper(app()).Dir1Clear();
		server.reset();
		touch(cell(grid, 0));
		App.waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null && popup(R.id.tv1) != null);
		assertEquals("财经视野", ((TextView) popup(R.id.tv1)).getText().toString());
		assertEquals(0, ((GridView) popup(R.id.gridview)).getAdapter().getCount());

		// The "+" tile's view is built at position 1 by reusing cell 0's view as convertView. The
		// reused view must then act as "+", which opens the list popup.
		touch(grid.getAdapter().getView(1, grid.getChildAt(0), grid).findViewById(R.id.bookstore_iv));
		// Runs the work that the touch posted to the main looper before the popup is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(popup(R.id.listview));
	}

	/** J23: the shelf search finds a magazine by its name and opens its issue; an unknown name offers the store. */
	@Test
	public void shelfSearchFindsByNameOrOffersTheStore() throws Exception {
		downloadedOnShelf().findViewById(R.id.lin2).performClick();
		((EditText) popup(R.id.edshousuo)).setText("财经视野");
		popup(R.id.imagesousuo).performClick();
		// The search results open inside the shelf group and are found there by their id.
		SousuoActivity found = (SousuoActivity) ShujiaGroupTab.group.getLocalActivityManager().getActivity("SousuoActivity");
		cell((GridView) found.findViewById(R.id.gridbianji), 0).performClick();
		cell((GridView) popup(R.id.gridview), 0).performClick();
		assertEquals("2025年第12期", ((JinhuayueduAct) App.next()).getIntent().getStringExtra("title"));

		((EditText) found.findViewById(R.id.edshousuo)).setText("没有这本");
		found.findViewById(R.id.imagesousuo).performClick();
		// An unknown name hides the results grid. The button shown in its place leads to the store
		// tab activity.
		assertEquals(View.GONE, found.findViewById(R.id.gridbianji).getVisibility());
		found.findViewById(R.id.butxianshi).performClick();
		assertTrue(App.next() instanceof MyTabyhosAct);
	}

	/** J24: select all and delete: gone from the server, the shelf databases and the SD card. */
	@Test
	public void deleteAllRemovesIssuesEverywhere() throws Exception {
		downloadedOnShelf().findViewById(R.id.lin1).performClick();
		ZhenlishujiaAct organise = (ZhenlishujiaAct) App.next();
		organise.findViewById(R.id.butQuanxuan).performClick();
		organise.findViewById(R.id.butdelete).performClick();
		// delate3 is the confirm button of the delete popup. The delete runs only after it.
		popup(R.id.delate3).performClick();
		// The toast alone could come first, so the wait also needs 10103's chapter rows gone
		// before the stores are checked.
		App.waitFor(() -> " 删除成功！".equals(ShadowToast.getTextOfLatestToast())
				&& new DireDBOpera(app()).getDiresList("10103").isEmpty());
		assertTrue(organise.isFinishing());
		assertEquals("[]", serverShelf());
		assertEquals(0, pages());
		assertTrue(new ShujiaDBOpera(app()).getDiresList().isEmpty());
		assertTrue(new ShujialieDBOper(app()).getDiresList().isEmpty());
		assertFalse(new DownListDBOpera(app()).downListIsExists("10103"));
	}

	/** J24: once all are deleted and the organiser is gone, the issue's page no longer shows it as on the shelf. */
	@Test
	public void afterDeletingAllTheIssuePageNoLongerOffersReading() throws Exception {
		ActivityController<ZhenlishujiaAct> organise = organise(downloadedOnShelf());
		organise.get().findViewById(R.id.butQuanxuan).performClick();
		deleteTicked(organise.get());
		App.waitFor(() -> " 删除成功！".equals(ShadowToast.getTextOfLatestToast())
				&& new DireDBOpera(app()).getDiresList("10103").isEmpty());
		// Taking the organiser through pause, stop and destroy runs whatever it does on closing
		// before the issue page is opened again.
		organise.pause().stop().destroy();
		assertEquals(View.GONE, App.issue("10103", "GK101202512", "101", "财经视野").findViewById(R.id.butyuedus).getVisibility());
	}

	/** J24: select all, then untick and tick one again: the delete still takes every issue. */
	@Test
	public void selectAllThenRetickingOneDeletesEveryIssue() throws Exception {
		ZhenlishujiaAct organise = organise(twoOnShelf()).get();
		GridView grid = (GridView) organise.findViewById(R.id.gridbianji);
		assertEquals(2, grid.getAdapter().getCount());
		organise.findViewById(R.id.butQuanxuan).performClick();
		// Lets select-all's posted updates land, so the two clicks then untick and retick item 0
		// from a fully ticked grid.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(grid).performItemClick(0);
		shadowOf(grid).performItemClick(0);
		deleteTicked(organise);
		assertTrue(new ShujialieDBOper(app()).getDiresList().isEmpty());
	}

	/** J24 offline: a second offline delete keeps the first one's queued id. */
	@Test
	public void twoOfflineDeletesAreBothQueued() throws Exception {
		ShujiaActivity shelf = twoOnShelf();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Each pass opens a fresh organiser and deletes whatever is first on the shelf, so two
		// different ids are queued.
		for (int i = 0; i < 2; i++) {
			ZhenlishujiaAct organise = organise(shelf).get();
			shadowOf((GridView) organise.findViewById(R.id.gridbianji)).performItemClick(0);
			deleteTicked(organise);
		}
		// Queued ids are separated by '#', so two entries split into two parts.
		assertEquals(2, app().getSharedPreferences("ids", 0).getString("shujia_ids", "").split("#").length);
	}

	/** The shelf with 财经视野's and 家和生活's free issues downloaded. */
	private ShujiaActivity twoOnShelf() throws Exception {
		ShujiaActivity shelf = downloadedOnShelf();
		ZhazhiXQingAct other = App.issue("10303", "GK103202512", "103", "家和生活");
		other.findViewById(R.id.butxiazai1).performClick();
		App.waitFor(() -> other.findViewById(R.id.butyuedus).getVisibility() == View.VISIBLE);
		return shelf;
	}

	/** The shelf's 整理, started as the system would. */
	private static ActivityController<ZhenlishujiaAct> organise(ShujiaActivity shelf) {
		shelf.findViewById(R.id.lin1).performClick();
		// Robolectric does not launch started activities, so the organiser is built from the
		// intent the shelf queued. setup takes it to resumed.
		ActivityController<ZhenlishujiaAct> c = Robolectric.buildActivity(ZhenlishujiaAct.class, shadowOf(app()).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** 删除 on the organiser, confirmed in its popup. */
	private static void deleteTicked(ZhenlishujiaAct organise) {
		organise.findViewById(R.id.butdelete).performClick();
		popup(R.id.delate3).performClick();
	}

	/** J24 offline: the delete is kept in preferences and sent when the shelf next opens with a network. */
	@Test
	public void offlineDeleteIsSentOnTheNextStartWithNetwork() throws Exception {
		downloadedOnShelf().findViewById(R.id.lin1).performClick();
		ZhenlishujiaAct organise = (ZhenlishujiaAct) App.next();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the connection can be restored later in the test.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf((GridView) organise.findViewById(R.id.gridbianji)).performItemClick(0);
		organise.findViewById(R.id.butdelete).performClick();
		popup(R.id.delate3).performClick();
		App.waitFor(() -> pages() == 0);
		assertTrue(app().getSharedPreferences("ids", 0).getString("shujia_ids", "").endsWith(",101#"));
		// Offline, the server still holds the issue, while the local pages are already gone.
		assertTrue(serverShelf().contains("10103"));

		shadowOf(cm).setActiveNetworkInfo(online);
		// A freshly set-up shelf with the network back sends the queued delete. The queue is then
		// emptied.
		Robolectric.buildActivity(ShujiaActivity.class).setup();
		App.waitFor(() -> serverShelf().equals("[]"));
		assertEquals("", app().getSharedPreferences("ids", 0).getString("shujia_ids", ""));
	}
}
