/*
 * Tab group whose root child is FenLeiActivity; it exposes itself through a static field.
 */
package com.telribex.tabhost;

import android.content.Intent;
import android.os.Bundle;

import com.telribex.zaixianshuc.FenLeiActivity;

/**
 * Group of the 分类 tab; its root is FenLeiActivity.
 */
public class ThreeGroupTab extends BaseGroupTab {

	public static ThreeGroupTab group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is set while the root child starts.
		group = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Intent getRootIntent() {
		return new Intent(this, FenLeiActivity.class);
	}
}
