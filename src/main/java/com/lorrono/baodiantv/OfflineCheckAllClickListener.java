/*
 * Toggles select-all for OfflineFragment, using the text of tv_check_all_switch as the current
 * state. If the text equals the check-all string, the text flips to the un-check-all string and
 * the check map is set true. Any other text restores the check-all string and sets the map false.
 */
package com.lorrono.baodiantv;

import android.view.View;

class OfflineCheckAllClickListener implements View.OnClickListener {
    final OfflineFragment fragment;

    OfflineCheckAllClickListener(OfflineFragment offlineFragment) {
        fragment = offlineFragment;
    }

    @Override
    public void onClick(View v) {
        String s = fragment.getResources().getString(R.string.action_check_all);
        if (s.equals(fragment.topActionBar.getText(R.id.tv_check_all_switch))) {
            fragment.topActionBar.setText(R.id.tv_check_all_switch, fragment.getResources().getString(R.string.action_un_check_all));
            fragment.adapter.configCheckMap(true);
        } else {
            fragment.topActionBar.setText(R.id.tv_check_all_switch, s);
            fragment.adapter.configCheckMap(false);
        }
        fragment.changeCheckAllState();
    }
}
