package com.telribex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telribex.Magazine.R;
import com.telribex.horizontal.ZhazhiXQingAct;
import com.telribex.utils.DownLoadServer;
import com.telribex.utils.MyApp;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J20 add and download, J21 open from the shelf, J23 shelf search, J24 organise and delete. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
	@Before
	public void setUp() throws Exception {
		App.start();
	}

	/** Home as a guest, with the download service the launcher started running as the system runs it. */
	private static void home() throws Exception {
		App.home();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DownLoadServer.class, service).create().startCommand(0, 1);
	}

	/** The page of the free issue 2025年第12期 of 财经视野 as the issue list opens it. */
	private static ZhazhiXQingAct issuePage() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhazhiXQingAct.class);
		i.putExtra("id", "10103").putExtra("bookno", "GK101202512").putExtra("qkid", "101").putExtra("bid", "1101")
				.putExtra("num", "3").putExtra("nums", "3").putExtra("title", "财经视野");
		ZhazhiXQingAct page = (ZhazhiXQingAct) App.launch(i);
		App.waitFor(() -> page.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
		return page;
	}

	/** J20: a free issue added from its page downloads with progress and lands on the server's shelf. */
	@Test
	public void addFreeIssueDownloadsIt() throws Exception {
		home();
		ZhazhiXQingAct page = issuePage();
		page.findViewById(R.id.butxiazai1).performClick();
		View read = page.findViewById(R.id.butyuedus);
		App.waitFor(() -> read.getVisibility() == View.VISIBLE);
		assertEquals("下载成功,请到书架查看！", ShadowToast.getTextOfLatestToast());
		File[] pages = new File(MyApp.CACHE_BOOK, "101").listFiles();
		assertEquals(8, pages.length);
		assertTrue(new File(pages[0], "index.html").exists());
	}
}
