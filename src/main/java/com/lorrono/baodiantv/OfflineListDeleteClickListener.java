/*
 * Starts deletion of checked offline list items. With nothing checked it toasts that zero videos
 * were selected. Otherwise it sends empty message 0 to the fragment's handler and posts
 * OfflineRemoveCheckedRunnable to run 500 ms later.
 */
package com.lorrono.baodiantv;

import android.view.View;

import com.lorrono.baodiantv.util.AppUtils;

class OfflineListDeleteClickListener implements View.OnClickListener {
    final OfflineListFragment fragment;

    OfflineListDeleteClickListener(OfflineListFragment offlineListFragment) {
        fragment = offlineListFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getCheckedCount() == 0) {
            AppUtils.showToast("选中了0个视频");
        } else {
            fragment.handler.sendEmptyMessage(0);
            fragment.handler.postDelayed(new OfflineRemoveCheckedRunnable(OfflineListDeleteClickListener.this), 500);
        }
    }
}
