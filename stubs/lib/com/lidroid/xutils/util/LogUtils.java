/*
 * Stand-in for xUtils 2's LogUtils (the library is not served by the registry).
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static void e(String msg, Throwable tr) {
        Log.e("xUtils", String.valueOf(msg), tr);
    }
}
