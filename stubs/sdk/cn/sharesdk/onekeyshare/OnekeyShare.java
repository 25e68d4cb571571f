// Stand-in for the ShareSDK one-key share module (cn.sharesdk.onekeyshare): only the members this
// app calls. No sharing service is rebuilt: show() reports the share as done.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects the share content, then shares it on the first platform that is not hidden.
 */
public class OnekeyShare {
	private static final String[] PLATFORMS = { QZone.NAME, SinaWeibo.NAME,
			TencentWeibo.NAME, Douban.NAME };

	private final HashMap<String, Object> content = new HashMap<String, Object>();
	private final List<String> hidden = new ArrayList<String>();
	private PlatformActionListener callback;

	/** The stand-in shows no notification. */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		content.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		content.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		content.put("text", text);
	}

	public void setImagePath(String imagePath) {
		content.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		content.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		content.put("url", url);
	}

	public void setComment(String comment) {
		content.put("comment", comment);
	}

	public void setSite(String site) {
		content.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		content.put("siteUrl", siteUrl);
	}

	/** The stand-in never shows an editor, silent or not. */
	public void setSilent(boolean silent) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** The stand-in shares the content unchanged. */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void addHiddenPlatform(String platform) {
		hidden.add(platform);
	}

	/**
	 * Shares on the first platform not hidden and reports it to the callback with action 9,
	 * posted to the main looper. The result map holds the content that was shared.
	 */
	public void show(Context context) {
		// ShareSDK's show opens a grid for the user to pick a platform; here no screen appears,
		// and if all four names are hidden the callback never hears back.
		for (String name : PLATFORMS) {
			if (!hidden.contains(name)) {
				ShareSDK.getPlatform(context, name).reportShared(callback, content);
				return;
			}
		}
	}
}
