/*
 * Only logs here; the real initSDK sets up the SDK.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for ShareSDK (a share / third-party sign-in service) that no registry here serves.
 * It only notes that it was initialised.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
		Log.d("ShareSDK", "initSDK");
	}
}
