/*
 * A MyGallery that adds nothing of its own and only passes the inflation constructor through.
 */
package com.allen.gallery;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向滑动的列表：订阅页的往期杂志，点击条目按位置取数据
 */
public class HorizontalListView extends MyGallery {

	public HorizontalListView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}
}
