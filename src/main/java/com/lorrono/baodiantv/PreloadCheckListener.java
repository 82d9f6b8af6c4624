package com.lorrono.baodiantv;

import android.widget.CompoundButton;

import com.lorrono.baodiantv.util.AppUtils;

/**
 * Stores the preload switch as the push state that AppUtils.getPushState() reads.
 */
class PreloadCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    PreloadCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppUtils.setPushState(isChecked);
    }
}
