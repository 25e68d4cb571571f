/*
 * A grid view that paints a shelf background behind each row that holds books. init decodes the
 * shelf bitmap once and reads the screen width. dispatchDraw scales that bitmap to the view width
 * and the row height. It then draws the bitmap from the first child's top downward at every row
 * step, only for as many rows as setNumber allowed, and draws the children on top.
 */
package com.allen.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

import com.telribex.Magazine.R;
import com.telribex.utils.BitmapUtil;

public class MyGridView extends GridView {

	private Bitmap background;
	private int mShelfWidth;
	private int mShelfHeight;
	private int width;
	int count=0;

	public void setNumber(int count) {
		this.count=count;
	}

	public MyGridView(Context context) {
		super(context);
		init(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	void init(Context context) {
		Bitmap shelfBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.bgs);
		width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		if (shelfBackground != null) {
			mShelfWidth = width;
			mShelfHeight = shelfBackground.getHeight();
			background = shelfBackground;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (getChildAt(0) == null) {
			super.dispatchDraw(canvas);
		} else {
			int count = getChildCount();
			int firstTop = 0;
			if (count > 0) {
				firstTop = getChildAt(0).getTop();
			}
			int columnwidth = mShelfWidth;
			// Each row step is the first child's measured height plus 25 px; for example, 200 px
			// cells give a shelf every 225 px.
			int rowheight = getChildAt(0).getMeasuredHeight() + 25;
			// 按控件宽度和行高缩放背景
			int width = getWidth();
			int height = getHeight();
			background=BitmapUtil.scaleBitMap(background,(float)width/background.getWidth(), (float)rowheight/background.getHeight());
			int i=0;
			
			for(int j=firstTop;j<height;j+=rowheight)
			{
				//只显示具有书的书架

				if(i<=this.count-1)
				{
					// Only row positions 0 to count - 1 get a shelf; with setNumber(2), the third
					// row onward stays bare.
					canvas.drawBitmap(background,0, j, null);
				}
				i++;
			}
			super.dispatchDraw(canvas);
		}
	}
}
