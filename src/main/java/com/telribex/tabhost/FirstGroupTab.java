/*
 * Tab group whose root child is TuijianActivity; it exposes itself through a static field.
 */
package com.telribex.tabhost;

import android.content.Intent;
import android.os.Bundle;

import com.telribex.zaixianshuc.TuijianActivity;

/**
 * Group of the 推荐 tab; its root is TuijianActivity.
 */
public class FirstGroupTab extends BaseGroupTab {

	public static FirstGroupTab group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is set while the root child starts.
		group = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Intent getRootIntent() {
		return new Intent(this, TuijianActivity.class);
	}
}
