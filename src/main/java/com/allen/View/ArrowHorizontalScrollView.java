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
	private OnScrollStopListner onScrollstopListner;
	/**
	 * 初始位置
	 */
	private int intitPosition;
	/**
	 * 检查滚动是否停止的间隔(毫秒)
	 */
	private int newCheck = 100;

	private int childWidth = 0;

	public interface OnScrollStopListner {


        /**
		 * 滑动停止时执行
		 */
		void onScrollStoped();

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
			if (intitPosition - newPosition == 0) {//判断是否滚动结束
				if (onScrollstopListner != null) {

					onScrollstopListner.onScrollStoped();
					Rect outRect = new Rect();
					getDrawingRect(outRect);

					if (getScrollX() == 0) {
						onScrollstopListner.onScrollToLeftEdge();
					} else if (childWidth + getPaddingLeft() + getPaddingRight() == outRect.right) {
						onScrollstopListner.onScrollToRightEdge();
					} else {
						onScrollstopListner.onScrollToMiddle();
					}
				}
			} else {
				intitPosition = getScrollX();
				postDelayed(scrollerTask, newCheck);
			}
		}
	};

	public ArrowHorizontalScrollView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void setOnScrollStopListner(OnScrollStopListner listner) {
		this.onScrollstopListner = listner;
	}

	public void startScrollerTask() {
		intitPosition = getScrollX();
		postDelayed(scrollerTask, newCheck);
		checkTotalWidth();
	}

	public void stopScroll() {
		intitPosition = 0;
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
