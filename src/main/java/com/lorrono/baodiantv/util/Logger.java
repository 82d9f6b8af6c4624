/*
 * Static pass-throughs to android.util.Log that hand on the tag and message unchanged.
 */
package com.lorrono.baodiantv.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class Logger {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
