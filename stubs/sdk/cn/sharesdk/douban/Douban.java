// Stand-in for the ShareSDK platform Douban (cn.sharesdk.douban): only the members this app calls.
package cn.sharesdk.douban;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Douban extends Platform {
	public static final String NAME = "Douban";

	public Douban(Context context) {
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
		// Fixed values with no network call; ShareSDK's Douban fetches the signed-in account's
		// real profile.
		res.put("name", NAME + "用户");
		res.put("avatar", "");
	}
}
