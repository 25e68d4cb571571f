/*
 * Bottom tab screen that hosts four activity groups in a TabHost, each started from an Intent and
 * tagged with its label. A RadioGroup drives switching by mapping each checked button id to a tab
 * tag, so the ids and the newTabSpec tags must stay in step. MyApp.MYTAB picks the tab shown
 * first. Every touch is fed to a GestureDetector, whose horizontal flings call the pre and next
 * hooks.
 */
package com.telribex.tabhost;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.telribex.Magazine.R;
import com.telribex.utils.MyApp;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

public class MyTabyhosAct extends TabActivity {

	private TabHost tabHost;

	RadioButton tab_tuijian, tab_mianfei;

	public GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 横向滑动超过 200 像素时切换
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A swipe right from x=100 to x=350 moves 250 px and calls pre, and a
						// swipe left of the same length calls next. Shorter moves return false.
						boolean handled = true;
						if (e2.getRawX() - e1.getRawX() > 200) {
							pre(null);
						} else if (e1.getRawX() - e2.getRawX() > 200) {
							next(null);
						} else {
							handled = false;
						}
						return handled;
					}
				});
		setContentView(R.layout.at_first);

		tab_tuijian = (RadioButton) findViewById(R.id.tab_tuijian);

		tab_mianfei = (RadioButton) findViewById(R.id.tab_mianfei);

		// 为了使用 TabHost，必须取得它的对象。取得的方法是使用 getTabHost() 方法。
		tabHost = getTabHost();

		// 要建立一个 Tab 的方法是使用 TabSpec 类別，其中主要的是使用 setContent()
		// 方法指定 Tab 激活时要顯示的 View 对象。setIndicator() 方法是要指定 Tab 顯示的文字名称。
		// 取得 TabSpec 对象的方法是使用 newTabSpec() 方法，此方法会傳回一个 TabSpec 对象。

		Intent intent = new Intent().setClass(this, FirstGroupTab.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("推荐")
				.setIndicator("推荐").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, SecondGroup.class);
		spec = tabHost.newTabSpec("排行").setIndicator("排行")
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, ForGroup.class);
		spec = tabHost.newTabSpec("免费").setIndicator("免费")
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, ThreeGroupTab.class);
		spec = tabHost.newTabSpec("分类").setIndicator("分类")
				.setContent(intent);
		tabHost.addTab(spec);

		// MYTAB 0 opens the first tab and 2 opens the third. A 2 is reset to 0 afterwards, so the
		// next creation opens the first tab. Other values leave both the radio buttons and the
		// TabHost as they are.
		if (MyApp.MYTAB == 0) {
			tab_tuijian.setChecked(true);
			tabHost.setCurrentTab(MyApp.MYTAB);
		} else if (MyApp.MYTAB == 2) {
			tab_mianfei.setChecked(true);
			tabHost.setCurrentTab(MyApp.MYTAB);
			MyApp.MYTAB = 0;
		}

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_grop);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// Each tag must equal the one given to newTabSpec above, or
						// setCurrentTabByTag finds no tab.
						case R.id.tab_tuijian:
							tabHost.setCurrentTabByTag("推荐");
							break;
						case R.id.tab_paihang:
							tabHost.setCurrentTabByTag("排行");
							break;
						case R.id.tab_mianfei:
							tabHost.setCurrentTabByTag("免费");
							break;
						case R.id.tab_fenlei:
							tabHost.setCurrentTabByTag("分类");
							break;
						}
					}
				});

		XiaomiUpdateAgent.update(this);
	}

	int i = 0;

	/**
	 * Empty targets of the fling gesture.
	 */
	public void pre(View view) {

	}

	public void next(View view) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event); // 让GestureDetector响应触碰事件
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Feeding the detector here lets it see every touch before child views consume it, so
		// flings over the tab content are still detected.
		gestureDetector.onTouchEvent(ev); // 让GestureDetector响应触碰事件
		return super.dispatchTouchEvent(ev);
	}
}
