/*
 * Bottom popup that shows a subject and a title, with a confirm button wired to the caller's
 * listener and a cancel image that only dismisses. It uses the same size, focus and animation
 * settings as the other popups but a fully transparent background, and lifting a touch above
 * pop_layout also closes it.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telribex.Magazine.R;

public class SelectPicPopupWindow extends PopupWindow {

	private ImageView btn_cancel;
	private Button butque;
	private View mMenuView;
	private TextView textView1,textView2;
	@SuppressWarnings("deprecation")
	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick,String subject,String title   ) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		butque = (Button) mMenuView.findViewById(R.id.butque);
		btn_cancel = (ImageView) mMenuView.findViewById(R.id.btn_cancel);
		textView1=(TextView)mMenuView.findViewById(R.id.textView1);
		textView2=(TextView)mMenuView.findViewById(R.id.textView2);
		// An empty string keeps the layout's default text. subject and title must not be null,
		// since equals is called on them.
		if(!subject.equals("")){
			textView1.setText(subject);
		}
		if(!title.equals("")){
			textView2.setText(title);

		}
		// Cancel is handled here and never reaches the caller's listener.
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置按钮监听
		butque.setOnClickListener(itemsOnClick);

		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// For example, with pop_layout's top at 900 px, lifting the finger at y=400
				// dismisses the popup, while y=950 is inside the content and is ignored.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consuming every event keeps this listener receiving the whole gesture up to
				// ACTION_UP.
				return true;
			}
		});

	}

}
