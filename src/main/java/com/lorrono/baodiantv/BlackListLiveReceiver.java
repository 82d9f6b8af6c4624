/*
 * Drives the live-start banner on BlackListsActivity from two broadcast actions. The hide action
 * only makes the banner gone. The start action shows the banner, sets the host name and replaces
 * the activity's liveInfo with one built from the intent extras. It then clears the receiver's
 * handler and posts a new HideViewRunnable, so the delay always counts from the latest start
 * broadcast.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodiantv.entity.LiveInfo;
import com.lorrono.baodiantv.entity.LiveUser;

/**
 * 直播开始提醒的广播接收者
 */
class BlackListLiveReceiver extends BroadcastReceiver {
    /**
     * The receiver writes this activity's banner views and its liveInfo field directly.
     */
    final BlackListsActivity activity;
    // One handler, so a newer START_LIVE drops the older banner's pending hide.
    private final Handler hiddenHandler = new Handler();

    BlackListLiveReceiver(BlackListsActivity blackListsActivity) {
        activity = blackListsActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both branches call equals on this value, so an intent with no action would throw
        // NullPointerException here.
        String livetAction = intent.getAction();
        if (livetAction.equals("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND")) {
            activity.liveRemindLayout.setVisibility(View.GONE);
        } else if (livetAction.equals("com.lorrono.baodiantv.START_LIVE")) {
            activity.liveRemindLayout.setVisibility(View.VISIBLE);
            activity.liveRemindHost.setText(intent.getStringExtra("the_host_name"));
            activity.liveInfo = new LiveInfo();
            activity.liveInfo.setCid(intent.getStringExtra("live_cid"));
            // serie_id arrives as a string and is parsed here. A missing or non-numeric value
            // makes Integer.valueOf throw after the banner has already been made visible.
            activity.liveInfo.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            activity.liveInfo.setIamgeUrl(intent.getStringExtra("default_image"));
            activity.liveInfo.setLikes(intent.getStringExtra("likes"));
            activity.liveInfo.setViewers(intent.getStringExtra("viewers"));
            activity.liveInfo.setStatus(intent.getStringExtra("live_status"));
            activity.liveInfo.setTitle(intent.getStringExtra("title"));
            LiveUser user = new LiveUser();
            user.setUserId(intent.getStringExtra("the_host_id"));
            user.setUserName(intent.getStringExtra("the_host_name"));
            user.setUserImage(intent.getStringExtra("the_host_avatar"));
            activity.liveInfo.setUser(user);
            // 5秒钟以后提示消失
            hiddenHandler.removeCallbacksAndMessages(null);
            // 5 * 1000 is in milliseconds, so the task runs 5000 ms after this post.
            hiddenHandler.postDelayed(new HideViewRunnable(BlackListLiveReceiver.this),5 * 1000);
        }
    }
}
