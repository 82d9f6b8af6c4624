package com.lorrono.baodiantv;

import android.content.DialogInterface;

class SettingCancelClickListener implements DialogInterface.OnClickListener {
    final SettingActivity fragment;

    SettingCancelClickListener(SettingActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface di, int arg1) {
        // Only dismisses the dialog and changes no setting.
        di.cancel();
    }
}
