/*
 * Process-wide lazy singleton that keeps every activity passed to addActivity. On exit it finishes
 * them in the order they were added, empties the list and kills the app's own process.
 */
package com.briralin.youlexie.Utils;

import android.app.Activity;
import android.os.Process;

import java.util.LinkedList;
import java.util.List;

public class SysApplication {

	private static SysApplication instance;

	private List<Activity> activities = new LinkedList<Activity>();

	private SysApplication() {
	}

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		Process.killProcess(Process.myPid());
	}
}
