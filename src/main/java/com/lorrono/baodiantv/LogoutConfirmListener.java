package com.lorrono.baodiantv;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity fragment;

    LogoutConfirmListener(SettingActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        // The logout request runs off the UI thread in a LogoutTask.
        new LogoutTask(this).execute();
    }
}
