/*
 * Passes each change of a compound button's checked state straight to SettingActivity's
 * setAllowNonWifiDownload.
 */
package com.lorrono.baodiantv;

import android.widget.CompoundButton;

class WifiCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    WifiCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.setAllowNonWifiDownload(isChecked);
    }
}
