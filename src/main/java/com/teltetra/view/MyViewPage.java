/*
 * ViewPager that records whether a finger is on it and, once a move is more horizontal than
 * vertical, asks its parent not to intercept touches until the gesture ends.
 */
package com.teltetra.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Advert pager. touch is true while a finger is on it; while it is dragged sideways it
 * keeps the enclosing ScrollView from taking the gesture.
 */
public class MyViewPage extends ViewPager {

	/**
	 * Static, so every instance shares one flag, set by whichever pager was touched last.
	 */
	public static boolean touch = false;
	private float downX, downY;

	public MyViewPage(Context context) {
		super(context);
	}

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch = true;
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			touch = true;
			// Compares total travel from the down point: dx 30 against dy 10 claims the gesture,
			// and once claimed it stays claimed even if later moves turn vertical.
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touch = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		// The parent request only changes interception; the event still goes through ViewPager's
		// own handling.
		return super.dispatchTouchEvent(ev);
	}
}
