/*
 * Starts a LogoutTask when the logout dialog's button is clicked. The task reaches the settings
 * activity through this listener.
 */
package com.lorrono.baodiantv;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    LogoutConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        new LogoutTask(this).execute();
    }
}
