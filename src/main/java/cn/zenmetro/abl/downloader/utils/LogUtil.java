/*
 * Logs any object at error level; null is logged as "null".
 */
package cn.zenmetro.abl.downloader.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
