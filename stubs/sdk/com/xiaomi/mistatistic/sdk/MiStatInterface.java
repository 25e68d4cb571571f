// Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk): only the members this app
// calls. Nothing is recorded or sent.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {

	/**
	 * Empty here; Xiaomi's recordPageStart and recordPageEnd record page views.
	 */
	public static void recordPageStart(Context context, String pageName) {
	}

	public static void recordPageEnd() {
	}
}
