/*
 * Gallery that takes over a touch gesture once the finger has moved far enough sideways from where
 * it went down, so small movements still reach the child views but a clear swipe scrolls the
 * gallery.
 */
package com.allen.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 功能描述 <横向滑动超过一定距离时拦截触摸事件的Gallery>
 */
public class MyGallery extends Gallery{
	
	/**
	 * Horizontal threshold in pixels: down at x=100 then move to x=160 gives 60 > 50 and is
	 * intercepted, while x=140 gives 40 and goes to the Gallery's own logic.
	 */
	private final static int OFFSETX = 50;  
	float startX;

	public MyGallery(Context context,AttributeSet attrSet) {
		super(context, attrSet);
	}
	  
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            // 按下时记录起始位置  
            this.startX = ev.getX();  
        } else if (Math.abs(this.startX - ev.getX()) > MyGallery.OFFSETX) {  
            // 在OFFSET范围外，基本可以断定为滑屏事件，返回true拦截  
            return true;  
        }  
        // 在OFFSET距离范围内，交给父类处理  
        return super.onInterceptTouchEvent(ev);  
    }  
}
