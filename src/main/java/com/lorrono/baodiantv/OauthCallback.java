/*
 * Passes the social SDK's authorization result on to SettingActivity: success hands the platform
 * to fetchPlatformInfo, and cancel shows a toast. The Bundle of granted values is not read.
 */
package com.lorrono.baodiantv;

import android.os.Bundle;

import com.lorrono.baodiantv.util.AppUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Once the platform grants access, asks it for the user's profile.
 */
class OauthCallback implements SocializeListeners.UMAuthListener {
    final SettingActivity activity;

    OauthCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        activity.fetchPlatformInfo(platform);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        AppUtils.showToast("授权取消");
    }
}
