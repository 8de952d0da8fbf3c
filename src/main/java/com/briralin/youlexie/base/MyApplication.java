package com.briralin.youlexie.base;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

/**
 * @Title: MyApplication
 * @Package com.briralin.youlexie.base
 */
public class MyApplication extends Application {
    /**
     * Read by LogUtil and Util; it has no effect on ShareSDK setup here.
     */
    public static boolean isRelease = false;

    /**
     * Runs once per process, before any activity starts, so ShareSDK is initialised before any
     * share call.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化ShareSDK
        ShareSDK.initSDK(this);
    }
}
