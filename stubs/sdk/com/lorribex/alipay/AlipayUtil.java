// Stand-in for the Alipay payment SDK wrapper (com.lorribex.alipay): only the members this app
// calls. No payment service is rebuilt: a payment is unpaid unless a test has called
// setPaid(true).
package com.lorribex.alipay;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

/**
 * Pays an order. Only a paid order sends successWhat to the handler; an unpaid one tells the
 * user and sends nothing.
 */
public class AlipayUtil {
	private static volatile boolean paid = false;

	private final Activity activity;
	private final Handler handler;
	private final int successWhat;

	public AlipayUtil(Activity activity, Handler handler, int successWhat) {
		this.activity = activity;
		this.handler = handler;
		this.successWhat = successWhat;
	}

	/**
	 * For tests only: whether the following payments succeed.
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Pays orderInfo off the UI thread.
	 */
	public void pay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					handler.sendEmptyMessage(successWhat);
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
