/*
 * Shows or hides the follow-me activity's live-start banner from broadcasts. START_LIVE shows the
 * banner, sets the host name, builds a LiveInfo with its LiveUser from the intent extras and
 * stores it on the activity, then schedules HideLiveRemindTask; HIDE_START_LIVE_REMIND hides the
 * banner at once.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodiantv.entity.LiveInfo;
import com.lorrono.baodiantv.entity.LiveUser;

class LiveStartReceiver extends BroadcastReceiver {
   final FollowMeActivity activity;
   /**
    * Bound to the Looper of the thread that creates the receiver; it holds the delayed hide task.
    */
   private final Handler hiddenHandler = new Handler();
   LiveStartReceiver(FollowMeActivity activity) {
      this.activity = activity;
   }

   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("com.lorrono.baodiantv.HIDE_START_LIVE_REMIND")) {
         activity.liveRemindLayout.setVisibility(View.GONE);
      } else if (action.equals("com.lorrono.baodiantv.START_LIVE")) {
         activity.liveRemindLayout.setVisibility(View.VISIBLE);
         activity.hostNameView.setText(intent.getStringExtra("the_host_name"));
         activity.liveInfo = new LiveInfo();
         activity.liveInfo.setCid(intent.getStringExtra("live_cid"));
         // serie_id arrives as a string and is parsed to an integer, so a missing or non-numeric
         // value makes Integer.valueOf throw.
         activity.liveInfo.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
         activity.liveInfo.setIamgeUrl(intent.getStringExtra("default_image"));
         activity.liveInfo.setLikes(intent.getStringExtra("likes"));
         activity.liveInfo.setViewers(intent.getStringExtra("viewers"));
         activity.liveInfo.setStatus(intent.getStringExtra("live_status"));
         activity.liveInfo.setTitle(intent.getStringExtra("title"));

         LiveUser liveUser = new LiveUser();
         liveUser.setUserId(intent.getStringExtra("the_host_id"));
         liveUser.setUserName(intent.getStringExtra("the_host_name"));
         liveUser.setUserImage(intent.getStringExtra("the_host_avatar"));

         // The host user is attached after its fields are filled, so liveInfo carries both the
         // stream and the host details.
         activity.liveInfo.setUser(liveUser);

         // Drops the hide an earlier START_LIVE scheduled, so each banner stays five seconds.
         hiddenHandler.removeCallbacksAndMessages(null);
         hiddenHandler.postDelayed(new HideLiveRemindTask(this), 5000);
      }
   }
}
