package com.lorrono.baodiantv;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    LogoutConfirmListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        // The logout request runs off the UI thread in a LogoutTask.
        new LogoutTask(this).execute();
    }
}
