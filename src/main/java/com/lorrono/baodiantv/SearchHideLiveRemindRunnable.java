/*
 * Hides the search fragment's live reminder layout when run, reaching the fragment through the
 * SearchLiveReceiver that created it.
 */
package com.lorrono.baodiantv;

import android.view.View;

class SearchHideLiveRemindRunnable implements Runnable {
    final SearchLiveReceiver receiver;

    SearchHideLiveRemindRunnable(SearchLiveReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.fragment.liveRemindLayout.setVisibility(View.GONE);
    }
}
