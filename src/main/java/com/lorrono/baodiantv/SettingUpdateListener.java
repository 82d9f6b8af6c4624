package com.lorrono.baodiantv;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Reports a manual update check to the user with a dialog or a toast.
 */
class SettingUpdateListener implements UmengUpdateListener {
    final SettingActivity fragment;

    SettingUpdateListener(SettingActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Only status 0 opens the update dialog. Statuses 1 to 3 show a short toast, and any other
        // code shows nothing.
        switch (updateStatus) {
            case 0: // has update
                UmengUpdateAgent.showUpdateDialog(fragment, updateInfo);
                break;
            case 1: // has no update
                Toast.makeText(fragment, "已是最新版本", Toast.LENGTH_SHORT).show();
                break;
            case 2: // none wifi
                Toast.makeText(fragment, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                break;
            case 3: // time out
                Toast.makeText(fragment, "超时", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
