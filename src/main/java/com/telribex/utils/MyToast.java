/*
 * Shows a custom toast with a message and a smiling or sad icon, reusing one inflated view and one
 * Toast object held in static fields. The first call inflates the layout from the given context
 * and creates the toast; later calls only change the text and icon and show it again.
 */
package com.telribex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;

public class MyToast {
	
	private static ImageView iv;
	private static View mView;
	private static Toast mToast;
	private static TextView tv;
	
	/**toast提示失败的标示*/
	public static final int TOAST_FAILED = 0;
	
	/**toast提示成功的标示*/
	public static final int TOAST_SUCCESS = 1;
	
	public static void show(Context context,String mes, int type){
		
		//判断mView是否为空
		//不为空表示已经创建过自定义Toast 直接获取即可
		if(mView == null){
			// Inflated once with the first caller's context and kept for all later calls.
			mView = LayoutInflater.from(context).inflate(R.layout.toastview, null);
		}

		//获取自定义toast的文本和图片控件
		tv = (TextView) mView.findViewById(R.id.toast_tv);
		iv = (ImageView) mView.findViewById(R.id.iv_indicator);
		
		if(mToast == null){
			mToast = new Toast(context);
			//设置toast显示的位置
			mToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 80);
			//toast显示的时间
			mToast.setDuration(Toast.LENGTH_SHORT);
			//设置toast显示的内容
			mToast.setView(mView);
			mToast.show();
		}
		//设置显示的文本
		tv.setText(TextUtils.isEmpty(mes) ? "还在开发中..." : mes);
		//确定toast显示的图片
		if(type == TOAST_FAILED){
			iv.setImageResource(R.drawable.toast_sad);
		}else if(type == TOAST_SUCCESS){
			iv.setImageResource(R.drawable.toast_smile);
		}
		// A type other than TOAST_FAILED or TOAST_SUCCESS keeps the icon set by the previous call.
		mToast.show();
	}
}
