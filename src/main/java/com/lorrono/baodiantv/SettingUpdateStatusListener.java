/*
 * Sets the settings screen's update tip from an update check. Status 0 shows a new-version label
 * in #ff7880, status 1 shows the up-to-date label in white, and any other status leaves the tip as
 * it was.
 */
package com.lorrono.baodiantv;

import android.graphics.Color;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class SettingUpdateStatusListener implements UmengUpdateListener {
    final SettingActivity activity;

    SettingUpdateStatusListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Nothing is updated when the update tip is null.
        if (activity.updateTip != null) {

            switch (updateStatus) {
                case 0:// 有更新
                    activity.updateTip.setText("有新版本");
                    // Color.parseColor reads a six-digit "#RRGGBB" string as a fully opaque
                    // colour.
                    activity.updateTip.setTextColor(Color.parseColor("#ff7880"));
                    break;
                case 1: // 已经是最新版，
                    activity.updateTip.setText("已是最新版本");
                    activity.updateTip.setTextColor(Color.parseColor("#ffffff"));
                    break;

            }
        }
    }
}
