/*
 * Turns app-wide broadcasts into changes on the main screen. A finished download shows the mine
 * red point. The mine area's messages reset or show the edit button, or run the reverse button
 * animation. The live-start pair shows or hides the reminder banner. A START_LIVE also rebuilds
 * fragment.liveInfo from its extras, so the banner's target can be opened later, and hides the
 * banner after five seconds. Every action writes straight into fields of the fragment given at
 * construction.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lorrono.baodiantv.entity.LiveInfo;
import com.lorrono.baodiantv.entity.LiveUser;

/**
 * The main screen's app-wide broadcasts: downloads, the mine area's edit control and the
 * live-start reminder. Unknown actions do nothing.
 */
class MainFragmentReceiver extends BroadcastReceiver {
    /**
     * The fragment whose views and fields every action changes; it is fixed for the receiver's
     * life.
     */
    final MainFragment fragment;
    // One handler, so a newer START_LIVE drops the older banner's pending hide.
    private final Handler hiddenHandler = new Handler();

    MainFragmentReceiver(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.lorrono.baodiantv.downloadCompleted".equals(action)) {
            fragment.showMineRedPoint();
        } else if ("com.lorrono.baodiantv.noneItem".equals(action)) {
            // The mine area has no items left, so the label goes back to "编辑".
            fragment.editButton.setText("编辑");
        } else if ("com.lorrono.baodiantv.dismissMine".equals(action)) {
            fragment.startReverseButtonAnimation();
        } else if ("com.lorrono.baodiantv.isShowTopEditTV".equals(action)) {
            fragment.editButton.setText("编辑");
            // The extra defaults to false, so an intent without it hides the button.
            fragment.editButton.setVisibility(intent.getBooleanExtra("isShowTopEditTV", false) ? View.VISIBLE : View.GONE);
        } else if ("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND".equals(action)) {
            // The flag is cleared together with the layout's visibility, so liveRemindShown
            // matches what is on screen.
            fragment.liveRemindShown = false;
            fragment.liveRemindLayout.setVisibility(View.GONE);
        } else if ("com.lorrono.baodiantv.START_LIVE".equals(action)) {
            fragment.liveRemindShown = true;
            fragment.liveRemindLayout.setVisibility(View.VISIBLE);
            ((TextView) fragment.liveRemindLayout.findViewById(R.id.live_remind_host))
                    .setText(intent.getStringExtra("the_host_name"));
            // A fresh LiveInfo each time, so no field from an earlier reminder carries over.
            fragment.liveInfo = new LiveInfo();
            fragment.liveInfo.setCid(intent.getStringExtra("live_cid"));
            // serie_id arrives as a string and is parsed into the integer series id.
            fragment.liveInfo.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            fragment.liveInfo.setIamgeUrl(intent.getStringExtra("default_image"));
            fragment.liveInfo.setLikes(intent.getStringExtra("likes"));
            fragment.liveInfo.setViewers(intent.getStringExtra("viewers"));
            fragment.liveInfo.setStatus(intent.getStringExtra("live_status"));
            fragment.liveInfo.setTitle(intent.getStringExtra("title"));
            LiveUser user = new LiveUser();
            user.setUserId(intent.getStringExtra("the_host_id"));
            user.setUserName(intent.getStringExtra("the_host_name"));
            user.setUserImage(intent.getStringExtra("the_host_avatar"));
            fragment.liveInfo.setUser(user);
            // Example: a second START_LIVE 3 s after the first keeps the banner up until 5 s after
            // the second, not 2 s.
            hiddenHandler.removeCallbacksAndMessages(null);
            hiddenHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.liveRemindShown = false;
                    fragment.liveRemindLayout.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }
}
