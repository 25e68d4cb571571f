/*
 * Shows short text messages through one shared Toast and builds a centered loading dialog from the
 * app's loading layout and dialog style. The static toast is created on first use and then reused
 * with new text, so quick calls replace the shown message instead of queuing new toasts.
 */
package com.telribex.dialo;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.telribex.Magazine.R;

public class ToastUtil {
	/**
	 * Static, so it is shared by every ToastUtil instance, and the first caller's context creates
	 * it.
	 */
	public static Toast toast=null;
	private Context context;
	
	public ToastUtil(Context context) {
		this.context=context;
	}
	
	public void showDefultToast(String str){
		if(toast==null){
			toast=Toast.makeText(context, str, Toast.LENGTH_SHORT);
			toast.show();
		}else{
			toast.setText(str);
			toast.show();
		}
	}
	
	/**
	 * Returns the dialog without showing it; the caller shows and dismisses it.
	 */
	public Dialog getMyProgressDialog2() {
		final Dialog dialog = new Dialog(this.context, R.style.dialog);
		View v=LayoutInflater.from(context).inflate(R.layout.loading, null);
		dialog.setContentView(v);
		dialog.getWindow().setGravity(Gravity.CENTER);
		return dialog;
	}

}
