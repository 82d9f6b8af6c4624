/*
 * Stand-in for xUtils 2's BitmapUtils (the library is not served by the registry).
 * Only the members the project calls.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The stand-in keeps no disk cache of its own, so there is nothing to remove. */
    public void clearDiskCache() {
    }
}
