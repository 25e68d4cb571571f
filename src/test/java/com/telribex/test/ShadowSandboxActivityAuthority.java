/*
 * Stubs the SDK-sandbox check that LocalActivityManager makes when it starts a child activity, so
 * every intent is treated as an ordinary activity.
 */
package com.telribex.test;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under SDK 35 LocalActivityManager.startActivity (every ActivityGroup and TabActivity here) asks this
 * hidden class whether the intent is an SDK-sandbox activity; Robolectric has no sandbox, so it never is.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// A constant false sends every child start down the normal path, whatever the context or
		// intent.
		return false;
	}
}
