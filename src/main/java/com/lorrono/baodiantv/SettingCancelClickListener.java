/*
 * Cancels the dialog when its button is clicked. The settings activity it holds is not used.
 */
package com.lorrono.baodiantv;

import android.content.DialogInterface;

class SettingCancelClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingCancelClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int arg1) {
        di.cancel();
    }
}
