/*
 * Puts the offline list into edit mode on click. The edit layout is shown, the edit flag is set,
 * the list is redrawn and the check-all state is refreshed.
 */
package com.lorrono.baodiantv;

import android.view.View;

class OfflineEditClickListener implements View.OnClickListener {
    final OfflineListFragment fragment;

    OfflineEditClickListener(OfflineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showEditLayout();
        fragment.isEditMode = true;
        fragment.adapter.notifyDataSetChanged();
        fragment.changeCheckAllState();
    }
}
