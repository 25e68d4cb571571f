// Stand-in for the ShareSDK framework (cn.sharesdk.framework): only the members this app calls.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point. One Platform object per name is kept, so its account stays until removeAccount.
 */
public class ShareSDK {
	private static Context appContext;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		// Only keeps the application context; ShareSDK's initSDK also loads the app's key and
		// platform settings.
		appContext = context.getApplicationContext();
	}

	/**
	 * Returns the platform called name, or null for a name this stand-in does not know.
	 */
	public static synchronized Platform getPlatform(Context context, String name) {
		if (appContext == null) {
			initSDK(context);
		}
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (QZone.NAME.equals(name)) {
				platform = new QZone(appContext);
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo(appContext);
			} else if (TencentWeibo.NAME.equals(name)) {
				platform = new TencentWeibo(appContext);
			} else if (Douban.NAME.equals(name)) {
				platform = new Douban(appContext);
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
