/*
 * Tab group whose root child is PaihangActivity; it exposes itself through a static field.
 */
package com.telribex.tabhost;

import android.content.Intent;
import android.os.Bundle;

import com.telribex.zaixianshuc.PaihangActivity;

/**
 * Group of the 排行 tab; its root is PaihangActivity.
 */
public class SecondGroup extends BaseGroupTab {

	public static SecondGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is set while the root child starts.
		group = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Intent getRootIntent() {
		return new Intent(this, PaihangActivity.class);
	}
}
