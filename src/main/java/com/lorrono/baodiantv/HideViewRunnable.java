/*
 * Hides the settings activity's live reminder layout when run, reaching the activity through the
 * BlackListLiveReceiver that owns it.
 */
package com.lorrono.baodiantv;

import android.view.View;

class HideViewRunnable implements Runnable {
    final BlackListLiveReceiver owner;

    HideViewRunnable(BlackListLiveReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.liveRemindLayout.setVisibility(View.GONE);
    }
}
