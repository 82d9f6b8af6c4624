/*
 * Owns OfflineFragment's deletion progress dialog. Message 0 shows a non-cancellable spinner
 * reading 删除中... and creates the dialog on first use. Message 1 dismisses the dialog, and any
 * other code does nothing before the call passes to the base handler.
 */
package com.lorrono.baodiantv;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.lorrono.baodiantv.util.Logger;

class OfflineFragmentHandler extends Handler {
    final OfflineFragment fragment;

    OfflineFragmentHandler(OfflineFragment offlineFragment) {
        fragment = offlineFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Logger.v("test", "-----------" + System.currentTimeMillis());
                // The dialog is created once against fragment.activity and then reused, so its
                // settings are reapplied before every show.
                if (fragment.progressDialog == null)
                    fragment.progressDialog = new ProgressDialog(fragment.activity);
                fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                fragment.progressDialog.setMessage("删除中...");
                fragment.progressDialog.setCancelable(false);
                fragment.progressDialog.setCanceledOnTouchOutside(false);
                fragment.progressDialog.show();
                break;
            case 1:
                Logger.v("test", "===========" + System.currentTimeMillis());
                // The null check lets message 1 arrive before any message 0 without throwing.
                if (fragment.progressDialog != null)  fragment.progressDialog.dismiss();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
