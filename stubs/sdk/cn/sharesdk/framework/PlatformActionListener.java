// Stand-in for the ShareSDK framework (cn.sharesdk.framework): only the members this app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Receives a platform's result. action is 8 for user info and 9 for a share.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	/**
	 * The Platform in this stub never calls onError or onCancel; ShareSDK reports failed and
	 * cancelled actions through them.
	 */
	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
