/*
 * Registry of open activities held through weak references, so registering an activity does not
 * keep it in memory after it is gone. getInstance locks on the class and the two instance methods
 * lock on the singleton, so adding and exiting never overlap.
 */
package com.telribex.utils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.content.Context;

/**
 * 记录打开的Activity，退出时全部关闭
 */
public class ExitApplication {

	private static ExitApplication instance;
	private List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	/**
	 * Cleared and finishing entries are pruned before the new one is added, which keeps the list
	 * from growing. Adding the same activity twice keeps two entries.
	 */
	public synchronized void addActivity(Activity activity) {
		for (Iterator<WeakReference<Activity>> it = activityList.iterator(); it.hasNext();) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		activityList.add(new WeakReference<Activity>(activity));
	}

	/**
	 * Finishes only activities that are not already finishing, then empties the list so later
	 * additions start fresh.
	 */
	public synchronized void exit(Context context) {
		for (WeakReference<Activity> ref : activityList) {
			Activity a = ref.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		activityList.clear();
	}
}
