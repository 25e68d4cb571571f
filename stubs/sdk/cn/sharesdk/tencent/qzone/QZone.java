// Stand-in for the ShareSDK platform QZone (cn.sharesdk.tencent.qzone): only the members this app calls.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * The test account's profile, under the keys this platform uses.
	 */
	@Override
	protected void putUserInfo(HashMap<String, Object> res, String userId) {
		// Fixed values with no network call; ShareSDK's QZone fetches the account's real profile.
		res.put("nickname", NAME + "用户");
		res.put("gender", "男");
		res.put("figureurl_qq_2", "");
	}
}
