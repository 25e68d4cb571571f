/*
 * Slides a view for 200 ms. fillAfter keeps it drawn at the end point even though its layout
 * position does not change.
 */
package com.telribex.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class MoveBgUtil {

	/**
	 * 滑动选项卡背景
	 */
	public static void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
