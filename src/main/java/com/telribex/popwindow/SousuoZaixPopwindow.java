/*
 * Shows a full-screen, focusable search popup and routes a submitted query into one of four tab
 * groups. The constructor inflates the layout, sizes the text field with SetStyle and wires three
 * listeners: the back area only dismisses, while the keyboard search action and the search icon
 * both call sousuo with the bar value captured at construction. sousuo always closes the popup
 * first, then either shows a toast for empty input or starts SousuoZaixActivity inside the tab
 * group chosen by bar and swaps that group's displayed view for the new activity's window.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.tabhost.FirstGroupTab;
import com.telribex.tabhost.ForGroup;
import com.telribex.tabhost.SecondGroup;
import com.telribex.tabhost.ThreeGroupTab;
import com.telribex.zaixianshuc.SousuoZaixActivity;

public class SousuoZaixPopwindow extends PopupWindow {
	/**
	 * Root of the inflated layout; every child view is looked up from it, and it becomes the
	 * popup's content.
	 */
	private View mMenuView;
	private ImageView shouback;
	RelativeLayout linback;
	EditText edsousuo;
	ImageView imagesousuo;
	/**
	 * bar is never stored in a field; each listener captures it and passes it to sousuo, where
	 * only 1 to 4 lead anywhere.
	 */
	public SousuoZaixPopwindow(final Activity context,View.OnClickListener itemsOnClick,final int bar) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.sousuozaix, null);
		linback=(RelativeLayout)mMenuView.findViewById(R.id.inback);
		edsousuo=(EditText)mMenuView.findViewById(R.id.edshousuo);
		SetStyle(edsousuo , context);
		imagesousuo=(ImageView)mMenuView.findViewById(R.id.imagesousuo);
		linback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 编辑状态监听器
		edsousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override  
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                        // Fires for the IME search action or any Enter key event; event is
                        // null-checked because IME actions can arrive without a KeyEvent.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH  
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            sousuo(context, bar);
                        }  
                        // Returning false leaves the action unconsumed, so the editor's default
                        // handling still runs after the search.
                        return false;  
                    }  
                }); 
		
		
		imagesousuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sousuo(context, bar);
			}
		});
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable is required for the EditText to receive the soft keyboard while the popup is
		// shown.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom1);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);

		
	}
	public void sousuo(Context context,int bar) {
		// Dismissing before the empty check means the popup closes even when only the toast is
		// shown.
		dismiss();
		String name=edsousuo.getText().toString();
		// Only an exactly empty string is rejected; whitespace-only text is searched as is.
		if(name.equals("")){
			Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		}else{
			// bar 1 maps to FirstGroupTab, 2 to SecondGroup, 3 to ForGroup and 4 to ThreeGroupTab;
			// any other value ends after the dismiss with nothing shown.
			if(bar==1){
				Intent intent = new Intent(context, SousuoZaixActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name",name);
				intent.putExtra("bar",1);
				// The group's local activity manager starts the activity under the fixed id
				// "SousuoZaixActivity" with CLEAR_TOP, and the returned window's decor view is
				// passed to replaceView so it shows inside the tab.
				Window w = FirstGroupTab.group
						.getLocalActivityManager().startActivity(
								"SousuoZaixActivity", intent);
				View view = w.getDecorView();
				FirstGroupTab.group.replaceView(view);	
			}else if(bar==2){
				Intent intent = new Intent(context, SousuoZaixActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name",name);
				intent.putExtra("bar",2);
				Window w = SecondGroup.group
						.getLocalActivityManager().startActivity(
								"SousuoZaixActivity", intent);
				View view = w.getDecorView();
				SecondGroup.group.replaceView(view);	
			}else if(bar==3){
				Intent intent = new Intent(context, SousuoZaixActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name",name);
				intent.putExtra("bar",3);
				Window w = ForGroup.group
						.getLocalActivityManager().startActivity(
								"SousuoZaixActivity", intent);
				View view = w.getDecorView();
				ForGroup.group.replaceView(view);	
			}else if(bar==4){
				Intent intent = new Intent(context, SousuoZaixActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("name",name);
				intent.putExtra("bar",4);
				Window w = ThreeGroupTab.group
						.getLocalActivityManager().startActivity(
								"SousuoZaixActivity", intent);
				View view = w.getDecorView();
				ThreeGroupTab.group.replaceView(view);	
			}
			
		}
	}
	/**
	 * Reads the default display's width in pixels and sets a pixel text size only for widths of
	 * exactly 480, 720 or 1080 (18, 27 and 40 px, about 3.7% of the width each); any other width
	 * keeps the size from the layout.
	 */
	protected void SetStyle(EditText tv, final Activity context) {
		Display mDisplay = context.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		RelativeLayout.LayoutParams V_1 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (W) {
		case 480:

			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);

			break;
		case 720:
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
			break;
		case 1080:

			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
			break;
		}
	}
	 
}
