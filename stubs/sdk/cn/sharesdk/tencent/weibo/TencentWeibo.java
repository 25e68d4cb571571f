// Stand-in for the ShareSDK platform TencentWeibo (cn.sharesdk.tencent.weibo): only the members this app calls.
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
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
		// Fixed values with no network call; ShareSDK's TencentWeibo fetches the account's real
		// profile.
		res.put("name", NAME + "用户");
		res.put("sex", Integer.valueOf(1));
		res.put("head", "");
	}
}
