/*
 * Starts deletion of checked offline downloads. With nothing checked it only shows a toast.
 * Otherwise it sends empty message 0 to the fragment's handler and posts OfflineDeleteTask to run
 * 500 ms later.
 */
package com.lorrono.baodiantv;

import android.view.View;

import com.lorrono.baodiantv.util.AppUtils;

class OfflineDeleteClickListener implements View.OnClickListener {
    final OfflineFragment fragment;

    OfflineDeleteClickListener(OfflineFragment offlineFragment) {
        fragment = offlineFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getCheckedCount() == 0) {
            AppUtils.showToast("选中了0个视频");
        } else {
            fragment.handler.sendEmptyMessage(0);
            fragment.handler.postDelayed(new OfflineDeleteTask(OfflineDeleteClickListener.this), 500);
        }
    }
}
