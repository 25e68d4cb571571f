/*
 * Tab content that works as a view stack inside an ActivityGroup. A subclass supplies only the
 * root Intent, and onCreate starts that child in the LocalActivityManager and pushes its window's
 * decor view.
 */
package com.telribex.tabhost;

import java.util.ArrayList;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Tab content that stacks the views of its child activities. The root child is
 * started in onCreate; replaceView shows a child's view and remembers it, and back
 * returns to the previous one.
 */
public abstract class BaseGroupTab extends ActivityGroup {

	/**
	 * The last element is always the view on screen, and the root view stays at index 0.
	 */
	private final ArrayList<View> history = new ArrayList<View>();

	/**
	 * Intent of the first child shown in this tab.
	 */
	protected abstract Intent getRootIntent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getRootIntent();
		// Extras from the tab's own intent are passed on to the root child.
		intent.putExtras(getIntent());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The child's id in the LocalActivityManager is the simple class name; for example, a
		// component ending in ".TuijianActivity" gives "TuijianActivity".
		String name = intent.getComponent().getClassName();
		View view = getLocalActivityManager()
				.startActivity(name.substring(name.lastIndexOf('.') + 1), intent)
				.getDecorView();
		replaceView(view);
	}

	public void replaceView(View v) {
		history.add(v);
		setContentView(v);
	}

	@Override
	public void onBackPressed() {
		// The root is never popped, so history keeps at least one view. For example, [root,
		// detail] becomes [root] and shows the root.
		if (history.size() > 1) {
			history.remove(history.size() - 1);
			setContentView(history.get(history.size() - 1));
		} else if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
