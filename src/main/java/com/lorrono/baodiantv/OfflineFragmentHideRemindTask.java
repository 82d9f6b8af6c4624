/*
 * Delayed task, run from OfflineFragmentReceiver's handler, that makes the fragment's live-start
 * banner gone.
 */
package com.lorrono.baodiantv;

import android.view.View;

class OfflineFragmentHideRemindTask implements Runnable {
    final OfflineFragmentReceiver receiver;

    OfflineFragmentHideRemindTask(OfflineFragmentReceiver offlineFragmentReceiver) {
        receiver = offlineFragmentReceiver;
    }

    @Override
    public void run() {
        receiver.fragment.liveRemindLayout.setVisibility(View.GONE);
    }
}
