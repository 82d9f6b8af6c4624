package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorrono.baodiantv.entity.LiveInfo;
import com.lorrono.baodiantv.entity.LiveUser;

/**
 * Handles the two live-reminder actions and also EDIT_CACHE_URL, which refreshes the shown cache
 * path.
 */
class SettingLiveReceiver extends BroadcastReceiver {
    final SettingActivity fragment;
    private final Runnable hideTask = new SettingHideLiveRemindRunnable(this);

    SettingLiveReceiver(SettingActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND")) {
            fragment.liveRemindLayout.setVisibility(View.GONE);
        } else if (action.equals("com.lorrono.baodiantv.START_LIVE")) {
            fragment.liveRemindLayout.setVisibility(View.VISIBLE);
            fragment.liveRemindHost.setText(intent.getStringExtra("the_host_name"));
            fragment.liveBroadcast = new LiveInfo();
            fragment.liveBroadcast.setCid(intent.getStringExtra("live_cid"));
            // serie_id has to parse as an integer. A missing or non-numeric extra throws
            // NumberFormatException.
            fragment.liveBroadcast.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            fragment.liveBroadcast.setIamgeUrl(intent.getStringExtra("default_image"));
            fragment.liveBroadcast.setLikes(intent.getStringExtra("likes"));
            fragment.liveBroadcast.setViewers(intent.getStringExtra("viewers"));
            fragment.liveBroadcast.setStatus(intent.getStringExtra("live_status"));
            fragment.liveBroadcast.setTitle(intent.getStringExtra("title"));
            LiveUser user = new LiveUser();
            user.setUserId(intent.getStringExtra("the_host_id"));
            user.setUserName(intent.getStringExtra("the_host_name"));
            user.setUserImage(intent.getStringExtra("the_host_avatar"));
            fragment.liveBroadcast.setUser(user);

            // Uses the fragment's own handler rather than a new one, and hides the reminder 5000
            // ms later. A hide that an earlier START_LIVE scheduled is dropped first.
            fragment.handler.removeCallbacks(hideTask);
            fragment.handler.postDelayed(hideTask, 5000);

        } else if (action.equals("com.lorrono.baodiantv.EDIT_CACHE_URL")) {
            // Re-reads the cache location after another screen changes it.
            fragment.updateCacheUrlText();
        }
    }
}
