/*
 * Hides the live-start banner of the receiver's activity; LiveStartReceiver posts it to run 5000
 * ms after showing that banner.
 */
package com.lorrono.baodiantv;

import android.view.View;

class HideLiveRemindTask implements Runnable {
   final LiveStartReceiver receiver;
   HideLiveRemindTask(LiveStartReceiver receiver) {
      this.receiver = receiver;
   }
   public void run() {
      receiver.activity.liveRemindLayout.setVisibility(View.GONE);
   }
}
