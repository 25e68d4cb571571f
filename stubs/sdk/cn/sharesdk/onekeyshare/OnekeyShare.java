// Stand-in for the ShareSDK one-key share module (cn.sharesdk.onekeyshare): only the members this
// app calls. No sharing service is rebuilt: show() reports the share as done.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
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

	private final Platform.ShareParams params = new Platform.ShareParams();
	private final List<String> hidden = new ArrayList<String>();
	private int notifyIcon;
	private String notifyTitle;
	private boolean silent;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setComment(String comment) {
		params.setComment(comment);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(
			ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void addHiddenPlatform(String platform) {
		hidden.add(platform);
	}

	/**
	 * Shares on the first platform not hidden and reports it to the callback with action 9,
	 * posted to the main looper. The result map holds the content that was shared.
	 */
	public void show(Context context) {
		ShareSDK.initSDK(context);
		for (String name : PLATFORMS) {
			if (hidden.contains(name)) {
				continue;
			}
			Platform platform = ShareSDK.getPlatform(context, name);
			if (customizeCallback != null) {
				customizeCallback.onShare(platform, params);
			}
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("title", params.getTitle());
			res.put("titleUrl", params.getTitleUrl());
			res.put("text", params.getText());
			res.put("imagePath", params.getImagePath());
			res.put("imageUrl", params.getImageUrl());
			res.put("url", params.getUrl());
			res.put("comment", params.getComment());
			res.put("site", params.getSite());
			res.put("siteUrl", params.getSiteUrl());
			platform.reportShared(callback, res);
			return;
		}
	}
}
