/*
 * Runs the app under Robolectric against one stub content server per JVM and drives its activities
 * the way a device would. start() must come first: it creates the server, sends the app's plain
 * HTTP to it through the proxy properties, and clears the static handles the app keeps between
 * tests. home(), issue(), next() and launch() then start activities. waitFor() and settle()
 * advance the main looper so answers from the app's background threads reach the UI. tab() and
 * texts() stand in for what TabHost and a reader's eye would do.
 */
package com.telribex.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.allen.others.MessageDialog;
import com.telribex.Magazine.R;
import com.telribex.horizontal.ZhazhiXQingAct;
import com.telribex.stub.ContentServer;
import com.telribex.tabhost.MyThostAct;
import com.telribex.utils.DownLoadServer;
import com.telribex.zaixianshuc.WelcomeActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Runs the app the way a device would for tests and the start command: one stub content server for the
 * JVM, reached through the standard proxy settings, and helpers that follow the activities the app starts.
 */
public final class App {
	/**
	 * Created by the first start() and kept for the whole JVM; later calls only reset it. It is
	 * null until then, so network() must not run before start().
	 */
	private static ContentServer server;
	/**
	 * Each class named here must declare a static field called helper that holds a
	 * SQLiteOpenHelper or null. start() closes and clears each one. A missing class or field makes
	 * start() throw.
	 */
	private static final String[] HELPERS = { "com.telribex.database.MianfeiDBHelper", "com.telribex.database.GuanggaoDBHelper",
			"com.telribex.database.MReadingDBHelper", "com.telribex.database.ShujiaDBHelper", "com.telribex.database.DireDBHelper",
			"com.telribex.database.ZhaixianDBHelper", "com.telribex.database.GuanzhuDBHelper", "com.telribex.database.ShujialieDBHelper",
			"com.telribex.utils.DownListDBHelper", "com.telribex.utils.DataBaseHelper", "com.telribex.database.DataBaseHelper" };

	private App() {
	}

	/** Starts the stub server once, points the app's HTTP at it and forgets what earlier runs left behind. */
	public static ContentServer start() throws Exception {
		if (server == null) {
			// Port 0 lets the server take a free port, which port() reads back. The content file
			// is found under the basedir system property, or under the working directory when that
			// property is unset.
			server = new ContentServer(Paths.get(System.getProperty("basedir", "."), "stubs/server/content.json"), 0);
			server.start();
			// From here on, every plain HTTP request of the app, whatever host it names, goes to
			// the stub's port.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			System.setProperty("http.nonProxyHosts", "");
		}
		// This runs on every call, so each test starts from the server's initial content.
		// network(true) also undoes a network(false) left over from an earlier test.
		server.reset();
		network(true);
		// the app keeps its preferences handle in a static field; each test has a new application
		Field pref = Class.forName("com.allen.View.MyPreference").getDeclaredField("preference");
		pref.setAccessible(true);
		pref.set(null, null);
		// so do the database helpers and the download counters
		for (String helper : HELPERS) {
			Field f = Class.forName(helper).getDeclaredField("helper");
			f.setAccessible(true);
			// The open helper is closed before its field is dropped, so its database is not left
			// open into the next test's application.
			if (f.get(null) != null) {
				((SQLiteOpenHelper) f.get(null)).close();
			}
			f.set(null, null);
		}
		// These static collections of DownLoadServer outlive the test's application just as the
		// helpers do.
		DownLoadServer.down_item.clear();
		DownLoadServer.down_sum.clear();
		return server;
	}

