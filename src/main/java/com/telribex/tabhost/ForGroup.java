/*
 * Tab group whose root child is MianfeiActivity; it exposes itself through a static field.
 */
package com.telribex.tabhost;

import android.content.Intent;
import android.os.Bundle;

import com.telribex.zaixianshuc.MianfeiActivity;

/**
 * Group of the 免费 tab; its root is MianfeiActivity.
 */
public class ForGroup extends BaseGroupTab {

	public static ForGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is set while the root child starts.
		group = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Intent getRootIntent() {
		return new Intent(this, MianfeiActivity.class);
	}
}
