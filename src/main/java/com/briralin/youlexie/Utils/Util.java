/*
 * Shared helpers: a single reused toast, exception reporting that branches on
 * MyApplication.isRelease, and a connectivity check that shows a toast prompt when it fails.
 */
package com.briralin.youlexie.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.briralin.youlexie.base.MyApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Util {
	/**
	 * One Toast is kept across calls, so a new message replaces the text of the existing toast
	 * instead of queueing another one.
	 */
	private static Toast toast = null;

	public static void showToast(Context ctx, String msg) {
		if ((msg.length() > 0) && !msg.equals(null)) {
			// The first ctx passed in creates the toast and stays attached to it. Later calls only
			// change its text.
			if (toast == null) {
				toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
			} else {
				toast.setText(msg);
			}
			toast.show();
		}
	}

	public static void handleException(Exception e) {
		String msg = null;
		if (MyApplication.isRelease) {
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			e.printStackTrace(printWriter);
			msg = stringWriter.toString();
		} else {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when an active network exists and is both available and connected. If
	 * there is no active network, or it is not connected, the same toast appears and the method
	 * returns false.
	 */
	public static boolean checkNetwork(Context ctx) {
		ConnectivityManager conManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			Util.showToast(ctx, "请打开WiFi网络或者手机数据网络");
		} else if (networkInfo.isAvailable() && networkInfo.isConnected()) {
			return true;
		} else {
			Util.showToast(ctx, "请打开WiFi网络或者手机数据网络");
		}
		return false;
	}

}