	/** Takes the network down (every request of the app is refused at a closed local port) or brings it back. */
	public static void network(boolean up) throws IOException {
		int port = server.port();
		// To take the network down, a loopback socket is bound on a free port and closed when the
		// try ends. The proxy then points at a port where nothing listens, and the app's
		// connections are refused.
		if (!up) {
			try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				port = closed.getLocalPort();
			}
		}
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * J1 and J2 as a new user does them: the launcher opens the login screen, 先体验 makes a guest on the
	 * server, the points notice is confirmed, and the home screen opens. Returns the home screen.
	 */
	public static MyThostAct home() throws Exception {
		// setup() takes the launcher through create, start and resume. next() then picks up the
		// login screen that the launcher starts.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Activity login = next();
		login.findViewById(R.id.btn_go).performClick();
		// The guest is made on a background thread, so the notice dialog only appears once waitFor
		// has pumped the looper.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// Confirming the notice starts the home screen, which next() launches.
		return (MyThostAct) next();
	}

	/** An issue's page opened with the extras the magazine's issue list (ZhazhiliebiaoAct1) gives it, once loaded. */
	public static ZhazhiXQingAct issue(String id, String bookno, String qkid, String title) throws Exception {
		// bid is "1" followed by qkid, so qkid 112 gives 1112. num and nums are fixed at 3.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhazhiXQingAct.class).putExtra("id", id)
				.putExtra("bookno", bookno).putExtra("qkid", qkid).putExtra("bid", "1" + qkid).putExtra("num", "3")
				.putExtra("nums", "3").putExtra("title", title);
		ZhazhiXQingAct page = (ZhazhiXQingAct) launch(i);
		// layout2 becoming visible is the sign that the issue's answer has arrived and been shown.
		waitFor(() -> page.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
		return page;
	}

	/** Runs the main looper until cond holds, letting the app's background threads answer. */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// There is a 15 second wall-clock limit. Each turn moves looper time on by 50 ms and runs
		// what is due, then sleeps 20 ms so real threads can progress.
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// A final idle runs work that became due together with the condition, such as other posts
		// from the same answer.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work and delayed posts run for the given time. */
	public static void settle(long millis) throws InterruptedException {
		// There is no condition here: the loop runs for the full time. Each 20 ms sleep advances
		// looper time by 100 ms, so settle(300) runs roughly 1.5 s of delayed posts.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Waits for the next activity the app starts, then starts it as the system would. */
	public static Activity next() throws Exception {
		// The one-element array lets the lambda hand the intent out. getNextStartedActivity
		// removes it from the queue, so the same start is never returned twice.
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return launch(found[0]);
	}

	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		// The intent must name a component. The class is loaded from it, and setup() gives the new
		// activity this intent as getIntent().
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		// Idling runs whatever onCreate and onResume posted before the caller looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Shows the current tab of a TabActivity as TabHost does on a device: starts the tab's intent through
	 * the activity's LocalActivityManager and puts its window into the tab content.
	 */
	public static Activity tab(TabActivity tabs) {
		TabHost host = tabs.getTabHost();
		TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
		String tag = host.getCurrentTabTag();
		// The intent is read back from Robolectric's TabSpec shadow, which keeps what the tab was
		// set up with.
		Intent intent = ((ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(spec)).getContentAsIntent();
		View decor = tabs.getLocalActivityManager().startActivity(tag, intent).getDecorView();
		FrameLayout content = (FrameLayout) tabs.findViewById(android.R.id.tabcontent);
		// A window that is already attached, because the same tab was shown before, is left where
		// it is. Otherwise the old tab's window is removed and this one fills the content (-1 is
		// MATCH_PARENT).
		if (decor.getParent() == null) {
			content.removeAllViews();
			content.addView(decor, new FrameLayout.LayoutParams(-1, -1));
		}
		shadowOf(Looper.getMainLooper()).idle();
		return tabs.getLocalActivityManager().getActivity(tag);
	}

	/** Selects the tab with this tag and shows it. */
	public static Activity tab(TabActivity tabs, String tag) {
		tabs.getTabHost().setCurrentTabByTag(tag);
		return tab(tabs);
	}

	/** The texts a person sees in a view tree, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// The walk is depth-first in child order. A view that is not VISIBLE hides its whole
		// subtree, and empty TextViews add nothing, so a hidden button contributes no text.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
