/*
 * Leaves offline edit mode on click. It hides the edit UI, clears the fragment's isEditMode flag
 * and calls configCheckMap(false) on the adapter.
 */
package com.lorrono.baodiantv;

import android.view.View;

class OfflineCancelClickListener implements View.OnClickListener {
    final OfflineFragment fragment;

    OfflineCancelClickListener(OfflineFragment offlineFragment) {
        fragment = offlineFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideEditMode();
        fragment.isEditMode = false;
        fragment.adapter.configCheckMap(false);
    }
}
