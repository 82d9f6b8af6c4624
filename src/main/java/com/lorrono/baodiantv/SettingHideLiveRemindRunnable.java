/*
 * Hides the settings activity's live reminder layout when run, reaching the activity through the
 * SettingLiveReceiver that holds it.
 */
package com.lorrono.baodiantv;

import android.view.View;

class SettingHideLiveRemindRunnable implements Runnable {
    final SettingLiveReceiver receiver;

    SettingHideLiveRemindRunnable(SettingLiveReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.liveRemindLayout.setVisibility(View.GONE);
    }
}
