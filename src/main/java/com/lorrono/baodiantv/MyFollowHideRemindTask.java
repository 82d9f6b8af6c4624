/*
 * Delayed task that makes the live-start banner of the activity held by MyFollowLiveReceiver gone
 * when the receiver's handler runs it.
 */
package com.lorrono.baodiantv;

import android.view.View;

class MyFollowHideRemindTask implements Runnable {
    final MyFollowLiveReceiver receiver;

    MyFollowHideRemindTask(MyFollowLiveReceiver myFollowLiveReceiver) {
        receiver = myFollowLiveReceiver;
    }

    @Override
    public void run() {
        receiver.activity.liveRemindLayout.setVisibility(View.GONE);
    }
}
