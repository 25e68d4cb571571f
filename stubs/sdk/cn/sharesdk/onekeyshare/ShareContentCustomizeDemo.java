// Stand-in for the ShareSDK one-key share module (cn.sharesdk.onekeyshare): the content
// customization ShareUtil passes.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

/**
 * Microblog platforms show no title link, so the link is appended to their text.
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String name = platform.getName();
		if ((SinaWeibo.NAME.equals(name) || TencentWeibo.NAME.equals(name))
				&& paramsToShare.getUrl() != null) {
			paramsToShare.setText(paramsToShare.getText() + " " + paramsToShare.getUrl());
		}
	}
}
