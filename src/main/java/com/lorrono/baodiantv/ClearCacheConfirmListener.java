/*
 * Confirms the clear-cache dialog: any click starts a background ClearCacheTask and passes it this
 * listener, through which the task reaches the settings activity.
 */
package com.lorrono.baodiantv;

import android.content.DialogInterface;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    ClearCacheConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int arg1) {
        new ClearCacheTask(this).execute();
    }
}
