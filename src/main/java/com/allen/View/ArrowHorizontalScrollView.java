/*
 * Detects when a horizontal scroll has come to rest and reports where it stopped. Lifting a finger
 * starts a task that samples getScrollX every checkInterval milliseconds and reposts itself until
 * two samples match. The listener then learns that scrolling stopped, and whether it rests at the
 * left edge, the right edge or in between. The children's widths are summed once into childWidth
 * for the right-edge test.
 */
package com.allen.View;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ArrowHorizontalScrollView extends HorizontalScrollView {
	/**
	 * 自定义滑动停止监听器
	 */
	private OnScrollStopListener onScrollStopListener;
	/**
	 * 初始位置
	 */
	private int initPosition;
	/**
	 * 检查滚动是否停止的间隔(毫秒)
	 */
	private int checkInterval = 100;

	private int childWidth = 0;

	public interface OnScrollStopListener {


        /**
		 * 滑动停止时执行
		 */
		void onScrollStopped();

		/**
		 * 滑动停到最左边时执行
		 */
		void onScrollToLeftEdge();

		/**
		 * 滑动停到中间时执行
		 */
		void onScrollToMiddle();

		/**
		 * 滑动停到最右边时执行
		 */
		void onScrollToRightEdge();
	}

	private Runnable scrollerTask = new Runnable() {
		public void run() {
			int newPosition = getScrollX();
			if (initPosition - newPosition == 0) {//判断是否滚动结束
				if (onScrollStopListener != null) {

					onScrollStopListener.onScrollStopped();
					Rect outRect = new Rect();
					getDrawingRect(outRect);

					if (getScrollX() == 0) {
						onScrollStopListener.onScrollToLeftEdge();
					} else if (childWidth + getPaddingLeft() + getPaddingRight() == outRect.right) {
						onScrollStopListener.onScrollToRightEdge();
					} else {
						onScrollStopListener.onScrollToMiddle();
					}
				}
			} else {
				initPosition = getScrollX();
				postDelayed(scrollerTask, checkInterval);
			}
		}
	};

	public ArrowHorizontalScrollView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void setOnScrollStopListener(OnScrollStopListener listener) {
		this.onScrollStopListener = listener;
	}

	public void startScrollerTask() {
		initPosition = getScrollX();
		postDelayed(scrollerTask, checkInterval);
		// The total is computed now, before the posted check can run, and only while it is still
		// zero, so later calls reuse the first sum.
		checkTotalWidth();
	}

	public void stopScroll() {
		// Removing the pending task ends the polling loop, and the reset start position is
		// overwritten by the next startScrollerTask.
		initPosition = 0;
		removeCallbacks(scrollerTask);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			startScrollerTask();
		}
		return super.onTouchEvent(ev);
	}

	private void checkTotalWidth() {
		if (childWidth <= 0) {
			for (int i = 0; i < getChildCount(); i++) {
				childWidth += getChildAt(i).getWidth();
			}
		}
	}
}
