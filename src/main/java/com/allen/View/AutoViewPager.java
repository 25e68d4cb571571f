/*
 * A ViewPager that reports a leftward swipe made on its last page to an optional callback, while
 * the paging itself is still handled by the superclass.
 */
package com.allen.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoViewPager extends ViewPager {
	public AutoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoViewPager(Context context) {
		super(context);
	}

	double lastX = 0.0;

	onLastMoveCallBack call;

	public void setOnLastMoveCallBack(onLastMoveCallBack call) {
		this.call = call;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 在最后一页向左滑动时回调
			double curX = ev.getX();
			// A swipe counts when the finger lifts more than 20 px left of where it went down; for
			// example, down at 300 and up at 250 gives -50.
			if (curX - lastX < -20
					&& getCurrentItem() == getAdapter().getCount() - 1) {
				if (call != null) {
					call.onExecute();
				}

			}
		}

		return super.onTouchEvent(ev);
	}

	public interface onLastMoveCallBack {
		void onExecute();
	}
}
