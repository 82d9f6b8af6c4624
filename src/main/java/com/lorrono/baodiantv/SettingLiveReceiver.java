/*
 * Handles three broadcasts for the settings activity. A hide action hides the live reminder at
 * once. A start-live action shows the reminder with the host name, stores a new LiveInfo and its
 * host LiveUser from the intent extras, and schedules the hide. An edit-cache-URL action refreshes
 * the cache URL text. Other actions do nothing.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorrono.baodiantv.entity.LiveInfo;
import com.lorrono.baodiantv.entity.LiveUser;

class SettingLiveReceiver extends BroadcastReceiver {
    final SettingActivity activity;
    /**
     * A single instance per receiver, so removeCallbacks finds and drops the hide posted earlier.
     * A new runnable each time would not match it.
     */
    private final Runnable hideTask = new SettingHideLiveRemindRunnable(this);

    SettingLiveReceiver(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND")) {
            activity.liveRemindLayout.setVisibility(View.GONE);
        } else if (action.equals("com.lorrono.baodiantv.START_LIVE")) {
            activity.liveRemindLayout.setVisibility(View.VISIBLE);
            activity.liveRemindHost.setText(intent.getStringExtra("the_host_name"));
            activity.liveBroadcast = new LiveInfo();
            activity.liveBroadcast.setCid(intent.getStringExtra("live_cid"));
            // The series id string is parsed with Integer.valueOf. "42" gives 42, while a missing
            // or non-numeric extra throws NumberFormatException before the remaining fields are
            // set.
            activity.liveBroadcast.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            activity.liveBroadcast.setIamgeUrl(intent.getStringExtra("default_image"));
            activity.liveBroadcast.setLikes(intent.getStringExtra("likes"));
            activity.liveBroadcast.setViewers(intent.getStringExtra("viewers"));
            activity.liveBroadcast.setStatus(intent.getStringExtra("live_status"));
            activity.liveBroadcast.setTitle(intent.getStringExtra("title"));
            LiveUser user = new LiveUser();
            user.setUserId(intent.getStringExtra("the_host_id"));
            user.setUserName(intent.getStringExtra("the_host_name"));
            user.setUserImage(intent.getStringExtra("the_host_avatar"));
            activity.liveBroadcast.setUser(user);

            // Uses the activity's own handler rather than a new one, and hides the reminder 5000
            // ms later. A hide that an earlier START_LIVE scheduled is dropped first.
            activity.handler.removeCallbacks(hideTask);
            activity.handler.postDelayed(hideTask, 5000);

        } else if (action.equals("com.lorrono.baodiantv.EDIT_CACHE_URL")) {
            // Refreshes only the cache URL label. The live reminder is not touched.
            activity.updateCacheUrlText();
        }
    }
}
