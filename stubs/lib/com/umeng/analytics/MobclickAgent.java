/*
 * Stand-in for Umeng analytics' MobclickAgent (not served by the registry): accepts events and sends
 * nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
