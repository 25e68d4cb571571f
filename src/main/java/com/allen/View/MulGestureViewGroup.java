/*
 * A frame layout that turns two-finger gestures into four commands for a MulGestureHandler. When a
 * second finger goes down, onInterceptTouchEvent records the midpoint of the fingers and claims
 * the event stream. onTouchEvent then compares later midpoints with that start point. A mostly
 * vertical move fires onActionUp or onActionDown once per gesture, and lifting one of two fingers
 * after a mostly horizontal move fires onActionLeft or onActionRight.
 */
package com.allen.View;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.utils.Utils;

public class MulGestureViewGroup extends FrameLayout
{
	/**
	 * Midpoint of the two fingers at the moment the second one touched; every later direction test
	 * is measured from it.
	 */
	PointF startP = new PointF();
	PointF endP = new PointF();
	boolean moved; // 一次两指上下滑动只调一次
	MulGestureHandler gestureHandler;
	private LinearLayout headView;

	public MulGestureViewGroup(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MulGestureViewGroup(Context context)
	{
		super(context);
	}

	public MulGestureViewGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	void init(Context context)
	{
		headView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.refresh_head, null);
		tv = (TextView) headView.findViewById(R.id.head_tv);
		measureView(headView);
		height = headView.getMeasuredHeight();
		width = headView.getMeasuredWidth();
		// Negative top padding equal to the measured height pushes the header's content out of
		// view above the layout.
		headView.setPadding(0, -1 * height, 0, 0);
		headView.invalidate();
		addView(headView, 0);

	}

	private void measureView(View child)
	{
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Height is measured exactly when the params give a positive height, and otherwise
		// unspecified, so the header reports its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{

		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_POINTER_DOWN:
			// 第二个触点按下时记录两指中点并拦截事件
			startP = Utils.midPoint(startP, ev);
			moved = false;
			return true;
		}

		return super.onInterceptTouchEvent(ev);
	}

	public void setGestureHandler(MulGestureHandler handler)
	{
		if (handler != null)
		{
			// A null handler is ignored, so the previous handler stays in place.
			gestureHandler = handler;
		}
	}

	int height;
	int width;

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{

		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			if (ev.getPointerCount() == 2)
			{
				endP = Utils.midPoint(endP, ev);
				// The move counts as vertical when y changed more than x; for example, a start at
				// (100,400) and a midpoint at (110,250) give dx 10 and dy 150, and a positive
				// start y minus end y means the fingers moved up.
				if (!moved && Math.abs(startP.x - endP.x) < Math.abs(startP.y
						- endP.y))
				{
					moved = true;
					if (startP.y - endP.y > 0)
					{
						// 上拉，下一章
						gestureHandler.onActionUp();
					}
					else
					{
						// 下拉，上一章
						gestureHandler.onActionDown();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (ev.getPointerCount() == 2)
			{
				endP = Utils.midPoint(endP, ev);
				// Checked when one of two fingers lifts, using the midpoint at that moment; a
				// larger x change with start x above end x means the fingers moved left.
				if (Math.abs(startP.x - endP.x) > Math.abs(startP.y - endP.y))
				{
					if (startP.x - endP.x > 0)
					{
						// 左滑，下一页
						gestureHandler.onActionLeft();
					}
					else
					{
						// 右滑,上一页
						gestureHandler.onActionRight();
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private TextView tv;

	public interface MulGestureHandler
	{
		void onActionUp();

		void onActionDown();

		void onActionLeft();

		void onActionRight();
	}
}
