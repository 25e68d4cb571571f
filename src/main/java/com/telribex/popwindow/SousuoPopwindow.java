/*
 * Shows a full-screen search popup with a text field and sizes its text from the screen width. A
 * search starts from either the keyboard's send or Enter action or the search icon, and both go
 * through sousuo(). That method closes the popup and then starts SousuoActivity inside
 * ShujiaGroupTab.group's local activity manager, swapping its view into the group instead of
 * starting a new activity.
 */
package com.telribex.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.tabhost.ShujiaGroupTab;
import com.telribex.zaixianshuc.SousuoActivity;

public class SousuoPopwindow extends PopupWindow {


	private View mMenuView;
	RelativeLayout linback;
	EditText edsousuo;
	ImageView imagesousuo;
	private ImageView shouback;
	@SuppressWarnings("deprecation")
	public SousuoPopwindow(final Activity context,OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.shousuo, null);
		linback = (RelativeLayout) mMenuView.findViewById(R.id.inback);
		edsousuo = (EditText) mMenuView.findViewById(R.id.edshousuo);
		this.SetStyle(edsousuo, context);
		imagesousuo = (ImageView) mMenuView.findViewById(R.id.imagesousuo);
		linback.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
			dismiss();
			}
		});
		edsousuo.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
				// && binds tighter than ||, so the send action always searches, and the key event
				// is checked only when it is non-null.
				if (actionId == EditorInfo.IME_ACTION_SEND || event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					sousuo(context);
				}
				// Returning false lets the editor's default action handling continue after the
				// search.
				return false;
			}
		});
		imagesousuo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sousuo(context);
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom1);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}
	public void sousuo(Context context){
		// The popup closes before the empty check, so an empty query closes it too and only shows
		// the toast.
		dismiss();
		String name=edsousuo.getText().toString();
		if(name.equals("")){
			Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(context, SousuoActivity.class)
		.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		      	
		intent.putExtra("name", name);
		// Runs the activity under the fixed id "SousuoActivity" in the group's
		// LocalActivityManager; with CLEAR_TOP an existing instance under that id is reused and
		// receives the new name.
		Window w = ShujiaGroupTab.group
		.getLocalActivityManager().startActivity(
				"SousuoActivity", intent);
		View view = w.getDecorView();// 获得底层Activity中最上层的View
		ShujiaGroupTab.group.replaceView(view);// 然后又将其开启与添加到组中（实现Activity的无限跳转）																				
	}
	/**
	 * Text size in raw pixels follows the exact display width: 480 gives 18, 720 gives 27 and 1080
	 * gives 40, about 3.7% of the width each time. Any other width keeps the size from the layout.
	 */
	@SuppressWarnings("deprecation")
	protected void SetStyle(EditText tv1,Activity act) {
		Display mDisplay = act.getWindowManager().getDefaultDisplay();

		int W = mDisplay.getWidth();
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 按屏幕宽度设置输入框字号
		switch (W) {
		case 480:
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
			break;
		case 720:
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
			break;
		case 1080:
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
			break;

		}

	}
	

}
