/*
 * Tab group whose root child is ShujiaActivity; it exposes itself through a static field.
 */
package com.telribex.tabhost;

import android.content.Intent;
import android.os.Bundle;

import com.telribex.ches_telribex.ShujiaActivity;

/**
 * Group of the 书架 tab; its root is ShujiaActivity.
 */
public class ShujiaGroupTab extends BaseGroupTab {

	public static ShujiaGroupTab group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is set while the root child starts.
		group = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Intent getRootIntent() {
		return new Intent(this, ShujiaActivity.class);
	}
}
