// Stand-in for the ShareSDK one-key share module (cn.sharesdk.onekeyshare): only the members this
// app calls.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Lets the caller change the content for one platform just before it is shared.
 */
public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
