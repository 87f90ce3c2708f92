/*
 * Logs under the single tag "zenmetro": debug, info and warning go to android.util.Log with null
 * shown as "null", while errors pass through unchanged to the downloader library's LogUtil.
 */
package com.zenmetro.doctor.c1x.utils;

import android.util.Log;

import cn.zenmetro.abl.downloader.utils.LogUtil;

/**
 * App-wide logger with one fixed tag.
 */
public class AppLog {
    private static final String TAG = "zenmetro";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        LogUtil.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
