/*
 * Shows the bangzhu layout as a screen whose only action is closing: a tap on linback finishes the
 * activity and returns to the screen below it.
 */
package com.telribex.zaixianshuc;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telribex.Magazine.R;
import com.telribex.tabhost.BaseActivity;

public class BangZhuActivity extends BaseActivity {
	LinearLayout linback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangzhu);
		linback=(LinearLayout) findViewById(R.id.linback);
		linback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	



}
