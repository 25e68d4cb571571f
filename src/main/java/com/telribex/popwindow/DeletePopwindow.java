/*
 * Bottom confirmation popup whose two buttons both report to the caller's click listener, which
 * tells them apart by view id. It spans the screen width, wraps its height, takes focus and sits
 * over a translucent dark background, and lifting a touch above the content area closes it.
 */
package com.telribex.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telribex.Magazine.R;

public class DeletePopwindow extends PopupWindow {

	private Button butquxiao;
	private Button delate3;
	private View mMenuView;

	@SuppressWarnings("deprecation")
	public DeletePopwindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so the root layout params in the XML are ignored and the
		// sizes set below take effect.
		mMenuView = inflater.inflate(R.layout.delatepop, null);
		delate3 = (Button) mMenuView.findViewById(R.id.delate3);
		butquxiao = (Button) mMenuView.findViewById(R.id.butquxiao);
		// The popup does not close itself on these clicks; the caller's listener decides whether
		// to call dismiss.
		delate3.setOnClickListener(itemsOnClick);
		butquxiao.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A finger lifted above the top of pop_layout1 closes the popup. For example, with
				// the content starting at 600 px, lifting at y=200 dismisses it and lifting at
				// y=700 does not.
				int height = mMenuView.findViewById(R.id.pop_layout1).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true for every action, including ACTION_DOWN, is what makes the later
				// ACTION_UP of the same gesture reach this listener.
				return true;
			}
		});

	}

}
