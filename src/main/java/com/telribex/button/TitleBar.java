/*
 * Wires an activity's title bar to three actions: the book area opens MyThostAct in a new task and
 * finishes the current activity, the person area opens PersonActivity, and the search area shows a
 * SousuoZaixPopwindow. The constructor only stores the context, the parent view id and the bar
 * value. init(Activity) attaches the listeners, so it must run after the activity's content view
 * is set, or the findViewById lookups return null.
 */
package com.telribex.button;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telribex.Magazine.R;
import com.telribex.popwindow.SousuoZaixPopwindow;
import com.telribex.tabhost.MyThostAct;
import com.telribex.zaixianshuc.PersonActivity;

public class TitleBar {
	Context context;
	int parentId, bar;
	RelativeLayout lin1, rebook, linperson;
	ImageView imggeren, imgshousuo;
	LinearLayout linshous;
	private SousuoZaixPopwindow soupopw;

	public TitleBar(Context context, int parent, int bar) {
		this.context = context;
		this.parentId = parent;
		this.bar = bar;

	}

	public void init(final Activity ac) {
		imggeren = (ImageView) ac.findViewById(R.id.gerenzxing);
		linperson = (RelativeLayout) ac.findViewById(R.id.lin1);
		linshous = (LinearLayout) ac.findViewById(R.id.linshous);
		rebook = (RelativeLayout) ac.findViewById(R.id.rebook);
		lin1 = (RelativeLayout) ac.findViewById(R.id.lin1);
		rebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, MyThostAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ac.startActivity(intent);
				// Finishing here means the current page is not left on the back stack below
				// MyThostAct.
				ac.finish();
			}
		});

		lin1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(context, PersonActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ac.startActivity(intent);
			}
		});
		linshous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh popup is built on every click, and bar is passed through unchanged.
				soupopw = new SousuoZaixPopwindow(ac, null,bar);
				// parentId must name a view in ac's layout, because the anchor is looked up only
				// at click time.
				soupopw.showAtLocation(ac.findViewById(parentId), Gravity.TOP, 10, 10);
			}
		});

	}


}
