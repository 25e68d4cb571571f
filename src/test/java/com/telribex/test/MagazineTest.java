package com.telribex.test;

import android.app.Activity;
import android.content.Intent;

import com.telribex.Magazine.R;
import com.telribex.tabhost.MyTabyhosAct;
import com.telribex.tabhost.MyThostAct;
import com.telribex.zaixianshuc.ZhazhiliebiaoAct1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MagazineTest {
	@Before
	public void setUp() throws Exception {
		App.start();
	}

	@Test
	public void explore() throws Exception {
		MyThostAct home = App.home();
		Activity gz = App.tab(home, "关注");
		App.settle(2000);
		System.out.println("GZ " + App.texts(gz.getWindow().getDecorView()));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhazhiliebiaoAct1.class);
		i.putExtra("qkid", "101"); i.putExtra("title", "财经视野"); i.putExtra("bid", "1101"); i.putExtra("num", "3");
		Activity l = App.launch(i);
		App.settle(2000);
		System.out.println("LIST " + App.texts(l.getWindow().getDecorView()));
	}
}
