/*
 * Builds the message screen with three tabs hosting GenxinAct, WodeDongtAct and XiTongXiaoAct as
 * embedded activities. A RadioGroup selects among them by the tag strings used when the tabs were
 * added. The header has a back row that finishes this activity and a settings text that opens
 * ShezhiAct. The activity registers itself with ExitApplication after the tabs are set up.
 */
package com.telribex.tabhost;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.utils.ExitApplication;
import com.telribex.zaixianshuc.GenxinAct;
import com.telribex.zaixianshuc.ShezhiAct;
import com.telribex.zaixianshuc.WodeDongtAct;
import com.telribex.zaixianshuc.XiTongXiaoAct;

/**
 * 消息tab跳转,有个返回和设置的监听功能
 * 
 */
@SuppressWarnings("deprecation")
public class MyThostAct2 extends TabActivity {
	LinearLayout linback;
	TextView tvshez;
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoxi);
		linback = (LinearLayout) findViewById(R.id.linback);
		tvshez = (TextView) findViewById(R.id.tvshez);
		tvshez.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyThostAct2.this, ShezhiAct.class);
				// FLAG_ACTIVITY_CLEAR_TOP makes Android finish any activities above an existing
				// ShezhiAct in the task rather than stacking another copy on top of them.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		linback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tabHost = getTabHost();

		// Each tag below must equal the string passed to setCurrentTabByTag in the radio switch,
		// or that button will not change tabs.
		Intent intent = new Intent().setClass(this, GenxinAct.class);
		// 跟新消息
		TabHost.TabSpec spec = tabHost.newTabSpec("跟新消息").setIndicator(
				"跟新消息");
		spec.setContent(intent);
		tabHost.addTab(spec);

		// 我的动态
		intent = new Intent().setClass(this, WodeDongtAct.class);
		spec = tabHost.newTabSpec("我的动态").setIndicator("我的动态");
		spec.setContent(intent);
		tabHost.addTab(spec);

		// 系统
		intent = new Intent().setClass(this, XiTongXiaoAct.class);
		spec = tabHost.newTabSpec("系统消息").setIndicator("系统消息");
		spec.setContent(intent);
		tabHost.addTab(spec);

		RadioGroup radio = (RadioGroup) this.findViewById(R.id.main_tab_grop);
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Ids not listed here are ignored, and the current tab stays as it is.
				switch (checkedId) {
				case R.id.rb_gengx:
					tabHost.setCurrentTabByTag("跟新消息");
					break;

				case R.id.rb_wode:
					tabHost.setCurrentTabByTag("我的动态");
					break;

				case R.id.rb_xitong:
					tabHost.setCurrentTabByTag("系统消息");
					break;
				}
			}
			
		});

		// Registered so that ExitApplication's exit can finish this screen along with the others.
		ExitApplication.getInstance().addActivity(this);
	}
}
