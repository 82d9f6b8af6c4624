/*
 * Enters offline edit mode on click. It shows the edit UI, sets isEditMode, redraws the adapter
 * and then updates the check-all state.
 */
package com.lorrono.baodiantv;

import android.view.View;

class OfflineEnterEditClickListener implements View.OnClickListener {
    final OfflineFragment fragment;

    OfflineEnterEditClickListener(OfflineFragment offlineFragment) {
        fragment = offlineFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showEditMode();
        fragment.isEditMode = true;
        fragment.adapter.notifyDataSetChanged();
        fragment.changeCheckAllState();
    }
}
