/*
 * Builds a two-tab screen whose tabs host DingyuejilActivity and FufeixxiActivity as embedded
 * activities. The tabs are switched through the RadioGroup listener, which selects a tab by the
 * same tag string each tab was added with. A back row closes the screen, and the activity
 * registers itself with ExitApplication at the end of onCreate.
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
import com.telribex.zaixianshuc.DingyuejilActivity;
import com.telribex.zaixianshuc.FufeixxiActivity;

/**
 * 此活动用户中心的订阅记录
 * 
 */
@SuppressWarnings("deprecation")
public class MyThostACt1 extends TabActivity {

	TextView tvback;
	LinearLayout linback;
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dinyuejilu);
		linback = (LinearLayout) findViewById(R.id.linback);
		// The back row only finishes this activity; it does not touch the two hosted tab
		// activities directly.
		linback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tabHost = getTabHost();

		// 订阅状态
		Intent intent = new Intent().setClass(this, DingyuejilActivity.class);
		// The tag given to newTabSpec is the key that setCurrentTabByTag looks up below, so
		// renaming one without the other leaves that radio button with no effect.
		TabHost.TabSpec spec = tabHost.newTabSpec("订阅状态").setIndicator(
				"订阅状态");
		spec.setContent(intent);
		tabHost.addTab(spec);

		// 付费信息
		intent = new Intent().setClass(this, FufeixxiActivity.class);
		spec = tabHost.newTabSpec("付费信息").setIndicator("付费信息");
		spec.setContent(intent);
		tabHost.addTab(spec);

		RadioGroup radio = (RadioGroup) this
				.findViewById(R.id.main_tab_grop);
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Checked ids other than these two fall through the switch, and the current tab
				// stays as it was.
				switch (checkedId) {
				case R.id.main_shujia:
					tabHost.setCurrentTabByTag("订阅状态");
					break;

				case R.id.main_guanzhu:
					tabHost.setCurrentTabByTag("付费信息");
					break;
				}
			}
		});

		// Registered with ExitApplication so that its exit call can close this screen together
		// with the other registered screens.
		ExitApplication.getInstance().addActivity(this);
	}

}
