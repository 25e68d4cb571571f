// Stand-in for the ShareSDK platform SinaWeibo (cn.sharesdk.sina.weibo): only the members this app calls.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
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
		// Fixed values with no network call; ShareSDK's SinaWeibo fetches the account's real
		// profile.
		res.put("name", NAME + "用户");
		res.put("gender", "m");
		res.put("profile_image_url", "");
	}
}
