/*
 * Cancels the logout dialog when its cancel button is clicked. The settings activity it holds is
 * not used.
 */
package com.lorrono.baodiantv;

import android.content.DialogInterface;

class SettingLogoutCancelListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingLogoutCancelListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        di.cancel();
    }
}
