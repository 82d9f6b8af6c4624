/*
 * Drives the search fragment's live reminder from broadcasts. A hide action hides the layout at
 * once. A start-live action shows the layout with the host name, stores a new LiveInfo and its
 * host LiveUser built from the intent extras, and schedules the hide. Any other action does
 * nothing.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodiantv.entity.LiveInfo;
import com.lorrono.baodiantv.entity.LiveUser;

class SearchLiveReceiver extends BroadcastReceiver {
    final SearchFragment fragment;
    /**
     * Private to this receiver, so removeCallbacksAndMessages(null) clears nothing except earlier
     * hides. It is bound to the looper of the thread that creates the receiver.
     */
    private final Handler hiddenHandler = new Handler();

    SearchLiveReceiver(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND")) {
            fragment.liveRemindLayout.setVisibility(View.GONE);
        } else if (action.equals("com.lorrono.baodiantv.START_LIVE")) {
            fragment.liveRemindLayout.setVisibility(View.VISIBLE);
            fragment.liveHostNameText.setText(intent.getStringExtra("the_host_name"));
            fragment.liveInfo = new LiveInfo();
            fragment.liveInfo.setCid(intent.getStringExtra("live_cid"));
            // Integer.valueOf parses the series id string, so "42" becomes 42. A missing or
            // non-numeric extra throws NumberFormatException, which leaves the fields after it
            // unset.
            fragment.liveInfo.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            fragment.liveInfo.setIamgeUrl(intent.getStringExtra("default_image"));
            fragment.liveInfo.setLikes(intent.getStringExtra("likes"));
            fragment.liveInfo.setViewers(intent.getStringExtra("viewers"));
            fragment.liveInfo.setStatus(intent.getStringExtra("live_status"));
            fragment.liveInfo.setTitle(intent.getStringExtra("title"));
            // The host name extra fills both the visible label and this LiveUser.
            LiveUser user = new LiveUser();
            user.setUserId(intent.getStringExtra("the_host_id"));
            user.setUserName(intent.getStringExtra("the_host_name"));
            user.setUserImage(intent.getStringExtra("the_host_avatar"));
            fragment.liveInfo.setUser(user);

            // Schedules the hide 5000 ms later, dropping the one an earlier START_LIVE scheduled.
            hiddenHandler.removeCallbacksAndMessages(null);
            hiddenHandler.postDelayed(new SearchHideLiveRemindRunnable(this), 5000);


        }
    }
}
