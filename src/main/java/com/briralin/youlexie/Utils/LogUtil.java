/*
 * Wraps android.util.Log so that info and error lines are written only while
 * MyApplication.isRelease is false. String.valueOf turns a null msg into "null".
 */
package com.briralin.youlexie.Utils;

import android.util.Log;

import com.briralin.youlexie.base.MyApplication;

public class LogUtil {
	public static void i(final String tag, final Object msg) {
		if (!MyApplication.isRelease) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(final String tag, final Object msg) {
		if (!MyApplication.isRelease) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
