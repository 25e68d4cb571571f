package com.telribex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.telribex.Magazine.R;
import com.telribex.horizontal.ZhazhiXQingAct;
import com.telribex.zaixianshuc.MianfeiGouMActivity;
import com.telribex.zaixianshuc.ZhaixiMuluAct;
import com.telribex.zaixianshuc.ZhaixiReadActivity;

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
		App.start();
	}

	/** Opens an issue's details as the issue list does (ZhazhiliebiaoAct1) and waits for its buttons. */
	private static Activity issue(String id, String bookno, String qkid, String title) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhazhiXQingAct.class);
		i.putExtra("id", id);
		i.putExtra("bookno", bookno);
		i.putExtra("qkid", qkid);
		i.putExtra("bid", "1" + qkid);
		i.putExtra("num", "3");
		i.putExtra("nums", "3");
		i.putExtra("title", title);
		Activity a = App.launch(i);
		App.waitFor(() -> a.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void trialOpensTheFirstArticlesAndTurningPastThemOpensThePurchaseScreen() throws Exception {
		App.home();
		Activity details = issue("11201", "TW112202611", "112", "文艺书简");
		details.findViewById(R.id.butdu).performClick();
		App.waitFor(() -> details.findViewById(R.id.butkaidu).getVisibility() == View.VISIBLE);
		details.findViewById(R.id.butkaidu).performClick();
		Activity contents = App.next();
		assertTrue(contents instanceof ZhaixiMuluAct);
		ListView list = (ListView) contents.findViewById(R.id.main_scrollview);
		System.out.println("MULU " + App.texts(contents.getWindow().getDecorView()));
		shadowOf(list).performItemClick(7);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		shadowOf(list).performItemClick(0);
		Activity reader = App.next();
		assertTrue(reader instanceof ZhaixiReadActivity);
		App.settle(2000);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.viewpager_reading);
		WebView page = (WebView) pager.getChildAt(0);
		System.out.println("URL " + shadowOf(page).getLastLoadedUrl());
		pager.setCurrentItem(5);
		Activity buy = App.next();
		assertTrue(buy instanceof MianfeiGouMActivity);
		System.out.println("BUY " + App.texts(buy.getWindow().getDecorView()));
	}
}
