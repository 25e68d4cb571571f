/*
 * Robolectric shadows that make a child activity's getParent() return the real parent that attach
 * stored, instead of null. Group and Tabs register the same answer for ActivityGroup and
 * TabActivity. Tabs also keeps one TabHost per activity, so tabs added through it stay put.
 */
package com.telribex.test;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * A child of an ActivityGroup or TabActivity asks getParent() for its dialogs; on a device attach sets it,
 * Robolectric's own shadow answers null. Its ActivityGroup and TabActivity shadows are replaced by ones
 * that keep this answer.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	@Implementation
	@Override
	protected Activity getParent() {
		// Reads the framework's own field rather than a shadow copy, so whatever attach (or
		// LocalActivityManager) stored is what a child sees.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	/**
	 * Registering this subclass means ActivityGroup no longer uses Robolectric's own ActivityGroup
	 * shadow, which would answer getParent() with null again.
	 */
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowChildActivity {
	}

	/** As Robolectric's own TabActivity shadow: a TabHost that records its tabs. */
	@Implements(TabActivity.class)
	public static class Tabs extends Group {
		private TabHost host;

		@Implementation
		protected TabHost getTabHost() {
			// Created on the first call and kept, so every later call returns the same host with
			// the tabs already added.
			if (host == null) {
				host = new TabHost(realActivity);
			}
			return host;
		}
	}
}
