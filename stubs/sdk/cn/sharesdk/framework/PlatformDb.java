// Stand-in for the ShareSDK framework (cn.sharesdk.framework): only the members this app calls.
package cn.sharesdk.framework;

/**
 * The signed-in account of one platform. The user id is empty until showUser has run, and again
 * after removeAccount.
 */
public class PlatformDb {
	/**
	 * Only the user id is kept here; ShareSDK's PlatformDb also keeps the token and the user name.
	 */
	private String userId = "";

	public String getUserId() {
		return userId;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}
}
