/*
 * Stand-in for TalkingData's TCAgent analytics (not served by the registry): page timing is
 * accepted and not sent anywhere.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
