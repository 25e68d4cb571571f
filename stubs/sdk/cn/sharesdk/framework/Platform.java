// Stand-in for the ShareSDK framework (cn.sharesdk.framework): only the members this app calls.
// No sign-in service is rebuilt: the signed-in user is a fixed test account of this platform on
// this device.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;

/**
 * A sign-in and sharing platform. Results reach the listener posted to the main looper, so a
 * listener set right after showUser still gets them.
 */
public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	/**
	 * Fills the user fields this platform reports, under its own key names.
	 */
	protected abstract void putUserInfo(HashMap<String, Object> res, String userId);

	public Context getContext() {
		return context;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Signs in the test account and reports its user info with action 8. The account argument is
	 * ignored (the callers pass null, meaning the signed-in user).
	 */
	public void showUser(String account) {
		// ShareSDK's showUser authorizes on the platform and fetches the profile over the network;
		// here the id is built locally, for example QZone-device when ANDROID_ID is null, and
		// onError or onCancel is never called.
		final String userId = getName() + "-" + deviceId();
		db.setUserId(userId);
		final HashMap<String, Object> res = new HashMap<String, Object>();
		putUserInfo(res, userId);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	/**
	 * Forgets the signed-in account.
	 */
	public void removeAccount() {
		db.setUserId("");
	}

	/**
	 * Posts a finished share to callback with action 9 (used by the one-key share stand-in).
	 */
	public void reportShared(final PlatformActionListener callback,
			final HashMap<String, Object> res) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onComplete(Platform.this, ACTION_SHARE, res);
				}
			}
		});
	}

	private String deviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id != null ? id : "device";
	}
}
