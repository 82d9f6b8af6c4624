/*
 * Funnels four download-related broadcast actions into one kind of delayed refresh of
 * OfflineListFragment. When the fragment's noDataTip and adapter both exist, an
 * OfflineListRefreshTask is posted on the fragment's handler one second later.
 */
package com.lorrono.baodiantv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OfflineListFragmentReceiver extends BroadcastReceiver {
    final OfflineListFragment fragment;

    OfflineListFragmentReceiver(OfflineListFragment offlineListFragment) {
        fragment = offlineListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.lorrono.baodiantv.REFRESH_OFFLINE_UI".equals(action) || "com.lorrono.baodiantv.PRE_DOWNLOAD_COMPLETE".equals(action)
                || "com.lorrono.baodiantv.DOWNLOAD_STATE_CHANGED".equals(action) || "com.lorrono.baodiantv.FIND_ALL_DOWNLOAD_INFO_COMPLETE".equals(action)) {
            if (fragment.noDataTip != null && fragment.adapter != null) {
                // Earlier posts are not removed, so a burst of matching broadcasts produces one
                // refresh per broadcast, each 1000 ms after its own arrival.
                fragment.handler.postDelayed(new OfflineListRefreshTask(OfflineListFragmentReceiver.this, context), 1000);
            }
        }
    }
}
