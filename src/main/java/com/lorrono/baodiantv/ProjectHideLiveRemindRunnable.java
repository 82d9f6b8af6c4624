/*
 * Hides the project fragment's live reminder layout when run, reaching the fragment through the
 * ProjectLiveReceiver that created it.
 */
package com.lorrono.baodiantv;

import android.view.View;

class ProjectHideLiveRemindRunnable implements Runnable {
    final ProjectLiveReceiver receiver;

    ProjectHideLiveRemindRunnable(ProjectLiveReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.fragment.liveRemindLayout.setVisibility(View.GONE);
    }
}
