/*
 * Leaves edit mode for OfflineListFragment on click. It hides the edit layout, clears isEditMode
 * and calls configCheckMap(false) on the adapter.
 */
package com.lorrono.baodiantv;

import android.view.View;

class OfflineListCancelClickListener implements View.OnClickListener {
    final OfflineListFragment fragment;

    OfflineListCancelClickListener(OfflineListFragment offlineListFragment) {
        fragment = offlineListFragment;

    }

    @Override
    public void onClick(View v) {
        fragment.hideEditLayout();
        fragment.isEditMode = false;
        fragment.adapter.configCheckMap(false);
    }
}
