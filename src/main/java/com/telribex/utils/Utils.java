/*
 * Computes the midpoint of the first two touch pointers of a MotionEvent, writes it into the
 * caller's PointF and returns that same object.
 */
package com.telribex.utils;

import android.graphics.PointF;
import android.view.MotionEvent;

public class Utils {

	/**
	 * 两指中点，写入point并返回
	 */
	public static PointF midPoint(PointF point, MotionEvent event) {
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		point.set(x, y);
		return point;
	}
}
