package com.telribex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telribex.Magazine.R;
import com.telribex.ches_telribex.ShujiaActivity;
import com.telribex.tabhost.MyTabyhosAct;
import com.telribex.tabhost.MyThostAct;
import com.telribex.tabhost.ShujiaGroupTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** J8-J12 and J38: the online store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreTest.ChildShadow.class)
public class StoreTest {
	/** A group's child asks getParent() as on a device, where attach sets it; Robolectric's own shadow keeps null. */
	@Implements(Activity.class)
	public static class ChildShadow extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Before
	public void setUp() throws Exception {
		App.start();
	}

	private static MyTabyhosAct store() throws Exception {
		MyThostAct home = App.home();
		App.tab(home);
		ShujiaGroupTab.group.getLocalActivityManager().getActivity("ShujiaActivity").findViewById(R.id.reshop).performClick();
		return (MyTabyhosAct) App.next();
	}

	@Test
	public void recommended() throws Exception {
		MyTabyhosAct store = store();
		Activity t = App.tab(store);
		App.settle(3000);
		System.out.println("TEXTS " + App.texts(store.getWindow().getDecorView()));
	}
}
