/*
 * A button that toggles between an unbound and a bound state. setState applies the background that
 * matches a state, plus the text for the bound state. The listener set through
 * setOnStateChangeListener flips state on each click and passes the new state to onBind or
 * onUnBind.
 */
package com.allen.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.telribex.Magazine.R;

public class MyButton extends Button{

	public static final int state_origin=0;
	public static final int state_bind=1;
	int state=state_origin;
	
	public MyButton(Context context) {
		super(context);
		init();
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	void init(){
		state=state_origin;
	}
	

	public void setState(int i){
		state=i;
		switch (state) {
		case state_origin:
			setBackgroundResource(R.drawable.pc_bindicon_btn01);
			break;
		case state_bind:
			setBackgroundResource(R.drawable.pc_bindicon_btn02);
			setText("解除绑定");
			break;

		default:
			break;
		}
	}
	
	
	public void setOnStateChangeListener(final OnStateChangeListener l){
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is flipped before the callback runs, so properState is the state after
				// the click; the background changes only through setState.
				switch (state) {
				case state_origin:
					state=state_bind;
					l.onBind(v,state);
					break;
				case state_bind:
					state=state_origin;
					l.onUnBind(v,state);
				default:
					break;
				}
			}
		});
	}

	
	public interface OnStateChangeListener{
		
		/**
		 * @param v
		 * @param properState 点击切换后的状态
		 */
		void onBind(View v,int properState);
		/**
		 * @param v
		 * @param properState 点击切换后的状态
		 */
		void onUnBind(View v,int properState);
		
	}
	
	
	
	
}
