// Stand-in for the Xiaomi market update SDK (com.xiaomi.market.sdk): only the members this app
// calls. No update is looked up, so nothing is offered.
package com.xiaomi.market.sdk;

import android.content.Context;

public class XiaomiUpdateAgent {

	/**
	 * Empty here; Xiaomi's update checks the market for a newer version.
	 */
	public static void update(Context context) {
	}
}
